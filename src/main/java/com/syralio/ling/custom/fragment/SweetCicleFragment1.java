/*
 * Hosts a three-page pager of ActivityFragment lists with tab labels and a sliding underline, and
 * polls for a count of new messages. onViewCreated binds views and builds the pager, then computes
 * screenWidth for the underline math and starts a daemon Timer that calls the new-message API at
 * once and every 90 seconds with this fragment as listener; requestSuccess shows or hides a count
 * badge from the reply. currentIndex, changed by the page listener, decides tab styling and which
 * child list reloads in onActivityResult. onDestroyView cancels the timer.
 */
package com.syralio.ling.custom.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.sweetcircle.activity.SweetCircleTieSearchActivity;
import com.syralio.ling.sweetcircle.adapter.FragmentAdapter;
import com.syralio.ling.sweetcircle.fragment.ActivityFragment;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SweetCicleFragment1 extends  android.support.v4.app.Fragment
        implements View.OnClickListener, RequestListener<JSONObject> {

    private HeaderBar mHeaderBar;
    private TextView tvActivity, tvHot, tvMutual;

    private RelativeLayout rl_my_tie, rl_activity, rl_hot, rl_mutual;
    private LinearLayout ll_search_tie;
    private TextView tv_tie_count;
    private ImageView iv_line, iv_right_public;

    /**时间线*/
    private Timer timer_Reciprocal;

    private ViewPager viewpager_hlq_content;
    private FragmentAdapter mFragmentAdapter;
    private ActivityFragment mActivityFragment;
    private ActivityFragment mHottopFragment;
    private ActivityFragment mmutualFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int currentIndex = 0;// 记录当前选中页
    /**
     * Width shared by the three tabs, the screen width less 20dp; each tab gets a third of it.
     */
    private int screenWidth;

    /**
     * onActivityResult reloads a list only for results carrying this code and non-null data.
     */
    private static final int REQUEST_CODE = 14;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View mInflate = inflater.inflate(R.layout.fragment_sweet_cicle, container, false);
        return mInflate;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Example: a 1080px screen at density 3 loses 60px, giving 1020, so each tab is 340px
        // wide.
        screenWidth = Session.get(getActivity()).getWidth()
                - Utils.dip2px(getActivity(), 10 * 2);

        checkNewMessage();

    }

    public void initView(View view
    ) {
        viewpager_hlq_content = (ViewPager) view.findViewById(R.id.viewpager_hlq_content);

        tvActivity = (TextView) view.findViewById(R.id.tv_activity);
        tvHot = (TextView) view.findViewById(R.id.tv_hot);
        tvMutual = (TextView) view.findViewById(R.id.tv_mutual);
        ll_search_tie = (LinearLayout) view.findViewById(R.id.ll_search_tie);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);

        rl_my_tie.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        rl_hot.setOnClickListener(this);
        rl_mutual.setOnClickListener(this);
        ll_search_tie.setOnClickListener(this);

        // Each child gets a title and a fixed string; list order sets page indexes 0, 1 and 2,
        // which currentIndex, setTextStyle and onActivityResult rely on.
        mActivityFragment = ActivityFragment.newInstance("分享", "14236573933914ed497113a54a3b8601");
        mHottopFragment = ActivityFragment.newInstance("话题", "14236573564627946fe3bbaf4088a9fa");
        mmutualFragment = ActivityFragment.newInstance("邻居帮", "142365738535242ef6d9af5a4e28948c");
        mFragmentList.add(mActivityFragment);
        mFragmentList.add(mHottopFragment);
        mFragmentList.add(mmutualFragment);

        // The children are handed to the host activity's fragment manager.
        mFragmentAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager(),
                mFragmentList);
        viewpager_hlq_content.setAdapter(mFragmentAdapter);
        viewpager_hlq_content.setOnPageChangeListener(new MyPageChangeListener());
        // Styles the tabs for the initial index 0 before any page change fires.
        setTextStyle();
    }

    /**
     * Resets all three tabs to the small size and grey, then enlarges and colours the selected
     * one; any index other than 0 or 1 highlights the third tab.
     */
    public void setTextStyle() {
        tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_10));
        tvHot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_10));
        tvMutual.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_10));
        tvActivity.setTextColor(Color.parseColor("#666666"));
        tvHot.setTextColor(Color.parseColor("#666666"));
        tvMutual.setTextColor(Color.parseColor("#666666"));
        if (currentIndex == 0) {
            tvActivity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_12));
            tvActivity.setTextColor(Color.parseColor("#fffd9e44"));
        } else if (currentIndex == 1) {
            tvHot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_12));
            tvHot.setTextColor(Color.parseColor("#fffd9e44"));
        } else {
            tvMutual.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_12));
            tvMutual.setTextColor(Color.parseColor("#fffd9e44"));
        }
    }

    /**
     * description:定时检查互动通知
     */
    private void checkNewMessage() {
        // Cancelling the previous timer keeps repeated calls from stacking several pollers.
        if(timer_Reciprocal!=null){
            timer_Reciprocal.cancel();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                WizardAPI.getSharedNewMessage(getActivity(), Session.get(getActivity()).getUserId(), SweetCicleFragment1.this);
            }

        };
        // The true flag makes the timer thread a daemon, and the task runs on that thread, not the
        // main thread.
        timer_Reciprocal = new Timer(true);
        // Zero delay fires the first check at once, then every 90 * 1000 = 90000 ms.
        timer_Reciprocal.schedule(task, 0, 90 * 1000);
    }


    @Override
    public void onDestroyView() {
        // Stopping before super ends polling with the view; clearing the field lets a later
        // checkNewMessage start fresh.
        if (timer_Reciprocal != null) {
            timer_Reciprocal.cancel();
            timer_Reciprocal = null;
        }
        super.onDestroyView();
    }

    /**
     * Moves the underline while dragging and restyles the tabs once a page settles.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // currentIndex still holds the old page during a drag, so the pair with position picks
            // the direction; with screenWidth 1020 and offset 0.5, going 0 to 1 gives 0.5*340 + 0
            // + 8 = 178. screenWidth / 3 is integer division, so 1000 gives 333. Pairs not listed
            // leave the margin as it was.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_line
                    .getLayoutParams();
            if (currentIndex == 0 && position == 0) {// 0->1
                layoutParams.leftMargin = (int) (positionOffset
                        * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3) + positionOffset * 16);

            } else if (currentIndex == 1 && position == 0) {// 1->0
                layoutParams.leftMargin = (int) (-(1 - positionOffset)
                        * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3) + 8 + positionOffset * 16);
            } else if (currentIndex == 1 && position == 1) {// 1->2
                // With screenWidth 1020 and offset 0.5: 170 + 340 + 32 + 16 = 558.
                layoutParams.leftMargin = (int) (positionOffset
                        * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3) + 16 * 2 + positionOffset * 16 * 2);
            } else if (currentIndex == 2 && position == 1) {// 2->1
                layoutParams.leftMargin = (int) (-(1 - positionOffset)
                        * (screenWidth * 1.0 / 3) + currentIndex
                        * (screenWidth / 3) + 16 * 2 + positionOffset * 16 * 2);
            }
            iv_line.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before setTextStyle, which reads it to pick the highlighted tab.
            currentIndex = position;
            setTextStyle();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search row is handled; other views given this listener fall through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.ll_search_tie:
                startActivity(new Intent(getActivity(), SweetCircleTieSearchActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("sweetCicleFragment onActivityResult");
        // Only the list on the page shown at return time is reloaded.
        if (requestCode == REQUEST_CODE && data != null) {
            if (currentIndex == 0) {
                mActivityFragment.loadData();
            } else if (currentIndex == 1) {
                mHottopFragment.loadData();
            } else if (currentIndex == 2) {
                mmutualFragment.loadData();
            }
        }
    }


    @Override
    public void requestSuccess(JSONObject jsonObject, int requestCode) throws JSONException {
        // The result is compared as the string "0"; any other value or a missing key leaves the
        // badge unchanged.
        if (jsonObject.has("result") && jsonObject.getString("result").toString().equals("0")) {
            JSONObject j = jsonObject.getJSONObject("data");
            // The badge shows only when the count is neither empty nor "0", so "3" shows "3" and
            // "0" hides it; a missing key throws JSONException out of this method.
            if (!j.getString("newMessagesNum").equals("")&&!j.getString("newMessagesNum").equals("0") ) {
                tv_tie_count.setVisibility(View.VISIBLE);
                tv_tie_count.setText(j.getString("newMessagesNum").toString());
            } else {
                tv_tie_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestError(VolleyError error, int requestCode) {

    }

}
