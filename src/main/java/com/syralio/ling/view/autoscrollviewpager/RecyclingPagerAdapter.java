/*
 * A PagerAdapter base that turns ViewPager's instantiate and destroy calls into a ListView-style
 * getView. Pages removed in destroyItem wait in a scrap list and come back as convertView on the
 * next instantiateItem. Subclasses still supply getCount.
 */
package com.syralio.ling.view.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 翻页视图的适配器基类：子类像 ListView 的适配器一样在 getView 里做每一页，
 * 翻走的页面放回备用，下次 getView 时作为 convertView 交回去复用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayList<View> scrap = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the most recently scrapped view, which may have shown any position, so getView
		// must rebind it fully; null when none are waiting.
		View convertView = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		View page = getView(position, convertView, container);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		container.removeView(page);
		scrap.add(page);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object, so an identity comparison is enough.
		return view == object;
	}
}
