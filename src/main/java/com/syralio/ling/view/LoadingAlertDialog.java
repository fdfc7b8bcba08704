/*
 * Shows the webview loading layout in a titleless dialog with a transparent window background. The
 * one-argument form does all this setup; the themed form only applies the theme.
 */
package com.syralio.ling.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.syralio.ling.R;

public class LoadingAlertDialog extends Dialog {

	public LoadingAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_webview_loading);
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.0f;
	}


}
