/*
 * Wrappers around android.util.Log that write each message at the chosen level under the fixed tag
 * "linphone".
 */
package org.linphone;

import android.util.Log;

public class LogUtils {
	
	private static final String TAG = "linphone";
	
	public static void d(String msg) {
		Log.d(TAG, msg);
	}
	
	public static void i(String msg) {
		Log.i(TAG, msg);
	}
	
	public static void v(String msg) {
		Log.v(TAG, msg);
	}
	
	public static void w(String msg) {
		Log.w(TAG, msg);
	}
	
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
	
}
