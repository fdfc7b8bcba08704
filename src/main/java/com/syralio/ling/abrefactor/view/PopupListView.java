/*
 * ListView that measures with an effectively unbounded height so every row is laid out, and
 * exposes a public flag that is true only while that measure pass runs.
 */
package com.syralio.ling.abrefactor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹出框里的 ListView：展开全部行；测量期间 isOnMeasure 为 true，适配器可借此少做事
 */
public class PopupListView extends ListView {
    public boolean isOnMeasure;

    public PopupListView(Context context) {
        super(context);
    }

    public PopupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // The flag is cleared right after measuring, and again before layout, so getView calls
        // made during layout see false.
        isOnMeasure = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
