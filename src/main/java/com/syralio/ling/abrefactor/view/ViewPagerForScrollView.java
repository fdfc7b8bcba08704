/*
 * Sizes a ViewPager to the height of one registered page view. Pages register through
 * setObjectForPosition; resetHeight stores the position and requests layout. onMeasure then
 * measures that view with unlimited height and forces the pager to exactly that height.
 */
package com.syralio.ling.abrefactor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 放在 ScrollView 里的 ViewPager：高度随当前页的内容而定。各页用 setObjectForPosition 登记
 * 自己的视图，resetHeight 切换到某页的高度。
 */
public class ViewPagerForScrollView extends ViewPager {
    /**
     * A later registration for the same position replaces the earlier view.
     */
    private final Map<Integer, View> objects = new HashMap<>();
    private int current;

    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        objects.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = objects.get(current);
        // With no view registered for the current position, the parent's height spec is used
        // unchanged.
        if (child != null) {
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
