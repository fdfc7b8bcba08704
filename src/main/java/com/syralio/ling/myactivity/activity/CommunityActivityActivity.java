/*
 * Hosts a two-tab community activity screen: radio buttons switch between an all-activities
 * fragment and a my-activities fragment inside ll_activity_area. Each fragment is created on first
 * selection and after that is only hidden or shown. Tapping the tab that is already checked opens
 * a dropdown PopupWindow of activity types, and the picked id is passed to that tab's fragment as
 * a search filter. The all-activities types come from a POST request whose result is prefixed with
 * a synthetic 全部 entry, while the my-activities types are a fixed three-entry array. Returning
 * from the publish screen with RESULT_OK resets both tabs to their first type, and onResume
 * reloads page 1 of any existing fragment, at most once per 600 ms.
 */
package com.syralio.ling.myactivity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.adapter.SelectItemAdapter;
import com.syralio.ling.myactivity.fragment.AllActivityFragment;
import com.syralio.ling.myactivity.fragment.MyActivityFragment;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动
 */
public class CommunityActivityActivity extends VolleyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    AllActivityFragment allActivityFragment;  //全部活动
    MyActivityFragment myActivityFragment;    //我的活动
    public boolean isShowOnlyMyActivity = false;
    /**
     * activity区域
     */
    LinearLayout ll_activity_area;
    //判断重复点击
    private long firstMillis = 0;
    /**
     * Debounce window in milliseconds used by both the onCreate and onResume checks; a call less
     * than 600 ms after the last accepted one is ignored.
     */
    private long timeLong = 600;

    LinearLayout llPassportArea;
    // 当前选择的是那个类型
    RadioButton rb_all_activity;
    RadioButton rb_my_activity;

    Dialog propertyDialog;
    PopupWindow searchWindow;   //搜索活动类型窗口

    /**
     * Null until the type request succeeds; once filled by loadPublishTypeListenere, index 0 holds
     * the synthetic 全部 entry with an empty id, which onActivityResult relies on when it resets the
     * tab.
     */
    JSONArray activityTypeList; //全部活动类型
    JSONArray myActivityType;   //我的活动类型

    //动态添加fragment标记
    //全部活动
    public static final String ALL_ACTIVITY = "allActivity";
    //我的活动
    public static final String MY_ACTIVITY = "myActivity";
    //活动详情界面回执code
    public static final int ACTIVITY_DETAILS_CODE = 10001;

    /**
     * Created on the first popup and then reused for both tabs; its curArea tells onItemClick
     * which fragment a picked row belongs to.
     */
    SelectItemAdapter itemAdapter;  //activity类型适配器

    //activity创建界面跳转code
    public static final int ACTIVITY_PUBLISH_CODE = 10032;
    /**
     * Time of the last accepted onResume reload; it starts at 0, so the first check fails only if
     * system uptime is under 600 ms.
     */
    private long onresumeMillis = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activity_);
        initView();
        //是否重复点击
        long nowTime = SystemClock.uptimeMillis();
        // firstMillis is 0 on a fresh instance, so times equals the uptime since boot, and
        // initData runs unless the device booted less than 600 ms ago.
        long times = nowTime - firstMillis;
        if (times > timeLong){
            firstMillis = nowTime;
            //初始化数据
            initData();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        //是否重复点击
        long nowTime3 = SystemClock.uptimeMillis();
        long times3 = nowTime3 - onresumeMillis;
        // On the first resume right after onCreate both fragments are still null because the tab
        // check is posted, so only later resumes reload; for example, resumes at 10000 ms and
        // 10400 ms produce a single reload.
        if (times3 > timeLong){
            onresumeMillis = nowTime3;
            if(allActivityFragment != null){
                allActivityFragment.loadActivityList(1);
            }
            if(myActivityFragment != null){
                myActivityFragment.loadActivityList(1);
            }
        }
    }

    /**
     * Reacts only when a button becomes checked, so unchecking the previous tab does not start a
     * second fragment transaction.
     */
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                // 显示选中项对应的活动列表
                showFragment(compoundButton.getId());
            }
        }
    };

    /**
     * 初始化View
     */
    public void initView() {
        HeaderBar.createCommomBack(this, "社区活动", getString(R.string.back), "发起", this);

        llPassportArea = (LinearLayout) findViewById(R.id.ll_passport_area);
        rb_all_activity = (RadioButton) findViewById(R.id.rb_all_activity);
        rb_my_activity = (RadioButton) findViewById(R.id.rb_my_activity);
        findViewById(R.id.v_all_activity).setOnClickListener(this);
        findViewById(R.id.v_my_activity).setOnClickListener(this);

        rb_all_activity.setOnCheckedChangeListener(changeListener);
        rb_my_activity.setOnCheckedChangeListener(changeListener);

        findViewById(R.id.iv_back).setOnClickListener(this);

        Tools mTools = new Tools(mContext, "nearbySetting");
        //根据用户类型判断是否拥有发起活动权限
        if (!AbStrUtil.isEmpty(mTools.getValue("userType")) && !"0".equals(mTools.getValue("userType"))) {
            findViewById(R.id.tv_right).setOnClickListener(this);
        } else {
            //隐藏发起activity按钮
            findViewById(R.id.tv_right).setVisibility(View.GONE);
        }

        ll_activity_area = (LinearLayout) findViewById(R.id.ll_activity_area);
        // Checking the first tab is posted rather than done directly, so it runs after the area
        // has normally been laid out and showFragment can read a real height from
        // ll_activity_area.getHeight().
        ll_activity_area.post(new Runnable() {
            @Override
            public void run() {
                rb_all_activity.setChecked(true);
            }
        });

    }

    /**
     * 根据选择项显示相对应的活动列表fragment
     */
    public void showFragment(int id) {
        FragmentManager mFM = getSupportFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();
        // Both fragments are hidden first, so whichever of the two tab ids arrives, exactly that
        // tab's fragment is visible after commit.
        hideFragments(mFT);

        switch (id) {
            case R.id.rb_all_activity:
                if (allActivityFragment != null) {
                    mFT.show(allActivityFragment);
                } else {
                    allActivityFragment = new AllActivityFragment();
                    //传入activity区域高度
                    allActivityFragment.listViewHeight = ll_activity_area.getHeight();
                    // The height is read only at creation, so later size changes of the area are
                    // not passed to the fragment.
                    mFT.add(R.id.ll_activity_area, allActivityFragment);
                }
                break;
            case R.id.rb_my_activity:
                if (myActivityFragment != null) {
                    mFT.show(myActivityFragment);
                } else {
                    myActivityFragment = new MyActivityFragment();
                    //传入activity区域高度
                    myActivityFragment.listViewHeight = ll_activity_area.getHeight();
                    mFT.add(R.id.ll_activity_area, myActivityFragment);
                }

                break;
        }

        mFT.commit();
    }

    //隐藏所有fragment
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (allActivityFragment != null) {
            fragmentTransaction.hide(allActivityFragment);
        }
        if (myActivityFragment != null) {
            fragmentTransaction.hide(myActivityFragment);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        //获取全部列表活动类型
        loadPublishType();
        //我的活动静态数据
        try {
            // org.json accepts this lenient literal with single-quoted values and unquoted keys;
            // if parsing failed, the empty catch would leave myActivityType null, which
            // onActivityResult's null check skips.
            myActivityType = new JSONArray("[{id:'0',activityTypeName:'我的活动'},{id:'1',activityTypeName:'我发起的'},{id:'2',activityTypeName:'我参加的'}]");
        } catch (JSONException e) {
        }

    }

    /**
     *
     * @param view       点击的view
     * @param activityTypeList     显示类型列表
     * @param rolekey    列表中显示字段
     * @param curArea    当前点击的是全部活动还是我的活动
     */
    private void showActivityTypeList(View view, JSONArray activityTypeList, String rolekey, String curArea) {
        // 获取点击view得宽度
        int pWidth = view.getWidth();
        int pLeft = view.getLeft();

        //搜索栏左右间距
        int Margin = Utils.dip2px(mContext, 5);

        // 显示检索弹出列表框
        if (searchWindow == null) {
            View view1 = getLayoutInflater().inflate(R.layout.dialog_item2, null);
            // The window is built once, using the session's width and full height; its translucent
            // black background dims the screen, and a tap on that content area outside the list
            // dismisses it.
            searchWindow = new PopupWindow(view1, mSession.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置半透明背景
            searchWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
            searchWindow.getBackground().setAlpha(100);

            // 设置点击窗口外边窗口消失
            searchWindow.setFocusable(true);
            searchWindow.setOutsideTouchable(true);
            // 点击内容区域时关闭窗口
            searchWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchWindow.dismiss();
                }
            });
        }

        // 对信息的设置
        ListView mlistview = (ListView) searchWindow.getContentView().findViewById(R.id.dialoglist);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mlistview.getLayoutParams();
        mLayoutParams.width = pWidth;
        //设置view显示数量
        int showSize = 0;
        // A null list or ten or more types both give ten rows, so longer lists scroll; for
        // example, the three my-activity types give (3 * 37) - 1 = 110 dp of height, and ten rows
        // give 369 dp.
        if (activityTypeList != null && activityTypeList.length() < 10) {
            showSize = activityTypeList.length();
        } else {
            showSize = 10;
        }
        //View高 == view显示数量 * view的单位高度之和 - 1
        mLayoutParams.height = Utils.dip2px(mContext, (showSize * 37) - 1);
        //根据当前点击是全部活动还是我的活动来设置列表位置
        mLayoutParams.leftMargin = ALL_ACTIVITY.equals(curArea)?Margin:Margin + pWidth + 1;
        mlistview.setLayoutParams(mLayoutParams);
        // On later calls the shared adapter gets the new array and area before
        // notifyDataSetChanged, so both the rows and the onItemClick routing match the tab just
        // tapped.
        if (itemAdapter == null) {
            // 活动类型列表展开
            itemAdapter = new SelectItemAdapter(activityTypeList, this, rolekey, curArea);
            itemAdapter.setCurArea(curArea);
            mlistview.setAdapter(itemAdapter);

            mlistview.setOnItemClickListener(this);
        } else {
            itemAdapter.setCurArea(curArea);
            itemAdapter.setAreaArray(activityTypeList);
            itemAdapter.notifyDataSetChanged();
        }

        // Calling this again while the popup is open closes it, so repeated taps on the checked
        // tab toggle the list.
        if (!searchWindow.isShowing()) {
            // 设置显示位置
            searchWindow.showAsDropDown(view, Margin, Margin);
        } else {
            searchWindow.dismiss();
        }
    }

    /**
     * Builds a fixed list of ten entries, each holding the same typeName value.
     */
    public JSONArray initActivityType() {
        JSONArray activityTypeList = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject detail = new JSONObject();
            try {
                detail.put("typeName", "南山中山小区");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activityTypeList.put(detail);
        }

        return activityTypeList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_right:
                // 到发起活动页面
                Intent intent_activity = new Intent(this, PublishActivity.class);
                startActivityForResult(intent_activity, ACTIVITY_PUBLISH_CODE);
                break;
            case R.id.v_all_activity:   //全部活动
                // A first tap only switches to this tab; a tap on the tab that is already checked
                // opens its type popup with the server-loaded types.
                if (rb_all_activity.isChecked()) {
                    showActivityTypeList(v, activityTypeList, "activityTypeName", ALL_ACTIVITY);
                } else {
                    rb_all_activity.setChecked(true);
                }
                break;
            case R.id.v_my_activity:    //我的活动
                if (rb_my_activity.isChecked()) {
                    showActivityTypeList(v, myActivityType, "activityTypeName", MY_ACTIVITY);
                } else {
                    rb_my_activity.setChecked(true);
                }
                break;
        }
    }



    /**
     * 加载发起活动类型
     */
    public void loadPublishType() {

        //初始化Volley请求数据
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/listActivityType";

        // The reply goes to loadPublishTypeListenere, and failures go to the inherited
        // errorListener through VolleyBaseActivity's executeRequest.
        executeRequest(new JsonObjectRequest(Request.Method.POST, url,
                new JSONObjectUtil(),
                loadPublishTypeListenere(),
                errorListener()));
    }

    /**
     * 加载活动类型listener
     *
     * @return
     */
    private Response.Listener<JSONObject> loadPublishTypeListenere() {

        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Only result "0" replaces activityTypeList; any other result keeps the previous
                // list and shows a toast.
                if ("0".equals(response.optString("result"))) {
                    activityTypeList = new JSONArray();
                    JSONArray publishTypeList = response.optJSONArray("list");

                    try {
                        JSONObject bean = new JSONObject();
                        bean.put("id", "");
                        bean.put("activityTypeName", "全部");
                        // The synthetic 全部 entry with an empty id is placed first, so index 0
                        // always stands for all types, and the server types follow in their own
                        // order; for example, two server types give a three-entry list.
                        activityTypeList.put(0, bean);
                        for (int i = 0; i < publishTypeList.length(); i++) {
                            activityTypeList.put(publishTypeList.opt(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(mContext, "message");
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (searchWindow != null) {
            searchWindow.dismiss();
        }
        // The popup is closed first; the row position then indexes the adapter's current array,
        // and curArea decides whether the record's id and name go to the all-activities or the
        // my-activities tab.
        JSONObject record = (JSONObject) itemAdapter.getItem(position);
        if (itemAdapter != null && ALL_ACTIVITY.equals(itemAdapter.getCurArea())) {   //全部活动
            allActivityFragment.activityTypeSearch(record.optString("id"));
            // The chosen type name replaces the tab label, so the tab shows the active filter
            // until another type is picked or a publish resets it.
            rb_all_activity.setText(record.optString("activityTypeName"));
        } else if (itemAdapter != null && MY_ACTIVITY.equals(itemAdapter.getCurArea())) {    //我的活动
            myActivityFragment.activityTypeSearch(record.optString("id"));
            rb_my_activity.setText(record.optString("activityTypeName"));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_PUBLISH_CODE: //activity 发布
                // After a successful publish, each existing fragment is searched again with entry
                // 0 of its type list (全部 for all activities, id "0" 我的活动 for mine), and the tab
                // labels return to those names.
                if (resultCode == RESULT_OK) {
                    //选择全部活动类型
                    if (allActivityFragment != null) {
                        if (activityTypeList != null && activityTypeList.length() > 0) {
                            JSONObject record = activityTypeList.optJSONObject(0);
                            allActivityFragment.activityTypeSearch(record.optString("id"));
                            rb_all_activity.setText(record.optString("activityTypeName"));
                        }
                    }

                    //选择我的活动
                    if (myActivityFragment != null) {
                        if (myActivityType != null && myActivityType.length() > 0) {
                            JSONObject record = myActivityType.optJSONObject(0);
                            myActivityFragment.activityTypeSearch(record.optString("id"));
                            rb_my_activity.setText(record.optString("activityTypeName"));
                        }
                    }
                }
                break;
            default:
                break;
        }


    }

    public void showMyActivityTypeList(View v) {
    }
}
