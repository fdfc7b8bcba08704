/*
 * Keeps every clicked link inside the same WebView instead of handing it to another app.
 */
package com.syralio.ling.function.web;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页的 WebViewClient：链接在本页内打开
 */
public class NearbyWebViewClient extends WebViewClient {
	private final Fragment fragment;
	private Context va;

	public NearbyWebViewClient(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setVa(Context va) {
		this.va = va;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true tells the WebView the navigation is already
		// handled.
		view.loadUrl(url);
		return true;
	}
}
