/*
 * Shows a repair-records screen whose tabs page between three MineServiceFragment lists, one per
 * order state. initDatas sets the title and then builds the tabs. It relies on tablayout and
 * viewpager having been bound from the layout that getResId names before it runs.
 */
package com.syralio.ling.myservice;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.syralio.ling.R;
import com.syralio.ling.myservice.adapter.MineServiceTabAdapter;
import com.syralio.ling.zq.ZqBaseActivity;

import java.util.ArrayList;

public class ServiceRecordActivity extends ZqBaseActivity {
    private static String TAG = "== ServiceRecordActivity";

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected int getResId() {
        return R.layout.activity_mine_service;
    }

    @Override
    protected void initDatas() {
        setTitle("维修记录");
        initTab();
    }


    private void initTab() {
        // Titles and fragments are matched by index, so the two lists must keep the same length
        // and order: index 0 is in progress with type 1, index 1 ended with type 2, and index 2
        // returned with type 3.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("进行中");
        titles.add("已结束");
        titles.add("已退单");

        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(MineServiceFragment.newInstance(1));//进行中
        fragments.add(MineServiceFragment.newInstance(2));//已结束
        fragments.add(MineServiceFragment.newInstance(3));//已退单

        // The adapter is built on the activity's support FragmentManager, so the pager's fragments
        // are owned by this activity.
        MineServiceTabAdapter adapter = new MineServiceTabAdapter(getSupportFragmentManager(), fragments);
        adapter.setTabs(titles);
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter already set on the pager, so the
        // adapter has to be set before this call.
        tablayout.setupWithViewPager(viewpager);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same index.
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
