/*
 * First-launch guide: three full-screen pages swiped in a ViewPager, with one button that reads
 * skip until the last page and then try-now. Pressing it marks the guide as seen, writes the
 * launch markers, and replaces the guide with the login screen.
 */
package com.syralio.ling.abguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abutil.SpUtils;

/**
 * 首次启动的引导页，看完后进入登录，并记下 first_open 和启动记录供启动页判断
 */
public class WelcomeGuideActivity extends VolleyBaseActivity {

	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private Button btn_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so this screen stays out of the finishAll list.
		super.setFlag(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		btn_enter = (Button) findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the ImageViews themselves, so instantiateItem returns the view as its
				// key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(WelcomeGuideActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				// Each page is added on demand and removed in destroyItem, so only pages near the
				// current one stay attached.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The last index is PAGES.length - 1, 2 for three pages; adding pages needs no
				// change here.
				btn_enter.setText(position == PAGES.length - 1 ? "立即体验" : "跳过");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_enter) {
			SpUtils.putBoolean(this, "first_open", true);
			mSession.setEnterTimer("1"); // the launch markers the splash records on an ordinary launch
			// Stored as the string of the installed version code, "0" if it could not be read.
			mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
			// The guide finishes, so Back from login does not return to it.
			enterActivityWithFinish(new Intent(this, UserLoginActivity.class));
		}
	}
}
