/*
 * Builds a styled dialog in one step: the layout is inflated and the window resized in the
 * constructor, so callers only need to find views and call show.
 */
package com.syralio.ling.home.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 以给定布局和样式建立的对话框，窗口宽高为 width、height（可为 MATCH_PARENT / WRAP_CONTENT）。
 * 布局在构造时装入，构造后即可 findViewById。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		window.setLayout(width, height);
	}
}
