package com.syralio.ling.view;

/**
 * 防止按钮连点：两次点击相隔不到 800 毫秒时，后一次算连点
 */
public class ButtonSingle {

	private static final long INTERVAL = 800;
	private static long lastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long now = android.os.SystemClock.elapsedRealtime();
		boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL;
		lastClickTime = now;
		return fast;
	}
}
