/*
 * Returns the SmartHomeApplication instance as a Context, for code that has no activity at hand.
 */
package com.syralio.ling.housekeeeping.activity.view;

import android.content.Context;

import com.syralio.ling.home.SmartHomeApplication;

/**
 * 界面工具：取应用的上下文
 */
public class UIUtils {

    public static Context getContext() {
        return SmartHomeApplication.getInstance();
    }
}
