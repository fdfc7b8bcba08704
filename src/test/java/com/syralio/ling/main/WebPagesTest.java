/*
 * Checks that a web page opened from the home grid shows its name as the title and that the
 * WebView loads the page from the server in the ling.server system property, keeping only the path
 * of the address passed in.
 */
package com.syralio.ling.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.NewWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Web pages open in the app's WebView. */
public class WebPagesTest extends MainTestBase {

    @Test
    public void aHomeGridPageOpensWithItsNameAtTheStandIn() {
        // The address's host is replaced by the app, so the test only needs its path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("name", "房屋租售").putExtra("webUrl", "http://www.community.example/fwzs");
        NewWebViewActivity page = open(NewWebViewActivity.class, intent);
        assertEquals("房屋租售", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The expected address is the configured server followed by the path from the intent;
        // getLastLoadedUrl returns what the activity passed to loadUrl.
        assertEquals(System.getProperty("ling.server") + "/fwzs", shadowOf(web).getLastLoadedUrl());
    }
}
