/*
 * Hosts a my-activities screen with two radio tabs, created and joined, each backed by its own
 * MyActivityFragment. Each fragment is built on first selection, added to ll_activity_area, and
 * after that only hidden or shown. The first tab is checked through a posted runnable so the
 * area's height can be handed to the fragment, and every onResume reloads page 1 of whichever
 * fragments exist. initData starts the same activity-type POST request as the community screen and
 * fills a fixed three-entry type array, while a tv_right click opens PublishActivity for a result.
 */
package com.syralio.ling.myactivity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.myactivity.fragment.MyActivityFragment;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityActivity extends VolleyBaseActivity {

    LinearLayout llPassportArea;
    // 当前选择的是那个类型
    RadioButton rb_create_activity;
    RadioButton rb_join_activity;

    Dialog propertyDialog;
    PopupWindow searchWindow;   //搜索活动类型窗口

    JSONArray activityTypeList; //全部活动类型
    JSONArray myActivityType;   //我的活动类型



    MyActivityFragment myCreateActivityFragment;  //我创建的
    MyActivityFragment myJoinActivityFragment;    //我参加的
    /**
     * activity区域
     */
    LinearLayout ll_activity_area;

    //动态添加fragment标记
    public static final String ALL_ACTIVITY = "allActivity";
    public static final String MY_ACTIVITY = "myActivity";
    //活动详情界面回执code
    public static final int ACTIVITY_DETAILS_CODE = 10001;

    //activity创建界面跳转code
    public static final int ACTIVITY_PUBLISH_CODE = 10032;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        initView();
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is no debounce here, so each resume reloads page 1 of every fragment created so
        // far; on the first resume none exist yet, because the tab check is posted.
        if(myCreateActivityFragment != null){
            myCreateActivityFragment.loadActivityList(1);
        }
        if(myJoinActivityFragment != null){
            myJoinActivityFragment.loadActivityList(1);
        }
    }

    /**
     * Unchecked events are ignored, so switching tabs triggers only one fragment transaction.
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
        HeaderBar.createCommomBack(this, "我的活动", getString(R.string.back), "发起", this);

        llPassportArea = (LinearLayout) findViewById(R.id.ll_passport_area);
        rb_create_activity = (RadioButton) findViewById(R.id.rb_create_activity);
        rb_join_activity = (RadioButton) findViewById(R.id.rb_join_activity);

        rb_create_activity.setOnCheckedChangeListener(changeListener);
        rb_join_activity.setOnCheckedChangeListener(changeListener);

        ll_activity_area = (LinearLayout) findViewById(R.id.ll_activity_area);
        // Posted so that the check, and with it the first showFragment call, runs after layout,
        // when ll_activity_area.getHeight() normally returns the measured height.
        ll_activity_area.post(new Runnable() {
            @Override
            public void run() {
                rb_create_activity.setChecked(true);
            }
        });

    }

    /**
     * 根据选择项显示相对应的活动列表fragment
     */
    public void showFragment(int id) {
        FragmentManager mFM = getSupportFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();
        // Both fragments are hidden before the chosen one is shown or added, so only the selected
        // tab's list is visible after commit.
        hideFragments(mFT);

        switch (id) {
            case R.id.rb_create_activity:
                if (myCreateActivityFragment != null) {
                    mFT.show(myCreateActivityFragment);
                } else {
                    // The created tab constructs its fragment with "1" and the joined tab with
                    // "2". Each fragment keeps its own argument.
                    myCreateActivityFragment = new MyActivityFragment("1");
                    // The height is captured once at creation, and the fragment field is kept for
                    // the activity's lifetime, so later resizes of the area are not passed on.
                    myCreateActivityFragment.listViewHeight = ll_activity_area.getHeight();
                    mFT.add(R.id.ll_activity_area, myCreateActivityFragment);
                }
                break;
            case R.id.rb_join_activity:
                if (myJoinActivityFragment != null) {
                    mFT.show(myJoinActivityFragment);
                } else {
                    myJoinActivityFragment = new MyActivityFragment("2");
                    myJoinActivityFragment.listViewHeight = ll_activity_area.getHeight();
                    mFT.add(R.id.ll_activity_area, myJoinActivityFragment);
                }

                break;
        }

        mFT.commit();
    }

    //隐藏所有fragment
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (myCreateActivityFragment != null) {
            fragmentTransaction.hide(myCreateActivityFragment);
        }
        if (myJoinActivityFragment != null) {
            fragmentTransaction.hide(myJoinActivityFragment);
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
            // org.json accepts this lenient literal with single-quoted values and unquoted keys; a
            // parse failure would be swallowed and leave myActivityType null.
            myActivityType = new JSONArray("[{id:'0',activityTypeName:'我的活动'},{id:'1',activityTypeName:'我发起的'},{id:'2',activityTypeName:'我参加的'}]");
        } catch (JSONException e) {
        }

    }

    /**
     * Returns ten entries that all hold the same typeName value.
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
        // The superclass handler runs first; tv_right then opens PublishActivity with
        // ACTIVITY_PUBLISH_CODE, and all other ids are left to the superclass.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // 到发起活动页面
                Intent intent_activity = new Intent(this, PublishActivity.class);
                startActivityForResult(intent_activity, ACTIVITY_PUBLISH_CODE);
                break;
        }
    }

    public void showMyActivityTypeList(View v) {
    }




    /**
     * 加载发起活动类型
     */
    public void loadPublishType() {

        //初始化Volley请求数据
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/listActivityType";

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
                // A result of "0" rebuilds activityTypeList with a synthetic 全部 entry (empty id)
                // at index 0, followed by the server's list in order; any other result keeps the
                // old list and shows a toast.
                if ("0".equals(response.optString("result"))) {
                    activityTypeList = new JSONArray();
                    JSONArray publishTypeList = response.optJSONArray("list");

                    try {
                        JSONObject bean = new JSONObject();
                        bean.put("id", "");
                        bean.put("activityTypeName", "全部");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including ACTIVITY_PUBLISH_CODE, are only forwarded to the superclass; the
        // fragments are refreshed by the onResume that follows.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
