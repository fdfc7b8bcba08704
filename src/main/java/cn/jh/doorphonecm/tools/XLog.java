/*
 * Routes log calls to android.util.Log under the single tag proxy, prefixing each message with the
 * caller's tag and "##  ", so one log filter shows all of this output.
 */
package cn.jh.doorphonecm.tools;

import android.util.Log;

/**
 * 分析ログ用Logクラス
 *
 */
public class XLog {
	
	private static final String GROUP = "proxy";

	
	public static void i(String tag, String msg) {
		Log.i(GROUP, tag + "##  " + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(GROUP, tag + "##  " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(GROUP, tag + "##  " + msg);
	}

	public static void v(String tag, String msg) {
		Log.v(GROUP, tag + "##  " + msg);
	}

}
