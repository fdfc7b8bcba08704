package com.syralio.ling.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签与碎片一一对应的 ViewPager 适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;
	private List<String> titleList;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titleList = titleList;
	}

	public void updateFragment(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList != null && position < titleList.size() ? titleList.get(position) : "";
	}
}
