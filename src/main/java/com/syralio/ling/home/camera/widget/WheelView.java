/*
 * Adds nothing to home.view.WheelView; it only lets this package use the wheel under its own name.
 */
package com.syralio.ling.home.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 摄像头界面的滚轮选择器：即本模块的滚轮（home.view.WheelView），以本包的名字供本包的滚轮监听接口使用。
 */
public class WheelView extends com.syralio.ling.home.view.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
