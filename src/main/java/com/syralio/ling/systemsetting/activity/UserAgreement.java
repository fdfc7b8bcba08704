/*
 * Shows the user agreement page bundled in the app's assets inside a WebView, under the shared
 * back header.
 */
package com.syralio.ling.systemsetting.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class UserAgreement extends VolleyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initView();
	}

	private void initView(){
		HeaderBar.createCommomBack(this, "用户协议", getString(R.string.back), this);
		WebView web = (WebView) findViewById(R.id.web_useragreement);
		WebSettings setting = web.getSettings();// 启用支持javascript
		// With no-cache mode the page is read from the asset every time, not from the WebView
		// cache. JavaScript is turned on before the load so the page's scripts can run.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptEnabled(true);
		web.getSettings().setBlockNetworkImage(false);
		web.loadUrl("file:///android_asset/phonehtml/agreement.html");
	}
}
