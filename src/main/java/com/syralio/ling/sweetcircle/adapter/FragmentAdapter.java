/*
 * Gives a ViewPager its pages from a fixed fragment list, in list order, and treats a null list as
 * zero pages.
 */
package com.syralio.ling.sweetcircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页：按列表顺序显示各碎片
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * The list is kept by reference and is not copied, so later changes to the caller's list
	 * change the pages.
	 */
	private List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount, so a null list never reaches this
		// line.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
