/*
 * Serves a fixed list of fragments to a ViewPager and labels the first three pages from a fixed
 * title array.
 */
package com.syralio.ling.abrefactor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {
    private String[] tabTitles = new  String[]{"水果","蔬菜","团购"};
    private Context context;
    private List<Fragment> lists;

    public MyFragmentAdapter(FragmentManager fm, Context context, List<Fragment> lists) {
        super(fm);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 to 2; a fourth fragment would make this index fail.
        return tabTitles[position];
    }
}
