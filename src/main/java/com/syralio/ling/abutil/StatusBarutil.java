/*
 * Turns on dark status-bar icons where the device allows it. The one-argument method picks a type
 * from the SDK level and hands it to the two-argument one, which does the work.
 */
package com.syralio.ling.abutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 浅色状态栏（深色图标文字）
 */
public class StatusBarutil {

    /** 不支持浅色状态栏 */
    public static final int TYPE_NONE = 0;
    /** Android 6.0 及以上的系统方式 */
    public static final int TYPE_ANDROID_M = 3;

    /**
     * 取本机支持的浅色状态栏方式，并设为浅色
     * @return TYPE_ANDROID_M 或 TYPE_NONE
     */
    public static int StatusBarLightMode(Context context) {
        // M is the first level with the light-status-bar flag; older devices get TYPE_NONE and
        // nothing changes.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? TYPE_ANDROID_M : TYPE_NONE;
        StatusBarLightMode(context, type);
        return type;
    }

    /** 按给定方式把状态栏设为浅色 */
    public static void StatusBarLightMode(Context context, int type) {
        // The SDK check repeats because a caller may pass TYPE_ANDROID_M directly on an older
        // device. A context that is not an Activity has no window, so it is skipped.
        if (type == TYPE_ANDROID_M && context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = ((Activity) context).getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
