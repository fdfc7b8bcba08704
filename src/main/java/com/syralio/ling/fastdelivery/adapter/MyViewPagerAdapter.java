/*
 * Pages through a caller-supplied list of views, adding a view to the container when its page is
 * created and removing it when destroyed.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syralio.ling.abutil.PictureHelper;

import java.util.List;

/**
 * 图片轮播页：每页一个视图，是 ImageView 时显示 urls 中同位置的图片
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<View> views;
	private List<String> urls;

	public MyViewPagerAdapter(Context context, List<View> views, List<String> urls) {
		this.context = context;
		this.views = views;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The image loads only for ImageView pages that have a URL at the same index; with 3 views
		// and 2 URLs, page 2 is added without loading, and a page that is created again loads its
		// picture again.
		if (view instanceof ImageView && urls != null && position < urls.size()) {
			PictureHelper.showPictureWithRectangular(context, (ImageView) view, urls.get(position));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
