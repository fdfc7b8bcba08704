/*
 * Throttles clicks with its own static timestamp, apart from ButtonSingle's; only accepted clicks
 * move it: accepted at 1000 ms, 1300 ignored, 1600 passes.
 */
package com.syralio.ling.view;

/**
 * 防止连点
 */
public class CommonUtils {

    private static long lastClickTime;

    /** @return true 表示距上次点击不到 0.5 秒，本次点击应忽略 */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
