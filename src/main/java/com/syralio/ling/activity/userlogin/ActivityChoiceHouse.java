/*
 * Lists the houses passed in the starting intent and, when one is tapped, stores its community,
 * room, user type and token in mSession, then reports the choice through WizardAPI with the phone
 * number read from the nearbySetting store. A reply with result "0" opens RefactorMainActivity and
 * finishes this screen; any other reply only shows its message. The static houselist feeds both
 * the click handler and HouseListAdapter, and index marks the row the adapter highlights.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityChoiceHouse extends VolleyBaseActivity implements AdapterView.OnItemClickListener {
    private HouseListAdapter hAdapter;
    private ListView ll_house_choice;
    private String phoneNumber = "";
    private String smallCommunityCode;
    private String roomCode;
    private String userType;
    /**
     * Static, so setList from the same package can set it, but initData replaces it with the
     * intent's list on every onCreate; it is null when the intent has no list, which the adapter
     * counts as empty.
     */
    static ArrayList<Map<String, String>> houselist;// 房屋list
    Tools tools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_choice_house);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);

        // initData has to run before the adapter is attached, because getCount reads houselist.
        initData();
        NewHeaderBar.createCommomBack(this, "选择房屋", this);
        hAdapter = new HouseListAdapter(this);
        ll_house_choice = (ListView) findViewById(R.id.ll_house_choice);
        ll_house_choice.setOnItemClickListener(this);
        ll_house_choice.setAdapter(hAdapter);
    }

    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int index = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // index is updated and the list redrawn before the request, so the highlight moves at
        // once.
        index = position;
        hAdapter.notifyDataSetChanged();
        smallCommunityCode = houselist.get(position).get("newSmallCommunityCode");
        roomCode = houselist.get(position).get("newRoomCode");
        userType = houselist.get(position).get("userType");
        String communityName = houselist.get(position).get("smallCommunityName");
        String roomName = houselist.get(position).get("roomName");
        String token = houselist.get(position).get("token");

        // Session values are written before the server call, so they stay set even when the reply
        // reports failure.
        mSession.setSmallCommunityCode(smallCommunityCode);
        mSession.setRoomCode(roomCode);
        mSession.setSmallCommunityName(communityName);
        mSession.setRoomName(roomName);
        mSession.setUserType(userType);
        mSession.setToneKey(token);

        WizardAPI.saveSelectRoom(this, phoneNumber, smallCommunityCode, roomCode, userType, this);
    }

    private void initData() {
        tools = new Tools(mContext.getApplicationContext(), "nearbySetting");
        // The registered mobile is read through Tools under the name nearbySetting, and this
        // number goes with every room selection.
        phoneNumber = tools.getValue("registerMobile");

        houselist = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("list");
    }

    static void setList(List<Map<String, String>> list2) {
        houselist = (ArrayList<Map<String, String>>) list2;
    }


    public class HouseListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        /**
         * 初始化
         *
         * @param ctx
         */
        public HouseListAdapter(Context ctx) {
            this.mContext = ctx;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return houselist == null ? 0 : houselist.size();
        }

        @Override
        public Object getItem(int position) {
            return houselist == null ? null : houselist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so colours set for an earlier selection do
            // not carry over.
            convertView = inflater.inflate(R.layout.housedata, null);
            TextView smallCommunityName = (TextView) convertView
                    .findViewById(R.id.h_smallCommunityName);
            // The text is the community name followed directly by the room name, e.g. Green Park
            // and 3-101 give Green Park3-101; if either is missing the row keeps the layout's own
            // text.
            if (houselist.get(position).get("roomName") != null
                    && houselist.get(position).get("smallCommunityName") != null) {

                smallCommunityName.setText(houselist.get(position)
                        .get("smallCommunityName").toString()
                        + houselist.get(position).get("roomName").toString());
            }
            LinearLayout ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
            // The selected row gets a white background and text in the app colour.
            if (index == position) {
                ll_room.setBackgroundColor(getResources().getColor(R.color.white));
                smallCommunityName.setTextColor(getResources().getColor(R.color.app_color));
            }
            return convertView;
        }
    }


    @Override
    public void requestSuccess(JSONObject response, int sign) {
        try {
            // A missing result or message field throws JSONException, which is only printed, so
            // the user sees nothing.
            if (response.getString("result").equals("0")) {
                ToastUtils.showToast(mContext, response.getString("message"));
                Intent myIntent = new Intent(mContext, RefactorMainActivity.class);
                enterActivityWithFinish(myIntent);
            } else {
                ToastUtils.showToast(mContext, response.getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first; only the header's left button closes the screen.
        if (v.getId() == R.id.ll_head_left) {
            finish();
        }
    }
}
