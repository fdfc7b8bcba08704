/*
 * Shows the community records passed from ActivityChoiceCommunity, lets the user pick one and
 * posts that pick to the server's setCommunity path. The first record is preselected in init, and
 * every pick, that one included, stores its name and newSmallCommunityCode in mSession and in the
 * fields getcommunityCode later reads. index is shared between the click handler and
 * CommunityListAdapter, which colours the row at index. Pressing OK sends the mobile number with
 * the chosen code, and a result of "0" opens RefactorMainActivity.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ActivityChoiceCommunitySecond extends VolleyBaseActivity {

    private ArrayList<Map<String, String>> mlist;//小区list
    private ListView ll_addname_choice;
    /**
     * Position of the chosen row; starts at 0 so the first record is selected before any tap.
     */
    private int index = 0;
    private TextView communityName;
    private Button submit, commcancle;
    private CommunityListAdapter adapter;
    private String phoneNum = "";
    private Bundle bundle;
    private String smallCommunityCode;
    private String cache_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_choice_community);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        LogUtils.d("ActivityChoiceCommunitySecond------------------");

        bundle = getIntent().getExtras();
        // The sender wraps the record list as element 0 of a parcelable list, so it is unwrapped
        // here; the raw cast does no type check on the maps.
        mlist = (ArrayList) bundle.getParcelableArrayList("list").get(0);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        HeaderBar.createCommomBack(this, "选择小区", getString(R.string.back), this);
        submit = (Button) findViewById(R.id.community_choice_ok);
        submit.setOnClickListener(this);
        commcancle = (Button) findViewById(R.id.choice_address_cancel);
        commcancle.setOnClickListener(this);
        communityName = (TextView) findViewById(R.id.Community_name);
        ll_addname_choice = (ListView) findViewById(R.id.ll_addname_choice);
        adapter = new CommunityListAdapter(mContext);
        ll_addname_choice.setAdapter(adapter);
        ll_addname_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting index before notifyDataSetChanged lets getView move the highlight to
                // this row.
                index = position;
                // The name label only changes when the record has a name, while the code below is
                // read with no check, so a record without newSmallCommunityCode throws on
                // toString.
                if (mlist.get(position).get("smallCommunityName") != null) {
                    communityName.setText(mlist.get(position).get("smallCommunityName"));
                }

                smallCommunityCode = mlist.get(position).get("newSmallCommunityCode").toString();
                // 取小区名字 (cache)
                cache_name = mlist.get(position).get("smallCommunityName");
                // Written to the session on every tap, before OK is pressed, so the session holds
                // the last tapped community even if the user cancels.
                mSession.setSmallCommunityName(cache_name, false);
                mSession.setSmallCommunityCode(smallCommunityCode, false);
                adapter.notifyDataSetChanged();
            }
        });

        // index is still 0 here, so the first record is always preselected; this needs a non-empty
        // list whose first record has both a name and a code, and the previous screen only opens
        // this one with at least one record.
        if (index == 0) {
            communityName.setText(mlist.get(index).get("smallCommunityName"));
            smallCommunityCode = mlist.get(index).get("newSmallCommunityCode").toString();
            cache_name = mlist.get(index).get("smallCommunityName").toString();
            mSession.setSmallCommunityName(cache_name, false);
            mSession.setSmallCommunityCode(smallCommunityCode, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the two buttons are told apart by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.choice_address_cancel:
                exitActivity();
                break;

            case R.id.community_choice_ok:
                if (index == -1) {
                    ToastUtils.showToast(this, "请先选择小区");
                } else {
                    send_to_service();
                }
                break;
        }
    }

    private void send_to_service() {
        StringBuffer url = new StringBuffer();
        // The URL is the server URL, a colon, the port and then the path, e.g. a server value S
        // with port 8080 gives S:8080/mobileInterface/user/regist/setCommunity.
        url.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort()).append
                ("" + "/mobileInterface/user/regist/setCommunity");
        // The body is built when the request is created, so it carries the smallCommunityCode
        // chosen at the moment OK is pressed.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url.toString(),
                getcommunityCode(),
                communityResponseListener(), errorListener());
        executeRequest(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> communityResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs result present and equal to the string "0"; this screen stays
                    // open under the new one. A missing message field throws and is only printed.
                    if (response.has("result")
                            && "0".equals(response.getString("result"))) {
                        ToastUtils.showToast(mContext, response.getString("message"));
                        Intent myIntent = new Intent(ActivityChoiceCommunitySecond.this, RefactorMainActivity.class);
                        startActivity(myIntent);
                    } else {
                        ToastUtils.showToast(mContext, response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private JSONObject getcommunityCode() {
        JSONObjectUtil toServer = new JSONObjectUtil();

        try {
            // The body is {mobile, smallCommunityCode}, with the mobile number taken from the
            // session. If a put throws, the object built so far is still returned and sent.
            phoneNum = mSession.getRegisterMobile2();
            toServer.put("mobile", phoneNum);

            toServer.put("smallCommunityCode", smallCommunityCode);
            Log.i("1111", toServer + "");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return toServer;
    }

    private class CommunityListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private String communityCode;

        private CommunityListAdapter(Context ctx) {
            this.mContext = ctx;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated per row, so the colour set below never stays on a row that
            // is no longer at index.
            convertView = inflater.inflate(R.layout.communitydata, null);
            TextView city = (TextView) convertView.findViewById(R.id.city_name);
            TextView town = (TextView) convertView.findViewById(R.id.town_name);

            LinearLayout ll_chose = (LinearLayout) convertView.findViewById(R.id.ll_chose);
            TextView small_community_name = (TextView) convertView.findViewById(R.id.small_community_name);
            if (position == index) {
                ll_chose.setBackgroundColor(getResources().getColor(R.color.app_color));
            }
            city.setText(mlist.get(position).get("city"));
            town.setText(mlist.get(position).get("town"));

            small_community_name.setText(mlist.get(position).get("smallCommunityName"));
            communityCode = mlist.get(position).get("newSmallCommunityCode");

            return convertView;
        }
    }

}
