/*
 * Sends the typed text to a WizardAPI search on every edit, keeps only the returned records whose
 * values contain that text, and lists them. Tapping a row sends its smallCommunityName to a second
 * WizardAPI call, and that reply's records are passed on to ActivityChoiceCommunitySecond. Replies
 * for both calls arrive in requestSuccess, where the sign value picks the branch: sign 40 fills
 * SmallCommunityList, which MyAdapter draws, and sign 41 fills communitylist and opens the next
 * screen. Both lists are static, so both back routes clear the search results before leaving.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChoiceCommunity extends VolleyBaseActivity {

    private static final String TAG = "Activity_Choice_Community";
    private MyAdapter mAdapter;
    /**
     * Static, so it outlives the activity and is shared by every instance; onCreate replaces it
     * with a new list on each start.
     */
    private static ArrayList<Map<String, String>> communitylist = new ArrayList<>();//小区list
    /**
     * Also static but never reassigned here, so rows from an earlier visit stay unless cleared;
     * both back paths clear it before leaving.
     */
    private static ArrayList<Map<String, String>> SmallCommunityList = new ArrayList<>();//小区list
    private ListView mlistView;
    /**
     * Read again when a sign 40 reply is filtered, so filtering uses the latest text, which may be
     * newer than the text that request was sent with.
     */
    private CharSequence edtName;//搜索框拿到的具体数值
    private String name;
    private EditText choice_community_edt;
    private boolean type = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_search_community);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        communitylist = new ArrayList<>();
        init();
    }

    private void init() {
        HeaderBar.createCommomBack(this, "查找小区", getString(R.string.back), this);
        // 搜索小区
        choice_community_edt = (EditText) findViewById(R.id.choice_community_edt);
        // Fires on every edit, deletions included, so each change sends its own request; mAdapter
        // is created a few lines below, which works because the callback only runs once the user
        // types.
        choice_community_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e("onTextChanged");
                edtName = s;
                // Clearing before the request empties the list at once, so rows for the old text
                // do not stay on screen while the reply is pending.
                if (type) {
                    SmallCommunityList.clear();
                    mAdapter.notifyDataSetChanged();
                    WizardAPI.searchCommumityName(ActivityChoiceCommunity.this,
                            edtName.toString(), ActivityChoiceCommunity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mlistView = (ListView) findViewById(R.id.list_show_community);
        mAdapter = new MyAdapter(this);
        // The ListView gets its adapter only when a sign 40 or 41 reply calls setAdapter, so
        // before the first reply it shows nothing.
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes SmallCommunityList, the same list getCount and getView
                // read, so rows and data line up; the record must have a smallCommunityName or
                // toString throws.
                name = SmallCommunityList.get(position).get("smallCommunityName").toString();
                // The dialog opened here is closed by dismissdialog at the start of
                // requestSuccess.
                showprocessdialog(false);
                WizardAPI.findCummunityArea(ActivityChoiceCommunity.this, name, ActivityChoiceCommunity.this);
            }
        });
    }


    private class MyAdapter extends BaseAdapter {


        private LayoutInflater inflater;

        private MyAdapter(Context ct) {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return SmallCommunityList == null ? 0 : SmallCommunityList.size();
        }

        @Override
        public Object getItem(int position) {
            return SmallCommunityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.listitem_community, null);
            TextView smallCommunityName = (TextView) convertView.findViewById(R.id.h_smallCommunityName);
            smallCommunityName.setText(SmallCommunityList.get(position).get("smallCommunityName"));
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_head_left://返回
                SmallCommunityList.clear();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestSuccess(JSONObject response, int sign) {
        // Runs before any parsing, for failed results as well, so the dialog from a row tap is
        // closed whatever the reply holds.
        dismissdialog();
        try {
            // The list array is read before the switch, so a successful reply with no "list" field
            // throws JSONException, which the catch below only prints.
            if (response.getString("result").equals("0")) {
                JSONArray reArray = response.getJSONArray("list");
                switch (sign) {
                    // 查找小区所在区域
                    case 41:
                        // Each record's fields are copied as strings whatever their JSON type,
                        // e.g. {"city":"X","id":5} becomes {city=X, id=5}.
                        communitylist.clear();
                        for (int i = 0; i < reArray.length(); i++) {
                            JSONObject a = reArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            Iterator<String> it = a.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                map.put(key, a.getString(key));
                            }
                            communitylist.add(map);
                        }

                        // With no records the user stays here and sees the server's message;
                        // otherwise the search results are cleared, so coming back to this
                        // still-open screen shows an empty list.
                        if (communitylist.size() > 0) {
                            SmallCommunityList.clear();
                            mAdapter.notifyDataSetChanged();
                            mlistView.setAdapter(mAdapter);

                            Intent intent = new Intent(mContext, ActivityChoiceCommunitySecond.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("visitor", getIntent().getStringExtra("visitor"));
                            // The whole list is wrapped as the single element of another list
                            // under "list"; ActivityChoiceCommunitySecond reads element 0 to get
                            // it back. The visitor extra is passed on unchanged.
                            ArrayList list = new ArrayList<>();
                            list.add(communitylist);
                            bundle.putParcelableArrayList("list", list);
                            intent.putExtras(bundle);
                            enterAtivityNotFinish(intent);
                        } else {
                            ToastUtils.showToast(mContext, response.getString("message"));
                        }
                        break;

                    // 按名称搜索小区
                    case 40:

                        // Each reply replaces the shown results.
                        SmallCommunityList.clear();
                        // Example with typed text "Park": {smallCommunityName=Green Park,
                        // city=Oslo} matches through its name and is added whole;
                        // {smallCommunityName=Lake View, city=Parkton} also matches, through city;
                        // {smallCommunityName=Lake View, city=Oslo} is dropped. Keys are never
                        // tested, only values.
                        for (int i = 0; i < reArray.length(); i++) {
                            JSONObject a = reArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            Iterator<String> it = a.keys();
                            boolean matched = false;
                            while (it.hasNext()) {
                                String key = it.next();
                                String keyValue = a.getString(key);
                                // A record is added once, with all its fields, when any field
                                // value contains the typed text. With empty text nothing is added.
                                map.put(key, keyValue);
                                if (keyValue.contains(edtName) && !TextUtils.isEmpty(edtName)) {
                                    matched = true;
                                }
                            }
                            if (matched) {
                                SmallCommunityList.add(map);
                            }
                        }
                        // The adapter is notified and then attached again, so the first reply of
                        // either kind is what binds it to the ListView.
                        mAdapter.notifyDataSetChanged();
                        mlistView.setAdapter(mAdapter);
                        break;

                    default:
                        break;
                }

            } else {
                // optString gives an empty string when message is missing, so this branch shows a
                // blank toast instead of throwing.
                Toast.makeText(this, "" + response.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; repeats from a held key fall through to the default
        // handling. The static results are cleared before leaving, as the header back button in
        // onClick does.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            SmallCommunityList.clear();
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
