/*
 * A ViewFlipper with only the inflation constructor, so it is built from XML layouts.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 轮播图的基类：一个 ViewFlipper。
 */
public class CustomViewFlipper extends ViewFlipper {

	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
