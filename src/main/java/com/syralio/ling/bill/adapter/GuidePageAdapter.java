/*
 * Pages through a fixed list of ready-made views; the pager adds a view to its container when that
 * page is needed and removes it when the page goes.
 */
package com.syralio.ling.bill.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 翻页视图的适配器：页面是事先做好的视图，第 i 页就是 views 的第 i 个
 */
public class GuidePageAdapter extends PagerAdapter {
	private final ArrayList<View> views;

	public GuidePageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity test is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
