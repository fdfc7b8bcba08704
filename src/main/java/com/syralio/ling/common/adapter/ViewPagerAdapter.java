/*
 * Serves fragments and titles to a ViewPager by position, and lets the whole fragment list be
 * swapped while the pager runs.
 */
package com.syralio.ling.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页页面：第 i 页为 fragments[i]，标题为 titles[i]
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private final List<String> titles;
	private long baseId;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	public void updateFragment(List<Fragment> fragments) {
		// FragmentPagerAdapter reuses a fragment whose item id it has seen before, so each swap
		// moves ids past the old range: three pages use ids 0 to 2, and after an update the new
		// pages use 3 onward.
		baseId += getCount();
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return baseId + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page reports as gone, so notifyDataSetChanged drops and rebuilds all of them.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title gives null rather than an exception.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
