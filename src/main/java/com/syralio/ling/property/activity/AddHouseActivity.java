/*
 * Collects a house-binding request. The user picks a city and then a residential community in two
 * picker screens, and types a room number, owner name, mobile and remark. The city and community
 * codes and names come back through onActivityResult into fields that addHourse later reads, so
 * the city must be picked before the community picker has a city to filter by, and both must be
 * picked before submitting. Each text field has the same watcher, which rejects inserted
 * characters other than letters, digits and Chinese ideographs. The form is sent as a JSON POST; a
 * reply with result "0" closes the screen, and any other reply only shows the server message.
 */
package com.syralio.ling.property.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ChoosePropertyActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 添加房屋
 */
public class AddHouseActivity extends VolleyBaseActivity {

    //选择小区
    private int choosePropertyCode = 10001;

    //选择城市
    private int chooseCityCode = 10002;

    // 需要提交的字段
    private String communityCode;// 小区code值

    // 顶部控件
    private TextView tx_ok;//确定
    private TextView cityView;//城市
    private TextView communitView;//小区小区

    // 输入布局控件
    private EditText roomCodeEdit;//房号
    private EditText owerNameEdit;//业主姓名
    private EditText mobileEdit;//手机号
    private EditText remarkEdit;//标注

    private Tools tools;
    /**
     * Set only from the city picker result. It is null until then, and it is passed unchanged to
     * the community picker.
     */
    private String cityCode;
    private String cityName;
    private String communityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_house);
        // Settings store named "nearbySetting"; addHourse reads the "userId" and "registerMobile"
        // values through it.
        tools = new Tools(this, "nearbySetting");
        initView();
    }

    private void initView() {
        HeaderBar.createCommomBack(this, getString(R.string.add_room), getString(R.string.back), this);
        tx_ok = (TextView)findViewById(R.id.tx_ok);
        cityView = (TextView)findViewById(R.id.city_view);
        communitView = (TextView)findViewById(R.id.communit_view);
        RelativeLayout mArrowsRl = (RelativeLayout)findViewById(R.id.arrows_city);
        RelativeLayout mArrowsCommu = (RelativeLayout)findViewById(R.id.arrows_community);

        roomCodeEdit = (EditText)findViewById(R.id.room_code);
        // Insertion filter: beforeTextChanged snapshots the text and cursor, and afterTextChanged
        // cuts out what was added at that cursor. If the addition has any character outside
        // letters, digits and the CJK range, it restores the snapshot.
        roomCodeEdit.addTextChangedListener(new TextWatcher() {
            private String laststring;
            private int lastcount;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Read from the widget so the snapshot is the full text before this edit;
                // lastcount is where the insertion starts when typing at the cursor.
                laststring = roomCodeEdit.getText().toString();
                lastcount = roomCodeEdit.getSelectionStart();
            }

            public void afterTextChanged(Editable s) {
                String str = roomCodeEdit.getText().toString();
                // Empty text, deletions and same-length replacements are let through. This check
                // also stops the restoring setText below from being filtered again, since that
                // call shrinks the text.
                if (str.length() == 0) {
                    return;
                } else if (laststring.length() >= str.length()) {
                    return;
                }

                String regCN = "^[\u4E00-\u9FA5a-zA-Z0-9]+$";
                Pattern pCN = Pattern.compile(regCN);
                // The inserted run starts at the old cursor and is as long as the growth. Example:
                // "101" with the cursor at 3, typing "#" gives "101#", and substring(3, 4 - 3 + 3)
                // = "#", which fails the pattern.
                String strAdd = str.substring(lastcount, str.length()
                        - laststring.length() + lastcount);
                if (!pCN.matcher(strAdd).matches()) {
                    // Restores the whole previous text rather than removing only the bad run, then
                    // puts the cursor at the end, not where it was.
                    roomCodeEdit.setText(laststring);
                    roomCodeEdit.setSelection(roomCodeEdit.length());
                }
            }
        });

        owerNameEdit = (EditText)findViewById(R.id.ower_name);
        // Same filter as the room code field, applied to the owner name.
        owerNameEdit.addTextChangedListener(new TextWatcher() {
            private String laststring;
            private int lastcount;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                laststring = owerNameEdit.getText().toString();
                lastcount = owerNameEdit.getSelectionStart();
            }

            public void afterTextChanged(Editable s) {
                String str = owerNameEdit.getText().toString();
                if (str.length() == 0) {
                    return;
                } else if (laststring.length() >= str.length()) {
                    return;
                }

                String regCN = "^[\u4E00-\u9FA5a-zA-Z0-9]+$";
                Pattern pCN = Pattern.compile(regCN);
                String strAdd = str.substring(lastcount, str.length()
                        - laststring.length() + lastcount);
                if (!pCN.matcher(strAdd).matches()) {
                    owerNameEdit.setText(laststring);
                    owerNameEdit.setSelection(owerNameEdit.length());
                }
            }
        });
        mobileEdit = (EditText)findViewById(R.id.mobile);
        // Same filter as the room code field, so letters and Chinese characters are accepted here
        // as well as digits.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            private String laststring;
            private int lastcount;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                laststring = mobileEdit.getText().toString();
                lastcount = mobileEdit.getSelectionStart();
            }

            public void afterTextChanged(Editable s) {
                String str = mobileEdit.getText().toString();
                if (str.length() == 0) {
                    return;
                } else if (laststring.length() >= str.length()) {
                    return;
                }

                String regCN = "^[\u4E00-\u9FA5a-zA-Z0-9]+$";
                Pattern pCN = Pattern.compile(regCN);
                String strAdd = str.substring(lastcount, str.length()
                        - laststring.length() + lastcount);
                if (!pCN.matcher(strAdd).matches()) {
                    mobileEdit.setText(laststring);
                    mobileEdit.setSelection(mobileEdit.length());
                }
            }
        });

        remarkEdit = (EditText)findViewById(R.id.remark);
        // Same filter, so spaces and punctuation cannot be typed into the remark.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            private String laststring;
            private int lastcount;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                laststring = remarkEdit.getText().toString();
                lastcount = remarkEdit.getSelectionStart();
            }

            public void afterTextChanged(Editable s) {
                String str = remarkEdit.getText().toString();
                if (str.length() == 0) {
                    return;
                } else if (laststring.length() >= str.length()) {
                    return;
                }

                String regCN = "^[\u4E00-\u9FA5a-zA-Z0-9]+$";
                Pattern pCN = Pattern.compile(regCN);
                String strAdd = str.substring(lastcount, str.length()
                        - laststring.length() + lastcount);
                if (!pCN.matcher(strAdd).matches()) {
                    remarkEdit.setText(laststring);
                    remarkEdit.setSelection(remarkEdit.length());
                }
            }
        });

        // The confirm button and both picker rows share onClick, which tells them apart by view
        // id.
        tx_ok.setOnClickListener(this);
        mArrowsRl.setOnClickListener(this);
        mArrowsCommu.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code and accepted only with RESULT_OK, so a cancelled
        // picker leaves the earlier choice in place.
        if (requestCode == chooseCityCode && resultCode == Activity.RESULT_OK) {
            cityCode = data.getStringExtra("id");
            cityName = data.getStringExtra("name");
            cityView.setText(cityName);
        }else if (requestCode == choosePropertyCode && resultCode == Activity.RESULT_OK) {
            // The community picker returns its choice in the same "name" and "id" extras that the
            // city picker uses.
            communityName = data.getStringExtra("name");
            communityCode = data.getStringExtra("id");
            communitView.setText(communityName);
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()){
            case R.id.tx_ok:
                addHourse();
                break;
            case R.id.arrows_city:
                Intent it = new Intent(AddHouseActivity.this,ChooseCityActivity.class);//选择城市
                it.putExtra("propertyMode", "property_select");
                startActivityForResult(it, chooseCityCode);
                break;
            case R.id.arrows_community:
                Intent communityIntent = new Intent(AddHouseActivity.this, ChoosePropertyActivity.class);//选择小区
                communityIntent.putExtra("propertyMode", "property_select");
                // Hands the current city to the community picker; both values are null if no city
                // has been picked yet.
                communityIntent.putExtra("id",cityCode);
                communityIntent.putExtra("name", cityName);
                startActivityForResult(communityIntent, choosePropertyCode);
                break;
        }
    }

    /***
     * 添加房屋
     */
    private void addHourse(){
        // Fields are checked in screen order: city, community, room, owner, mobile, remark. The
        // first empty one shows its prompt and stops the method, so nothing is sent until all six
        // are filled.
        String roomCode = roomCodeEdit.getText().toString();
        String ownerName = owerNameEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String remark = remarkEdit.getText().toString();

        // 进行非空检测
        if (AbStrUtil.isEmpty(cityCode)) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_city_msg));
            return;
        }
        // 进行非空检测
        if (AbStrUtil.isEmpty(communityCode)) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_community_msg));
            return;
        }
        // 进行非空检测
        if (AbStrUtil.isEmpty(roomCode)) {
            ToastUtils.showToast(this,getResources().getString(R.string.input_room));
            return;
        }
        // 进行非空检测
        if (AbStrUtil.isEmpty(ownerName)) {
            ToastUtils.showToast(this,getResources().getString(R.string.ower_name));
            return;
        }
        // 进行非空检测
        if (AbStrUtil.isEmpty(mobile)) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_mobile_msg));
            return;
        }
        if (AbStrUtil.isEmpty(remark)) {
            ToastUtils.showToast(this, getResources().getString(R.string.input_remark_msg));
            return;
        }
        JSONObjectUtil jsonObj = new JSONObjectUtil();
        try {
            // The user id and the registered mobile come from stored settings, not from the form.
            jsonObj.put("userId", tools.getValue("userId"));
            jsonObj.put("cityCode", cityCode);
            jsonObj.put("city", cityName);
            jsonObj.put("smallCommunityCode", communityCode);
            jsonObj.put("smallCommunityName", communityName);
            jsonObj.put("roomName", roomCode);
            jsonObj.put("residentName", ownerName);
            // The typed mobile is sent as oldMobile, while newMobile below is the number stored at
            // registration.
            jsonObj.put("oldMobile", mobile);
            jsonObj.put("newMobile", tools.getValue("registerMobile"));
            jsonObj.put("attestationExplain", remark);
        } catch (Exception e) {
            // A failed put is only logged; the request below is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        // The address is the server URL, a colon, the port, then the fixed attestation path.
        String urlStr = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/user/info/residentAttestation";

        // Replies go to authoryListener and failures to the inherited errorListener;
        // executeRequest hands the request to the base class to send.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, urlStr,jsonObj,authoryListener(), errorListener());
        executeRequest(jor);
    }
    /**
     * Expects a reply carrying "result" and "message" strings.
     */
    private Response.Listener<JSONObject> authoryListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("result");
                    String message = response.getString("message");
                    // Only "0" counts as success: the message is shown and the screen closes.
                    // Otherwise the message is shown and the form stays open for another try.
                    if ("0" .equals(result)) {
                        Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A reply missing either key throws here and is only logged, so the user sees
                    // no toast.
                    e.printStackTrace();
                }
            }
        };
    }
}
