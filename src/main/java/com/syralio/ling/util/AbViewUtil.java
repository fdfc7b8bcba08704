/*
 * Hides the soft keyboard for an Activity context and does nothing for any other context.
 */
package com.syralio.ling.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助
 */
public class AbViewUtil {

    /** 收起软键盘 */
    public static void colseVirtualKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard can
            // still be hidden.
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
