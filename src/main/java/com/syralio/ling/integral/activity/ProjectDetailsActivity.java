/*
 * Shows a project's details as five swipeable tabs. onCreate inflates the layout and adds a
 * back-style header bar. It then builds a title list and a fragment list in matching order and
 * hands both to a ViewPagerAdapter. Finally it binds the adapter to the ViewPager and the pager to
 * the PagerTab strip, with this activity registered as the strip's page-change listener.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.adapter.ViewPagerAdapter;
import com.syralio.ling.housekeeeping.activity.view.PagerTab;
import com.syralio.ling.integral.fragment.AuditRecordsFragment;
import com.syralio.ling.integral.fragment.ProjectDescriptionFragment;
import com.syralio.ling.integral.fragment.ProjectDetailsFragment;
import com.syralio.ling.integral.fragment.RelatedInformationFragment;
import com.syralio.ling.integral.fragment.RepaymentRecordsFragment;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailsActivity extends VolleyBaseActivity implements ViewPager.OnPageChangeListener {

    HeaderBar mHeaderBar;
	private ViewPager viewPager;
	private PagerTab pagerTab;
	private List<Fragment> fragmentList;
	private List<String> titleList;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Static, so its value is shared by every instance of this activity; it starts at 0, which
	 * opens and highlights the first tab.
	 */
	private static int currentPager ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.prject_details), getString(R.string.back), this);
		/**
		 * 页面初始化
		 */
		if (fragmentList == null)
			fragmentList = new ArrayList<Fragment>();
		// Titles are added in the same order as the fragments below, so index i of each list
		// describes the same tab.
		titleList = new ArrayList<String>();
		titleList.add("项目详情");
		titleList.add("相关信息");
		titleList.add("审核记录");
		titleList.add("项目描述");
		titleList.add("还款记录");
		
		// The adapter receives the same fragmentList object that the following lines fill, and
		// updateFragment is called once the list is complete.
		pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), fragmentList, titleList);
		
		/**
		 * 数据集合初始化
		 */
		fragmentList.add(new ProjectDetailsFragment());
		fragmentList.add(new RelatedInformationFragment());
		fragmentList.add(new AuditRecordsFragment());
		fragmentList.add(new ProjectDescriptionFragment());
		fragmentList.add(new RepaymentRecordsFragment());
		
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_project_details);
		pagerTab = (PagerTab) this.findViewById(R.id.pagertab);
		
		if (fragmentList != null && fragmentList.size() > 0) {
			pagerAdapter.updateFragment(fragmentList);
			viewPager.setAdapter(pagerAdapter);
			pagerTab.setViewPager(viewPager);
			// Setting the pager's item and the tab selection from the same currentPager keeps the
			// visible page and the highlighted tab in step.
			viewPager.setCurrentItem(currentPager);
			pagerTab.selectTab(currentPager);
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
