/*
 * Shows two MessageFragment lists in a ViewPager, one per tab label. Tapping a label jumps to its
 * page, and an underline image slides under the labels while the user swipes. currentIndex is
 * updated when a page is selected. It decides which label is highlighted and where the underline's
 * left margin starts.
 */
package com.syralio.ling.aballmessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.aballmessage.fragment.MessageFragment;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.sweetcircle.adapter.FragmentAdapter;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方通知和物业通知
 */
public class AllMessageCenterActivity extends VolleyBaseActivity {
	/**
	 * Pages 0 and 1 of the pager, in that order.
	 */
	private MessageFragment f1, f2;
	private ViewPager message_content;
	private FragmentAdapter mFragmentAdapter;
	private LinearLayout head_left;
	private ImageView iv_line;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TextView official_message,property_message,not_data;
	private int currentIndex = 0;
	/**
	 * Session width minus 20dp; half of this is how far the underline moves between the two tabs.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_activity_messagecenter);
		NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
		initView();
		initFragment();
	}

	private void initView() {
		screenWidth = Session.get(this).getWidth() - Utils.dip2px(this, 20);	
		NewHeaderBar.createCommomBack(this, "我的消息", this);
		head_left = (LinearLayout) findViewById(R.id.ll_head_left);
		head_left.setOnClickListener(this);		
		 official_message=(TextView) findViewById(R.id.tv_official_message);
		 property_message=(TextView) findViewById(R.id.tv_property_message);
		iv_line = (ImageView) findViewById(R.id.iv_message_line);
		// The underline is half of the session width minus 28dp wide and 2dp tall.
		iv_line.setLayoutParams(new RelativeLayout.LayoutParams(
				(mSession.getWidth() - Utils.dip2px(this, 28)) / 2, Utils
						.dip2px(this, 2)));
		message_content = (ViewPager) findViewById(R.id.vp_message_content);
		not_data = (TextView) findViewById(R.id.tx_message);
		
		
		official_message.setOnClickListener(this);
		property_message.setOnClickListener(this);

	}

	private void initFragment() {
		// Only the second argument differs between the two fragments ("1" versus "2").
		f1 = MessageFragment.newInstance("", "1","1");
		f2 = MessageFragment.newInstance("", "2","1");
		mFragmentList.add(f1);
		mFragmentList.add(f2);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		// The adapter is set before the page listener. setTextStyle then highlights tab 0, because
		// currentIndex starts at 0.
		message_content.setAdapter(mFragmentAdapter);
		message_content
				.addOnPageChangeListener(new MessagePageChangeListener());
		setTextStyle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_official_message:
			message_content.setCurrentItem(0);
			break;

		case R.id.tv_property_message:
			message_content.setCurrentItem(1);
			break;
		case R.id.ll_head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置导航文字样式
	 */
	private void setTextStyle() {
		// Both labels are reset to grey first, then the current one is highlighted; an index other
		// than 0 or 1 would leave both grey.
		official_message.setTextColor(this.getResources()
				.getColor(R.color.ff666666));
		property_message.setTextColor(this.getResources()
				.getColor(R.color.ff666666));
		if (0 == currentIndex) {
			official_message.setTextColor(this.getResources().getColor(
					R.color.fffd9e44));
		} else if (1 == currentIndex) {
			property_message.setTextColor(this.getResources().getColor(
					R.color.fffd9e44));
		}
	}

	/**
	 * 页卡切换监听
	 */
	private class MessagePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_line
					.getLayoutParams();
			// With two pages, position is 0 during any swipe between them. Example: screenWidth
			// 1000, currentIndex 0, offset 0.5 gives 0.5 * 500 + 0 = 250. From currentIndex 1 at
			// offset 0.5 it gives -0.5 * 500 + 500 = 250.
			if (currentIndex == 0 && position == 0) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
						* (screenWidth / 2));
			} else if (currentIndex == 1 && position == 0) {
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
						* (screenWidth / 2));
			} 
			iv_line.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int selectedIndex) {
			// currentIndex changes only here, so it trails the swipe until the new page is
			// selected.
			currentIndex = selectedIndex;
			setTextStyle();
		}

	}

}
