/*
 * Holds state for a web page's JS bridge: the WebView and the post type in public fields, and a
 * flag saying whether the page must be reloaded after the login token expires.
 */
package com.syralio.ling.custom.fragment.js.communal;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

/**
 * 网页里的 JS 对象 "nearby"：记住发帖的标签类型，和登录失效后要重载页面的标记
 */
public class CommualJsInterface {
	public WebView wv;
	public String notetype;
	private boolean tokenMark;
	private final Fragment fragment;
	private final AlertDialog alertDialog;
	private final Handler handler;

	/**
	 * The fragment, dialog and handler are fixed here; the WebView is not passed in and goes into
	 * wv directly.
	 */
	public CommualJsInterface(Fragment fragment, AlertDialog alertDialog, Handler handler) {
		this.fragment = fragment;
		this.alertDialog = alertDialog;
		this.handler = handler;
	}

	public boolean getTokenMark() {
		return tokenMark;
	}

	public void setTokenMark(boolean tokenMark) {
		this.tokenMark = tokenMark;
	}
}
