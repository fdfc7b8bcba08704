/*
 * Shows a screen with four tabs over a swipeable pager, one fragment per tab, and a back button
 * that closes the activity. onCreate binds the views and colors the status bar, then builds the
 * tabs and pager in initTab. initTab needs the bound tab and viewPager fields, so binding must
 * come first. Titles and fragments are matched by index through PageAdapter.
 */
package com.syralio.ling.groupbuy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.groupbuy.adapter.PageAdapter;
import com.syralio.ling.groupbuy.fragments.GroupBuyAllFragment;
import com.syralio.ling.groupbuy.fragments.GroupBuyFailFragment;
import com.syralio.ling.groupbuy.fragments.GroupBuyPingFragment;
import com.syralio.ling.groupbuy.fragments.GroupBuySuccessFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyActivity extends VolleyBaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.viewpager)
    ViewPager viewPager;


    /**
     * Tab labels. Index i must line up with the i-th fragment added in initTab, because both
     * arrays go to PageAdapter together and it pairs them by position.
     */
    private String[] titles = {"全部", "拼团中", "已成功", "已失效"};
    private PageAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy);

        // Fills the @BindView fields and wires the back click. initTab and onClick depend on this
        // running before them.
        ButterKnife.bind(this);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);

        initTab();


    }

    private void initTab() {

        // MODE_FIXED spreads the four tabs evenly across the width instead of letting them scroll.
        tab.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i<titles.length ;i++){
            tab.addTab(tab.newTab().setText(titles[i]));
        }


        List<Fragment> fragmentList=new ArrayList<>();
        fragmentList.add(new GroupBuyAllFragment());
        fragmentList.add(new GroupBuyPingFragment());
        fragmentList.add(new GroupBuySuccessFragment());
        fragmentList.add(new GroupBuyFailFragment());


        // The adapter gets the titles and fragments in the same order, so page i shows titles[i].
        adapter = new PageAdapter(getSupportFragmentManager(), titles, fragmentList);
        tab.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        // Links tab selection and page swipes both ways: tapping a tab moves the pager, and
        // swiping moves the tab indicator.
        tab.setupWithViewPager(viewPager);
    }


    private void getNetDatas() {
    }



    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    @OnClick(R.id.back)
    public void onClick(View v) {
        // Only the back view is routed here by @OnClick, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


}
