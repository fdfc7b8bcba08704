/*
 * Shows one web page under a header bar: onCreate reads the title and the address from the intent,
 * asks pageUrl for the address (a hook a subclass may replace) and loads it through pointed.
 * pointed sends http and https addresses to the host in the ling.server property when that
 * property is set. Back navigation walks the WebView history before leaving the screen.
 */
package com.syralio.ling.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.util.HeaderBar;

/**
 * 应用内网页：标题栏（extra "name"，没有时用网页标题）加 WebView，打开 extra "url"。
 * 返回先退网页历史。系统属性 ling.server 设了时（运行与测试）网址的主机换成它。
 */
public class NormalWebViewActivity extends VolleyBaseActivity {
    protected WebView webView;
    protected HeaderBar headerBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        final String name = getIntent().getStringExtra("name");
        headerBar = HeaderBar.createCommomBack(this, name == null ? "" : name, getString(R.string.back), this);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning false lets the WebView load every clicked link itself instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the header text only when no "name" extra was given, so
                // a caller's title always wins.
                if (TextUtils.isEmpty(name) && title != null) {
                    headerBar.getTextViewTitle().setText(title);
                }
            }
        });
        String url = pageUrl();
        // With no "url" extra nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(pointed(url));
        }
    }

    /** 要打开的网址 */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    /** ling.server 设了时把网址的 scheme://host[:port] 换成它 */
    public static String pointed(String url) {
        String server = System.getProperty("ling.server");
        // Addresses that are not http or https, in any letter case, pass through unchanged, and so
        // does every address when the property is unset.
        if (server == null || !url.matches("(?i)https?://.*")) {
            return url;
        }
        // The search for '/' starts just past the scheme's "//", so it finds the first slash of
        // the path. With the property set to S, an address whose path is /a/b becomes S followed
        // by /a/b, and an address with no path becomes S followed by /.
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return server + (slash < 0 ? "/" : url.substring(slash));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same history rule as the system back key, but it ends with finish() rather than the default
     * back handling.
     */
    @Override
    protected void exitActivity() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
