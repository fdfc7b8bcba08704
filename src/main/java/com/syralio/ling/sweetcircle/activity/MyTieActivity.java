/*
 * Shows the user's own posts and posts related to them as two pages in a ViewPager, with clickable
 * tab headers and an underline that slides under the active tab while paging. currentIndex is
 * shared by the page listener and setTextStyle, which recolors the two tab labels. The right
 * header icon sends a logged-out user to the login screen; otherwise it asks for the user's
 * property data with this activity as the callback. requestSuccess handles request code 25 and
 * opens the publish screen only when one returned room's community code matches the session's. The
 * related-to-me page loads its data the first time it is selected.
 */
package com.syralio.ling.sweetcircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.sweetcircle.adapter.FragmentAdapter;
import com.syralio.ling.sweetcircle.fragment.MyTieFragment;
import com.syralio.ling.sweetcircle.fragment.RelatedToMeFragment;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTieActivity extends VolleyBaseActivity {
    private ViewPager viewpager_my_tie;
    private ImageView iv_line;
    private TextView tv_new_message, tv_my_publish, tv_to_me;
    private RelativeLayout rl_my_publish, rl_to_me;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    /**
     * Selected page, 0 for my posts and 1 for related to me; only onPageSelected writes it, and
     * setTextStyle and onPageScrolled read it.
     */
    private int currentIndex = 0;
    /**
     * Usable width, which is the session width minus 24dp; half of it is one tab's width, used for
     * both the underline's width and its slide distance.
     */
    private int screenWidth;
    private MyTieFragment myTieFragment;
    private RelatedToMeFragment relatedToMeFragment;
    /**
     * Set once a matching room is found in requestSuccess and never reset, so it also suppresses
     * the no-permission toast.
     */
    private boolean isExistRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_my_tie_activity);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        viewpager_my_tie = (ViewPager) findViewById(R.id.viewpager_my_tie);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        tv_new_message = (TextView) findViewById(R.id.tv_new_message);
        rl_my_publish = (RelativeLayout) findViewById(R.id.rl_my_publish);
        rl_to_me = (RelativeLayout) findViewById(R.id.rl_to_me);
        tv_my_publish = (TextView) findViewById(R.id.tv_my_publish);
        tv_to_me = (TextView) findViewById(R.id.tv_to_me);
        // A missing extra or a count of 0 hides the badge instead of showing "0".
        int tieCount = getIntent().getIntExtra("tie_count", 0);
        if (tieCount != 0) {
            tv_new_message.setText("" + tieCount);
        } else {
            tv_new_message.setVisibility(View.GONE);
        }
        rl_my_publish.setOnClickListener(this);
        rl_to_me.setOnClickListener(this);
        // For example, a 1080 px session width with dip2px(24) returning 72 gives 1008, so the
        // underline is 504 px wide.
        screenWidth = mSession.getWidth() - Utils.dip2px(this, 24);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2, Utils.dip2px(this, 1));
        iv_line.setLayoutParams(params);
        myTieFragment = new MyTieFragment();
        relatedToMeFragment = new RelatedToMeFragment();
        mFragmentList.add(myTieFragment);
        mFragmentList.add(relatedToMeFragment);
        // List order fixes the page indexes: 0 is MyTieFragment and 1 is RelatedToMeFragment,
        // matching onClick and the listener.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        viewpager_my_tie.setAdapter(mFragmentAdapter);
        viewpager_my_tie.setOnPageChangeListener(new MyPageChangeListener());
        // Highlights the first tab up front, because onPageSelected is not called for the page
        // shown initially.
        setTextStyle();
        HeaderBar mHeaderBar = HeaderBar.createCommomBack(this, "我的帖子", "", R.drawable.right_icon, this);
        setActivityHeaderStyle(mHeaderBar);
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        mHeaderBar.getHeaderLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back arrow returns result code 15 with an empty intent before
                // closing.
                setResult(15, new Intent());
                finish();
            }
        });
        iv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers only the two tab headers
        // and the right icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_my_publish: {
                viewpager_my_tie.setCurrentItem(0);
                break;
            }
            case R.id.rl_to_me: {
                viewpager_my_tie.setCurrentItem(1);
                break;
            }
            case R.id.iv_right: {
                // The property-data request reports back through requestSuccess or requestError on
                // this activity.
                if (!isLogin()) {
                    Toast.makeText(this, getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    intent.putExtra("Visitor", "visitor");
                    startActivity(intent);
                } else {
                    WizardAPI.getPropertyData(mContext, mSession.getUserId(), this);
                }
                break;
            }
        }
    }

    /**
     * 设置titletext的样式
     */
    public void setTextStyle() {
        // Index 1 turns "related to me" orange and greys my posts; any other index does the
        // reverse.
        if (currentIndex == 1) {
            tv_to_me.setTextColor(Color.parseColor("#FD9E44"));
            tv_my_publish.setTextColor(Color.parseColor("#666666"));
        } else {
            tv_to_me.setTextColor(Color.parseColor("#666666"));
            tv_my_publish.setTextColor(Color.parseColor("#FD9E44"));
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean isFirst = true;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_line.getLayoutParams();
            // Here i is the leftmost visible page and v its offset from 0 to 1, and both branches
            // compute the same margin. With two pages, i is 0 during any drag between them, so
            // with screenWidth 1008 and v 0.5 the margin is 0.5 * 504 = 252. When i is 1, the
            // params are reapplied unchanged.
            if (currentIndex == 0 && i == 0) {
                //切换到第二个Fragment跟着动
                params.leftMargin = (int) (v * (screenWidth / 2));
            } else if (currentIndex == 1 && i == 0) {
                //切换到第一个Fragment跟着动
                params.leftMargin = (int) (v * (screenWidth / 2));
            }
            iv_line.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int i) {
            // Updates the shared index before recoloring, because setTextStyle reads it.
            currentIndex = i;
            setTextStyle();
            // isFirst limits loadData to the first time page 1 is selected; later returns to that
            // page don't reload.
            if ((currentIndex == 1) && isFirst) {
                relatedToMeFragment.loadData();
                isFirst = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 接口成功回调
     *
     * @param jo          返回结果json
     * @param requestCode 接口请求类型
     */
    @Override
    public void requestSuccess(JSONObject jo, int requestCode) throws JSONException {
        super.requestSuccess(jo, requestCode);
        switch (requestCode) {
            case 25:
                // The response must carry "result" equal to the string "0". A missing "list" array
                // makes getJSONArray throw JSONException, which this method declares.
                if (jo.has("result") && jo.getString("result").toString().equals("0")) {
                    JSONArray jsonArray = jo.getJSONArray("list");
                    if (jsonArray.length() > 0) {
                        ArrayList<RoomBean> roomList = new ArrayList<>();
                        roomList.addAll(GsonUtil.getArrayList(jsonArray.toString(), RoomBean.class));
                        // The first room whose community code matches the session's opens the
                        // publish screen with type "1" and request code 14. This activity then
                        // finishes, and break stops the scan.
                        for (RoomBean roomBean : roomList) {
                            if (roomBean.getNewSmallCommunityCode().equals(mSession.getSmallCommunityCode())) {
                                isExistRoom = true;
                                Intent intent = new Intent(MyTieActivity.this, PublishSweetCircleActivity.class);
                                intent.putExtra("type", "1");
                                startActivityForResult(intent, 14);
                                finish();
                                break;
                            }
                        }
                        // The same no-permission toast appears on all three failure paths: a
                        // non-zero result, an empty list, or no matching room.
                        if (!isExistRoom) {
                            ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                        }
                    } else {
                        ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                    }
                } else {
                    ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                }
                break;
        }
    }

    /**
     * 接口失败回调
     *
     * @param error       返回结果error
     * @param requestCode 接口请求类型
     */
    @Override
    public void requestError(VolleyError error, int requestCode) {
        super.requestError(error, requestCode);
        // Failures are only logged; the user sees no message here.
        LogUtils.d("error is " + error.getMessage());
    }
}
