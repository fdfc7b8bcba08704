/*
 * Pages through a list of ready-made GridViews, one per page, adding each to the pager when it is
 * created and removing it when it is destroyed. The context argument is not kept. getItemPosition
 * always returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop and rebuild
 * every page; that is what lets a list swapped in by setDate take effect.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * 设备分页：每页一个设备格子视图。
 */
public class DeviceViewPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> grids;

	public DeviceViewPagerAdapter(Context context, ArrayList<GridView> grids) {
		this.grids = grids;
	}

	public void setDate(ArrayList<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids == null ? 0 : grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as its key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = grids.get(position);
		// The same grid object can still be attached to an old parent when it is instantiated
		// again, for example after a full rebuild. addView throws IllegalStateException for a view
		// that already has a parent, so it is detached first.
		if (grid.getParent() != null) {
			((ViewGroup) grid.getParent()).removeView(grid);
		}
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
