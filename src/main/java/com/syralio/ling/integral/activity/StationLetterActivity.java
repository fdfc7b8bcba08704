/*
 * Presents station letters as three swipeable tabs: inbox, outbox and compose. Titles and
 * fragments are built in matching order and go to a ViewPagerAdapter. The adapter is bound to the
 * ViewPager, which is then attached to the PagerTab strip. This activity is registered as the
 * strip's page-change listener.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.adapter.ViewPagerAdapter;
import com.syralio.ling.housekeeeping.activity.view.PagerTab;
import com.syralio.ling.integral.fragment.InboxFragment;
import com.syralio.ling.integral.fragment.OutboxFragment;
import com.syralio.ling.integral.fragment.SendMessageFragment;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class StationLetterActivity extends VolleyBaseActivity implements ViewPager.OnPageChangeListener {

    HeaderBar mHeaderBar;
	private ViewPager viewPager;
	private PagerTab pagerTab;
	private List<Fragment> fragmentList;
	private List<String> titleList;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Static and shared by every instance; its initial value 0 opens the inbox tab.
	 */
	private static int currentPager ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_letter);
        // The header's back label uses the investment_account string rather than the plain back
        // text.
        mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.station_letter), getString(R.string.investment_account), this);
		/**
		 * 页面初始化
		 */
		if (fragmentList == null)
			fragmentList = new ArrayList<Fragment>();
		// The three titles stay in the same order as the three fragments added below, since both
		// lists are passed to the adapter together.
		titleList = new ArrayList<String>();
		titleList.add("收件箱");
		titleList.add("发件箱");
		titleList.add("发信息");
		
		pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), fragmentList, titleList);
		
		/**
		 * 数据集合初始化
		 */
		fragmentList.add(new InboxFragment());
		fragmentList.add(new OutboxFragment());
		fragmentList.add(new SendMessageFragment());
		
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_station_letter);
		pagerTab = (PagerTab) this.findViewById(R.id.pager_tab);
		
		if (fragmentList != null && fragmentList.size() > 0) {
			pagerAdapter.updateFragment(fragmentList);
			viewPager.setAdapter(pagerAdapter);
			pagerTab.setViewPager(viewPager);
			viewPager.setCurrentItem(currentPager);
			pagerTab.selectTab(currentPager);
			// The listener is attached to the tab strip, after the strip has been given the pager.
			pagerTab.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	
	
}
