/*
 * Feeds a ViewPager with a fixed list of fragments and a matching array of tab titles.
 */
package com.syralio.ling.groupbuy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 拼团页的分页适配器：每页一个 Fragment，标题与页一一对应
 */
public class PageAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public PageAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries, or
        // getPageTitle throws ArrayIndexOutOfBoundsException.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
