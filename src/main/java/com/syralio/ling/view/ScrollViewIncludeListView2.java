/*
 * A GridView, built only from XML, that measures to the height of all its rows for use in a
 * ScrollView.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格：按全部内容的高度显示，不自己滚动
 */
public class ScrollViewIncludeListView2 extends GridView {

    public ScrollViewIncludeListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any parent height constraint is swapped for a huge AT_MOST, so every row is measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
