/*
 * Hosts a three-tab feed: a ViewPager of three ActivityFragment pages, with tab labels that
 * recolor and an underline that slides as pages scroll, plus a header popup for opening your own
 * posts or publishing a new one. After the view is inflated, refreshData builds the pages and
 * starts a background timer that polls for new messages. Network results for both the poll and the
 * publish-permission check arrive in requestSuccess or requestError, told apart by request id: 25
 * carries the room list and 32 carries newMessagesNum. The popup is built on the first tap and
 * then reused, with isShowPop tracking whether it is showing, and the timer is cancelled in
 * onDestroyView.
 */
package com.syralio.ling.abrefactor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.sweetcircle.activity.MyTieActivity;
import com.syralio.ling.sweetcircle.activity.PublishSweetCircleActivity;
import com.syralio.ling.sweetcircle.activity.SweetCircleTieSearchActivity;
import com.syralio.ling.sweetcircle.adapter.FragmentAdapter;
import com.syralio.ling.sweetcircle.fragment.ActivityFragment;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SweetCicleFragment extends VolleyBaseFragment implements View.OnClickListener, RequestListener<JSONObject> {
    /**
     * Used for both MyTieActivity and PublishSweetCircleActivity; onActivityResult reloads the
     * pages only when this code comes back with resultCode 15 and non-null data.
     */
    public static final int REQUEST_CODE = 14;
    private ImageView iv_right_more;
    private LinearLayout search_tie;
    private TextView tv_tie_count;
    private TextView qz_tie_count;
    private Timer timer_Reciprocal;
    private PopupWindow TiePopWindow;
    /**
     * isShowPop lets one button both show and hide the popup; every path that dismisses the popup
     * must reset it, or the next tap would call dismiss instead of show.
     */
    private boolean isShowPop = false, isShowPop1 = false;
    private FragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView tvActivity, tvHot, tvMutual;
    private ImageView iv_line;
    private int currentIndex = 0;
    private ViewPager viewpager_hlq_content;
    private ActivityFragment mActivityFragment, mHottopFragment, mmutualFragment;

    private LinearLayout public_tie;
    /**
     * Width of the tab strip, i.e. screen width minus 20dp; both the underline width and its
     * scroll offsets are derived from it.
     */
    private int screenWidth;
    private boolean isExistRoom;//是否入住本地
    private RelativeLayout rl_my_tie;

    private HeaderBar mHeaderBar;
    /**
     * Latest non-empty, non-"0" newMessagesNum from the poll; initPopView reads it once, when the
     * popup is first built, to fill the popup badge.
     */
    private String tie_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweet_cicle, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here and not in onCreateView's caller path because loadFragment and setTextStyle
        // need the views that initView has already bound.
        refreshData();
    }

    /**
     * Each call rebuilds all three pages and restarts the message poll from scratch.
     */
    public void refreshData() {
        loadFragment();//默认显示第一个fragment
        checkNewMessage();
    }

    public void initView(View view) {
        // Example: a Session width of 1080 px and dip2px(20) of 60 px at density 3 give
        // screenWidth = 1020.
        screenWidth = Session.get(getActivity()).getWidth() - Utils.dip2px(getActivity(), 20);
        viewpager_hlq_content = (ViewPager) view.findViewById(R.id.viewpager_hlq_content);
        iv_right_more = (ImageView) view.findViewById(R.id.iv_right_more);
        iv_right_more.setOnClickListener(this);

        qz_tie_count = (TextView) view.findViewById(R.id.qz_tie_count);

        tvActivity = (TextView) view.findViewById(R.id.tv_activity);
        tvHot = (TextView) view.findViewById(R.id.tv_hot);
        tvMutual = (TextView) view.findViewById(R.id.tv_mutual);
        search_tie = (LinearLayout) view.findViewById(R.id.ll_left);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_line.getLayoutParams();
        // The underline is slightly narrower than a third of the strip: 1020 / 3.1 ≈ 329 px,
        // against a third of 340 px.
        layoutParams.width = (int) (screenWidth * 1.0 / 3.1);

        iv_line.setLayoutParams(layoutParams);
        tvActivity.setOnClickListener(this);
        tvHot.setOnClickListener(this);
        tvMutual.setOnClickListener(this);
        search_tie.setOnClickListener(this);

    }

    /**
     * Each page gets a label and an id string; the list is cleared first so a repeated refreshData
     * never leaves more than three pages.
     */
    private void loadFragment() {
        mActivityFragment = ActivityFragment.newInstance("分享", "14236573933914ed497113a54a3b8601");
        mHottopFragment = ActivityFragment.newInstance("话题", "14236573564627946fe3bbaf4088a9fa");
        mmutualFragment = ActivityFragment.newInstance("邻居帮", "142365738535242ef6d9af5a4e28948c");
        mFragmentList.clear();
        mFragmentList.add(mActivityFragment);
        mFragmentList.add(mHottopFragment);
        mFragmentList.add(mmutualFragment);

        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        // A limit of 3 keeps all three pages retained, so swiping never destroys and recreates
        // them.
        viewpager_hlq_content.setOffscreenPageLimit(3);
        viewpager_hlq_content.setAdapter(mFragmentAdapter);
        viewpager_hlq_content.addOnPageChangeListener(new MyPageChangeListener());
        // Applies the highlight for currentIndex, which is 0 on first load.
        setTextStyle();
    }

    /**
     * Resets all three labels to gray, then highlights the selected one; any index other than 0 or
     * 1 highlights the third label.
     */
    public void setTextStyle() {
        tvActivity.setTextColor(Color.parseColor("#666666"));
        tvHot.setTextColor(Color.parseColor("#666666"));
        tvMutual.setTextColor(Color.parseColor("#666666"));
        if (currentIndex == 0) {
            tvActivity.setTextColor(Color.parseColor("#fffd9e44"));
        } else if (currentIndex == 1) {
            tvHot.setTextColor(Color.parseColor("#fffd9e44"));
        } else {
            tvMutual.setTextColor(Color.parseColor("#fffd9e44"));
        }
    }

    private void checkNewMessage() {
        // Cancelling the previous timer keeps a single poll running when refreshData is called
        // again.
        if (timer_Reciprocal != null) {
            timer_Reciprocal.cancel();
        }
        TimerTask myTask = new TimerTask() {
            public void run() {//每90秒查询一次新消息
                WizardAPI.getSharedNewMessage(getActivity(), Session.get(getActivity()).getUserId(), SweetCicleFragment.this);
            }
        };
        // A daemon timer thread does not keep the process alive; the task runs off the main
        // thread, first with no delay and then every 90,000 ms.
        timer_Reciprocal = new Timer(true);
        timer_Reciprocal.schedule(myTask, 0, 90 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_more:
                // The popup is created lazily on the first tap and reused after that.
                if (TiePopWindow == null) {
                    initPopView();
                }
                if (!isShowPop) {
                    // Anchored below the more icon, shifted up 25 px and aligned to the right.
                    TiePopWindow.showAsDropDown(iv_right_more, 0, -25, Gravity.RIGHT);
                    isShowPop = true;
                } else {
                    TiePopWindow.dismiss();
                    isShowPop = false;
                }
                break;
            case R.id.ll_left:
                // Search needs a logged-in user; otherwise a toast is shown and the login screen
                // opens with the "Visitor" extra.
                if (islogined()) {
                    startActivity(new Intent(getActivity(), SweetCircleTieSearchActivity.class));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    Intent visitorIntent = new Intent(getActivity(), UserLoginActivity.class);
                    visitorIntent.putExtra("Visitor", "visitor");
                    startActivity(visitorIntent);
                }
                break;
            case R.id.tv_activity:
                // Tab labels only move the pager; the highlight and the underline follow through
                // MyPageChangeListener.
                viewpager_hlq_content.setCurrentItem(0);
                break;
            case R.id.tv_hot:
                viewpager_hlq_content.setCurrentItem(1);
                break;
            case R.id.tv_mutual:
                viewpager_hlq_content.setCurrentItem(2);
                break;

        }
    }

    @NonNull
    private void initPopView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ab_popwindow_qz, null);
        LinearLayout ll_tie = (LinearLayout) view.findViewById(R.id.ll_tie);
        final TextView pop_tie_count = (TextView) view.findViewById(R.id.pop_tie_count);
        public_tie = (LinearLayout) view.findViewById(R.id.ll_public);
        if (tie_count != null) {
            pop_tie_count.setVisibility(View.VISIBLE);
            pop_tie_count.setText(tie_count);
        } else {
            pop_tie_count.setVisibility(View.GONE);
        }
        ll_tie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islogined()) {
                    // Viewing your own posts needs a login and a non-empty room code; opening the
                    // screen hides both the popup badge and the header badge.
                    if (Session.get(getActivity()).getRoomCode() != null && !Session.get(getActivity()).getRoomCode().equals("")) {
                        Intent myTie = new Intent(getActivity(), MyTieActivity.class);
                        startActivityForResult(myTie,REQUEST_CODE);
                        pop_tie_count.setVisibility(View.GONE);
                        qz_tie_count.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    Intent visitorIntent = new Intent(getActivity(), UserLoginActivity.class);
                    visitorIntent.putExtra("Visitor", "visitor");
                    startActivity(visitorIntent);
                }
                // The popup is closed and the flag reset on every branch of this entry.
                TiePopWindow.dismiss();
                isShowPop = false;
            }
        });
        public_tie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islogined()) {
                    // Publishing first fetches the user's property data, and requestSuccess case
                    // 25 decides whether the publish screen opens; the popup stays open while the
                    // request runs.
                    WizardAPI.getPropertyData(getContext(), mSession.getUserId(), SweetCicleFragment.this);
                    // Blocks repeat taps until case 25 of requestSuccess or requestError makes the
                    // entry clickable again.
                    public_tie.setClickable(false);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    Intent visitorIntent = new Intent(getActivity(), UserLoginActivity.class);
                    visitorIntent.putExtra("Visitor", "visitor");
                    startActivity(visitorIntent);
                    TiePopWindow.dismiss();
                    isShowPop = false;
                }


            }
        });

        TiePopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TiePopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        // A background drawable is set so that touches outside the popup dismiss it.
        TiePopWindow.setBackgroundDrawable(new BitmapDrawable());
        TiePopWindow.setOutsideTouchable(true);//设置点击弹窗外部取消弹窗
        TiePopWindow.setTouchable(true);
        TiePopWindow.setFocusable(true);
        TiePopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down resets the flag, including the outside tap that dismisses the
                // popup; returning false lets the popup handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isShowPop = false;
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the poll when the view is gone and clears the field so a later check sees no
        // timer.
        if (timer_Reciprocal != null) {
            timer_Reciprocal.cancel();
            timer_Reciprocal = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("sweetCicleFragment onActivityResult");
        // A custom resultCode of 15 with data makes all three pages reload.
        if (REQUEST_CODE==requestCode && data!=null && resultCode==15) {
            mActivityFragment.loadData();
            mHottopFragment.loadData();
            mmutualFragment.loadData();

        }
    }


    @Override
    public void requestSuccess(JSONObject json, int mRequestId) {
        switch (mRequestId) {
            case 25:
                try {
                    // For id 25 the popup is closed and publishing re-enabled before parsing, so
                    // this also happens when the JSON fails.
                    TiePopWindow.dismiss();
                    isShowPop = false;
                    public_tie.setClickable(true);
                    //判断是否有权限发布帖子
                    if (json.has("result") && json.getString("result").toString().equals("0")) {
                        JSONArray localList = json.getJSONArray("list");
                        if (localList.length() > 0) {
                            ArrayList<RoomBean> roomBeens = new ArrayList<>();
                            roomBeens.addAll(GsonUtil.getArrayList(localList.toString(), RoomBean.class));
                            // The first matching room opens the publish screen with type "1" and
                            // stops the loop. Example: a session code "A" and rooms with codes "B"
                            // and "A" match on the second room.
                            for (RoomBean roomBean : roomBeens) {     //判断房屋所在小区与当前小区是否一致
                                if (roomBean.getNewSmallCommunityCode().equals(mSession.getSmallCommunityCode())) {
                                    isExistRoom = true;
                                    Intent intent = new Intent(getActivity(), PublishSweetCircleActivity.class);
                                    intent.putExtra("type", "1");
                                    startActivityForResult(intent, REQUEST_CODE);
                                    break;
                                }
                            }
                            if (!isExistRoom) {
                                ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                try {
                    if (json.has("result") && json.getString("result").toString().equals("0")) {
                        JSONObject object = json.getJSONObject("data");
                        // A value such as "3" shows the header badge with "3" and stores it in
                        // tie_count; "" or "0" hides the badge, and a result other than "0" leaves
                        // it as it was.
                        if (!object.getString("newMessagesNum").equals("") && !object.getString("newMessagesNum").equals("0")) {
                            if (!object.getString("newMessagesNum").equals("0")) {
                                qz_tie_count.setVisibility(View.VISIBLE);
                                tie_count = object.getString("newMessagesNum").toString();
                                qz_tie_count.setText(tie_count);
                            }
                        } else {
                            qz_tie_count.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void requestError(VolleyError error, int mRequestId) {
        switch (mRequestId) {
            case 25:
                public_tie.setClickable(true);
                TiePopWindow.dismiss();
                isShowPop = false;
                break;
        }
    }


    /**
     * Moves the underline by setting leftMargin while dragging. currentIndex still holds the page
     * the drag started from, because onPageSelected updates it. Drags matching none of the four
     * cases leave the margin unchanged.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_line.getLayoutParams();
            if (currentIndex == 0 && position == 0)//0->1
            {
                // Example with screenWidth 1020 (a third is 340): dragging from page 0 at offset
                // 0.5 gives 0.5 × 340 + 0 = 170.
                layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

            } else if (currentIndex == 1 && position == 0)//1->0
            {
                // Toward page 0, position is 0 and the offset grows as page 1 comes back in, so at
                // offset 0.25 the margin is −0.75 × 340 + 340 = 85.
                layoutParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));


            } else if (currentIndex == 1 && position == 1)// 1->2
            {
                layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

            } else if (currentIndex == 2 && position == 1)// 2->1
            {
                layoutParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));

            }
            iv_line.setLayoutParams(layoutParams);

        }

        @Override
        public void onPageSelected(final int position) {
            currentIndex = position;
            setTextStyle();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
