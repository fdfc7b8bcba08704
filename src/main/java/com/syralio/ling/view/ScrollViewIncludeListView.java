/*
 * A GridView that always measures to the height of all its rows, so inside a scrolling parent it
 * shows every row and does not scroll itself.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图里的网格：不自己滚动，高度展开到显示全部行
 */
public class ScrollViewIncludeListView extends GridView {

	public ScrollViewIncludeListView(Context context) {
		super(context);
	}

	public ScrollViewIncludeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces any parent height limit with AT_MOST of a size small enough to fit a
		// MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
