/*
 * Loading dialog showing a spinner beside a title. setTitle only stores the text, so it must be
 * called before showLoadingDialog, which builds the layout from the stored title and then shows
 * the dialog.
 */
package com.syralio.ling.home.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框：标题加转圈。
 */
public class NormalDialog extends Dialog {

	private CharSequence title = "";

	public NormalDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Does not call super, so the window's own title is left unchanged.
		this.title = title;
	}

	public void showLoadingDialog() {
		LinearLayout box = new LinearLayout(getContext());
		box.setPadding(32, 32, 32, 32);
		box.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText(title);
		text.setPadding(24, 0, 0, 0);
		box.addView(text);
		// The whole layout is rebuilt on every call, so calling again picks up a new title.
		setContentView(box);
		show();
	}
}
