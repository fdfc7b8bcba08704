/*
 * Hosts the online customer service screen: a back image that closes the activity, and a ViewPager
 * filled by a nested FragmentPagerAdapter with one titled page, a WizardServiceFragment, whose tab
 * indicator is hidden. The adapter records each fragment it hands out in currentFragment, which
 * onKeyDown checks before forwarding key presses to PropertyServiceFragment's static handler.
 */
package com.syralio.ling.online_customer_service.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.syralio.ling.R;
import com.syralio.ling.online_customer_service.fragment.PropertyServiceFragment;
import com.syralio.ling.online_customer_service.fragment.WizardServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class OnlineCustomerServiceActivity extends FragmentActivity implements View.OnClickListener {

    private List<Fragment> fragments;
    private Fragment currentFragment;  //----判断当前Fragment，判断是否是物业客服-
    /**
     * Page titles; getCount uses this length, so it must hold as many entries as fragments.
     */
    private String[] CONTENT;

    private ViewPager pager;

    private long firstMillis = 0;
    private long timeLong = 600; //防连点


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_customer_service);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        long tempMillis = SystemClock.uptimeMillis();
        // With firstMillis at 0, setup runs whenever the device has been up longer than 600 ms,
        // e.g. uptime 5000 gives 5000 - 0 > 600.
        if (tempMillis - firstMillis > timeLong) {
            firstMillis = tempMillis;
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            CONTENT = new String[1];
            CONTENT[0] = "零距离客服";
            fragments = new ArrayList<Fragment>();
            fragments.add(new WizardServiceFragment());
            indicator.setVisibility(View.GONE);
            TextView tx_Communityname = (TextView) findViewById(R.id.tx_Communityname);
            tx_Communityname.setText("零距离客服");
            pager = (ViewPager) findViewById(R.id.service_pager);
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            // setAdapter must come before setViewPager, which reads the pager's adapter to build
            // its tabs.
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        /**
         * Leaves fragments unset; only the two-argument constructor supplies the list that getItem
         * reads.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it first creates a page's fragment, so
            // this holds the last fragment created, not necessarily the one on screen.
            currentFragment = fragments.get(position);
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The forwarded call's result is ignored, so the key also reaches the default handler,
        // e.g. Back still closes the activity.
        if (currentFragment instanceof PropertyServiceFragment) {

            PropertyServiceFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
