/*
 * Pages a caller-supplied list of fragments, one per tab. The titles come from setTabs and may be
 * set after construction.
 */
package com.syralio.ling.myservice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 维修记录的分页：每页一个碎片，标题由 setTabs 给出
 */
public class MineServiceTabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    /**
     * Starts empty, so getPageTitle works before setTabs is called.
     */
    private ArrayList<String> tabs = new ArrayList<>();

    public MineServiceTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTabs(ArrayList<String> tabs) {
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the titles list get an empty title; with three fragments and
        // two titles, the third tab is blank.
        return position < tabs.size() ? tabs.get(position) : "";
    }
}
