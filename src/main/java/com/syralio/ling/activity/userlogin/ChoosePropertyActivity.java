/*
 * Lists the communities of the city passed in "id" and "name" and handles a tap by mode. onCreate
 * fetches the list through WizardAPI, requestSuccess fills communityList in place, and onItemClick
 * either returns the choice or switches to it. For a logged-in user, switching waits for the
 * setCommunity post to succeed before switchTo updates the session and opens the main page. Guests
 * go straight to switchTo.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择小区：列出所给城市（id、name）的小区。propertyMode 为 "property_select" 时把所选小区
 * （id、name）返回；为 "property_switch" 时切换到该小区：已登录的用户先报给服务器，
 * 游客只记在本机，然后进入首页。
 */
public class ChoosePropertyActivity extends VolleyBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * This is the adapter's backing list: change it in place and notify the adapter, never
     * reassign it.
     */
    private final ArrayList<Map<String, String>> communityList = new ArrayList<>();
    private SimpleAdapter adapter;
    private String propertyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_list);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        String cityName = getIntent().getStringExtra("name");
        // Without a city name the title is just "选择小区"; with one, the name and a dot come first.
        HeaderBar.createCommomBack(this, cityName == null ? "选择小区" : cityName + " · 选择小区",
                getString(R.string.back), this);
        propertyMode = getIntent().getStringExtra("propertyMode");

        ListView listView = (ListView) findViewById(R.id.lv_choose);
        adapter = new SimpleAdapter(this, communityList, R.layout.listitem_community,
                new String[]{"smallCommunityName"}, new int[]{R.id.h_smallCommunityName});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showprocessdialog();
        // The city name and code from the Intent select the communities. The answer arrives in
        // requestSuccess or requestError.
        WizardAPI.getAreaCommunity(this, cityName, getIntent().getStringExtra("id"), "", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before branching and kept final, so the anonymous response listener can still use
        // them after the click returns.
        final String code = communityList.get(position).get("smallCommunityCode");
        final String name = communityList.get(position).get("smallCommunityName");
        if ("property_select".equals(propertyMode)) {
            Intent data = new Intent();
            data.putExtra("id", code);
            data.putExtra("name", name);
            setResult(RESULT_OK, data);
            finish();
        } else if (isLogin()) {
            JSONObjectUtil body = new JSONObjectUtil();
            // A failed put is only logged, so the request still goes out with whatever fields were
            // set.
            try {
                body.put("mobile", mSession.getRegisterMobile2());
                body.put("smallCommunityCode", code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showprocessdialog();
            executeRequest(new JsonObjectRequest(Request.Method.POST, UrlConstants.getBcpServerUrl() + ":"
                    + UrlConstants.getBcpServerPort() + "/mobileInterface/user/regist/setCommunity", body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dismissdialog();
                            // Only result "0" switches. Otherwise the server message is shown and
                            // the page stays open.
                            if ("0".equals(response.optString("result"))) {
                                switchTo(code, name);
                            } else {
                                ToastUtils.showToast(mContext, response.optString("message"));
                            }
                        }
                    }, errorListener()));
        } else {
            // Not logged in: the choice goes only to the session.
            switchTo(code, name);
        }
    }

    /** 记下当前小区（尚无房屋），进入首页 */
    private void switchTo(String code, String name) {
        // The room is reset to empty so no room from the previous community stays paired with the
        // new one.
        mSession.setSmallCommunityCode(code);
        mSession.setSmallCommunityName(name);
        mSession.setRoomCode("");
        mSession.setRoomName("");
        Intent main = new Intent(this, RefactorMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a main page already in the task and finishes everything
        // above it, instead of stacking a new one.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        // RESULT_OK is what makes ChooseCityActivity close as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void requestSuccess(JSONObject response, int tag) {
        dismissdialog();
        try {
            if ("0".equals(response.getString("result"))) {
                JSONArray list = response.getJSONArray("list");
                // Cleared before refilling so a repeated response does not duplicate rows. A
                // missing field stops parsing in the catch, where it is only logged.
                communityList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("smallCommunityCode", item.getString("smallCommunityCode"));
                    map.put("smallCommunityName", item.getString("smallCommunityName"));
                    communityList.add(map);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(mContext, response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestError(VolleyError error, int tag) {
        dismissdialog();
        showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
    }
}
