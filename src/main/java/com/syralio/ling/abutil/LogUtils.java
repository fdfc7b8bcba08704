/*
 * Thin wrappers over android.util.Log. The one-argument forms use a fixed tag, and String.valueOf
 * makes a null message log as the text null.
 */
package com.syralio.ling.abutil;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "ZHJL";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** 打印异常及其堆栈 */
    public static void exception(Exception e) {
        Log.e(TAG, "exception", e);
    }

    /**
     * @param step 出错的步骤号，随异常一同打印
     */
    public static void exception(java.io.IOException e, int step) {
        // The step number only becomes part of the message text.
        Log.e(TAG, "exception at step " + step, e);
    }
}
