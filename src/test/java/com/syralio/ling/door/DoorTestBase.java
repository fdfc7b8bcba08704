/*
 * Base for the door tests. Before each test it writes seed user 13800000000 and his chosen house
 * straight into Session and reports external storage as mounted. doorTab builds the main screen
 * and waits until its door tab shows the QR image. withText finds a shown view by its text, which
 * other tests use to click grid items and popup choices. Subclasses rely on this session state,
 * for example the sipNumber that IntercomTest expects back.
 */
package com.syralio.ling.door;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.account.AccountTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The seed user 13800000000 logged in, in his first house (C001 / C001010102001); waiting and finding helpers. */
public abstract class DoorTestBase extends AccountTestBase {

    @Before
    public void loggedIn() throws Exception {
        // Storage reports as mounted for every door test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Session s = Session.get(RuntimeEnvironment.getApplication());
        s.setUserId("10001");
        s.setRegisterMobile("13800000000");
        s.setUserType("1");
        // This sipNumber, 01010201, is what IntercomTest finds on the intercom screen and inside
        // the unlock's From value.
        s.setBasic(new JSONObject().put("sipNumber", "01010201"));
        s.setSmallCommunityCode("C001");
        s.setSmallCommunityName("阳光花园");
        s.setRoomCode("C001010102001");
        s.setRoomName("1栋1单元101");
        s.setRoomNumb(2); // he has two houses and picked this one before
    }

    /** The main screen with its door tab open (the house list comes from the stand-in). */
    static RefactorMainActivity doorTab() {
        // setup takes the main activity through create, start and resume, so its views exist
        // before the tab is clicked.
        RefactorMainActivity main = Robolectric.buildActivity(RefactorMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_open_door).performClick();
        // iv_core2 must both exist and be shown before the tab counts as open.
        waitFor(() -> main.findViewById(R.id.iv_core2) != null && main.findViewById(R.id.iv_core2).isShown(), "the door tab");
        return main;
    }

    /** The shown view with this text, or null. */
    static View withText(View v, String text) {
        // A Button is a TextView too, so buttons match by their label. Views that are not shown
        // are skipped, so a text on a hidden tab is never returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth first in child order and returns the first match. It returns
            // null only after the whole subtree has been searched.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
