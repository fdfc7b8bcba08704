/*
 * Runs a keyword search over circle posts and shows the results in a list that cannot be pulled to
 * refresh. The keyword is sent through WizardAPI.getSharedData, either from the keyboard's search
 * action or from the search text view. The reply comes back to requestSuccess, which either binds
 * the returned notes to a new adapter or shows the empty view. Tapping a row opens the detail
 * screen using the same sharedBeens list. The header's right icon requests property data when
 * logged in, and a matching room in that reply opens the publish screen and closes this one.
 */
package com.syralio.ling.sweetcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.common.response.bean.SharedDataBean;
import com.syralio.ling.sweetcircle.adapter.SweeetCircleTieSearchAdapter;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the click listener and request callback to HeaderBar and
 * WizardAPI, so both its clicks and its network replies come back to the overrides below.
 */
public class SweetCircleTieSearchActivity extends VolleyBaseActivity {

    TextView tvTips;
    EditText etSearch;
    TextView tvSearch;
    HeaderBar mHeaderBar;
    /**
     * This flag is only ever set to true in this class and is never cleared; it records whether a
     * room matched the session's community code.
     */
    private boolean isExistRoom;
    PullToRefreshListView ptrlv;
    /**
     * This list is replaced on every successful search reply and is read by the row click listener
     * to build the detail intent.
     */
    List<SharedBean> sharedBeens;
    SweeetCircleTieSearchAdapter sctsAdapter;
    private FrameLayout not_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_sweet_circle_tie_search_activity);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        mHeaderBar = HeaderBar.createCommomBack(this,"圈子","",R.drawable.right_icon,this);

        tvTips = (TextView) findViewById(R.id.tvTips);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // The view with id tvCancel is reused as the search button; its label is set to "搜索"
        // below.
        tvSearch = (TextView) findViewById(R.id.tvCancel);
        ((ImageView) findViewById(R.id.iv_right)).setOnClickListener(this);
        ptrlv = (PullToRefreshListView) findViewById(R.id.ptrl_list_search);
        // With refresh disabled, the list only changes when a new search reply replaces the
        // adapter.
        ptrlv.setMode(PullToRefreshBase.Mode.DISABLED);
        not_data = (FrameLayout) findViewById(R.id.not_data);
        tvTips.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        tvSearch.setText("搜索");
        tvSearch.setVisibility(View.VISIBLE);
        tvSearch.setOnClickListener(this);

        setActivityHeaderStyle(mHeaderBar);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor action unconsumed, so the editor's default
                // handling still runs after search().
                return false;
            }
        });
        ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent is started even when the guard fails, and in that case it carries no
                // extras.
                Intent intent=new Intent(mContext, ReplyListDetailActivityNew.class);
                // list positions are offset by one for the pull-to-refresh header
                if (sharedBeens!=null&&sharedBeens.size()>=position){
                    intent.putExtra("forumNoteId",sharedBeens.get(position-1).getForumNoteId());
                    intent.putExtra("noteSource",sharedBeens.get(position-1).getNoteSource());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_right:
                if (isLogin()) {
                    // The property data reply for this user is handled in requestSuccess, where
                    // its room list is checked against the session community.
                    WizardAPI.getPropertyData(mContext,mSession.getUserId(),this);
                } else {
                    Toast.makeText(SweetCircleTieSearchActivity.this,
                            getResources().getString(R.string.tips_please_login),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SweetCircleTieSearchActivity.this,
                            UserLoginActivity.class);
                    // This extra is the only data passed to the login screen from here.
                    intent.putExtra("Visitor", "visitor");
                    startActivity(intent);
                }
                break;
            case R.id.tvCancel:
                search();
                break;
            default:
                break;
        }
    }

    public void search(){
        LogUtils.d("-------------搜索");
        // TextUtils.isEmpty only tests for null or zero length, so a keyword made only of spaces
        // is still sent.
        if (!TextUtils.isEmpty(etSearch.getText().toString())){
            // The fixed arguments "1" and "10" and the null argument are sent on every search; the
            // session supplies the community code and user id.
            WizardAPI.getSharedData(mContext,"1","10",null,mSession.getSmallCommunityCode(),mSession.getUserId(),etSearch.getText().toString(),this);
        }else {
            ToastUtils.showToast(mContext,"搜索内容不能为空");
        }
    }

    @Override
    public void requestSuccess(JSONObject jsonObject, int serviceCode) throws JSONException {
        super.requestSuccess(jsonObject, serviceCode);
        switch (serviceCode) {
            case 25:
                // A reply counts as accepted only when result equals "0"; every other case falls
                // through to the same not-resident toast.
                if(jsonObject.has("result")&&jsonObject.getString("result").toString().equals("0")){
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if(jsonArray.length()>0){
                        ArrayList<RoomBean> mList = new ArrayList<RoomBean>();
                        mList.addAll(GsonUtil.getArrayList(jsonArray.toString(), RoomBean.class));
                        for (RoomBean roomBean : mList) {
                            // The first room whose community code equals the session's opens the
                            // publish screen with type "1" and request code 14, then finishes this
                            // activity and stops the loop.
                            if(roomBean.getNewSmallCommunityCode().equals(mSession.getSmallCommunityCode())){
                                isExistRoom = true;
                                Intent intent = new Intent(SweetCircleTieSearchActivity.this, PublishSweetCircleActivity.class);
                                intent.putExtra("type", "1");
                                startActivityForResult(intent, 14);
                                finish();
                                break;
                            }
                        }
                        // For example, with two rooms and neither matching, the loop ends without
                        // setting the flag and the toast is shown once.
                        if (!isExistRoom) {
                            ToastUtils.showToast(mContext,"对不起！您未入住，暂无权限使用此功能");
                        }
                    }else{
                        ToastUtils.showToast(mContext,"对不起！您未入住，暂无权限使用此功能");
                    }
                }else{
                    ToastUtils.showToast(mContext,"对不起！您未入住，暂无权限使用此功能");
                }
                break;
            case 34:
                // Visibility is reset before parsing so an earlier empty state is cleared; if
                // result is not "0", the list stays visible with its previous adapter.
                ptrlv.setVisibility(View.VISIBLE);
                not_data.setVisibility(View.GONE);
                if ("0".equals(jsonObject.optString("result"))){
                    sharedBeens=GsonUtil.getBean(jsonObject.toString(), SharedDataBean.class).getNoteList();
                    if (sharedBeens!=null && sharedBeens.size() > 0) {
                        // The adapter takes the text currently in the edit box when the reply
                        // arrives, which may differ from the keyword that was sent.
                        sctsAdapter = new SweeetCircleTieSearchAdapter(mContext, sharedBeens,etSearch.getText().toString());
                        ptrlv.setAdapter(sctsAdapter);
                    } else {
                        // An empty list is still bound as a new adapter so that the old rows are
                        // dropped before the empty view is shown; a null list is passed through as
                        // null.
                        if (sharedBeens!=null) {
                            sharedBeens.clear();
                        }
                        sctsAdapter = new SweeetCircleTieSearchAdapter(mContext, sharedBeens,etSearch.getText().toString());
                        ptrlv.setAdapter(sctsAdapter);
                        ptrlv.setVisibility(View.GONE);
                        not_data.setVisibility(View.VISIBLE);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void requestError(VolleyError volleyError, int serviceCode) {
        super.requestError(volleyError, serviceCode);
        // Errors are only logged, so the list and the empty view keep their previous state.
        LogUtils.d("error is "+volleyError.getMessage());
    }
}
