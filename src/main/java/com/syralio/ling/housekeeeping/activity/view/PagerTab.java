/*
 * Tab strip kept in step with a ViewPager. setViewPager builds one equal-width TextView tab per
 * page from the adapter's titles and registers the strip as the pager's page-change listener. Tab
 * clicks move the pager, and page selections come back through onPageSelected to restyle the tabs.
 * All three page-change callbacks are also passed on to the listener set with
 * setOnPageChangeListener.
 */
package com.syralio.ling.housekeeeping.activity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;

/**
 * ViewPager 的标签栏：每页一个标签（页标题），点击切换页面，当前页的标签高亮。
 * 页面切换事件转给 setOnPageChangeListener 设置的监听者。
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public PagerTab(Context context) {
		this(context, null);
	}

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 按 pager 的适配器生成标签，并跟随它的翻页 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Old tabs are dropped, so calling setViewPager again rebuilds the strip for the new
		// adapter.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Removing first keeps a repeated call from registering this strip twice with the same
		// pager.
		viewPager.removeOnPageChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		// Highlights the pager's current page now, because adding the listener does not report the
		// page already shown.
		selectTab(viewPager.getCurrentItem());
	}

	/** 高亮第 position 个标签 */
	public void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.app_color : R.color.gray));
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
