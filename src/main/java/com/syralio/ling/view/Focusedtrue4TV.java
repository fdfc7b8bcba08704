/*
 * A TextView that always reports focus, so a marquee ellipsis keeps scrolling even while another
 * view holds the real focus.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终当作有焦点的 TextView，好让跑马灯一直滚动
 */
public class Focusedtrue4TV extends TextView {

    public Focusedtrue4TV(Context context) {
        super(context);
    }

    public Focusedtrue4TV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
