/*
 * Closes a loading dialog once the WebView reports that the page has fully loaded.
 */
package com.syralio.ling.function.web;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 应用内网页的 WebChromeClient：页面加载完时关掉加载提示框
 */
public class NearbyWebChromeClient extends WebChromeClient {
	private final Fragment fragment;
	private final AlertDialog alertDialog;

	public NearbyWebChromeClient(Fragment fragment, AlertDialog alertDialog) {
		this.fragment = fragment;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only progress 100 closes the dialog. The null and isShowing checks let callers pass no
		// dialog, and they make repeated reports of 100 harmless.
		if (newProgress == 100 && alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		super.onProgressChanged(view, newProgress);
	}
}
