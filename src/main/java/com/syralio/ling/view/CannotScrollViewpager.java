/*
 * A ViewPager whose swipe paging can be switched off at run time with setPagingEnabled.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手势翻页的 ViewPager
 */
public class CannotScrollViewpager extends ViewPager {
    private boolean pagingEnabled = true;

    public CannotScrollViewpager(Context context) {
        super(context);
    }

    public CannotScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, both handlers return false without calling super, so swipes go to the
        // children and the pager stays put; setCurrentItem still changes pages from code.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
