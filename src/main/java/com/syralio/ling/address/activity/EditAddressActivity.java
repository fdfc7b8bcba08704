/*
 * Edits an existing address received as an AddressDetail extra. onCreate reads the user's mobile
 * and the community code and name from stored settings, then prefills the form. It strips the
 * community name out of the stored address so only the detailed part is editable. Saving applies
 * the same checks as the add screen, posts an "edit" request with the address id to the shared
 * address endpoint, and closes the screen; the back image also just closes it.
 */
package com.syralio.ling.address.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.address.bean.AddressDetail;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends VolleyBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText etName;
    private EditText etPhone;
    private TextView tvArea;
    private EditText etAddress;
    private Button btSave;
    private String name;
    private Tools tools;
    /**
     * Read from the nearbySetting preferences through Tools, rather than from the session the
     * other address screens use.
     */
    private Object userPhone;
    private Object smallComCode;
    private String smallComName;
    private String area;
    private String address;
    private String phone;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAddress = (EditText) findViewById(R.id.et_address);
        btSave = (Button) findViewById(R.id.bt_save);
        imgBack = (ImageView) findViewById(R.id.img_back);
        btSave.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tools = new Tools(this, "nearbySetting");
        userPhone = tools.getValue("registerMobile");
        smallComCode = tools.getValue("smallCommunityCode");
        smallComName = tools.getValue("smallCommunityName");
        // Expects the AddressDetail that AddressManagerActivity passes as "data".
        AddressDetail addressDetail = (AddressDetail) getIntent().getSerializableExtra("data");
        etName.setText(addressDetail.name);
        etPhone.setText(addressDetail.mobile);
        // Same label format as the add screen: the area, a space, then the community name.
        tvArea.setText(addressDetail.area + " " + smallComName);
        // 去掉地址中的小区名，只保留详细地址
        String[] addressSplit = addressDetail.address.split(Pattern.quote(smallComName));
        String finalAddress = "";
        for (int i = 0,length = addressSplit.length; i < length; i++) {
            finalAddress += addressSplit[i].trim();
        }
        etAddress.setText(finalAddress);
        id = addressDetail.id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_save:
                name = etName.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                // area is only checked for emptiness; it is not part of the edit request body.
                area = tvArea.getText().toString();
                address = etAddress.getText().toString().trim();
                // Same validation order as the add screen: the first empty field among name, phone
                // and address gets a toast, and an empty area alone returns silently.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!AbStrUtil.isMobileNo(phone)) {
                        Toast.makeText(this, "手机号码格式不对，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendDataToNet();
                    // The screen closes right after queuing the request, without waiting for its
                    // response; AddressManagerActivity's onResume then requests the list again.
                    finish();
                }
                break;
        }
    }

    /**
     * 修改地址的网络请求
     */
    private void sendDataToNet() {
        StringBuffer sb = new StringBuffer().append(UrlConstants.getShopServerUrl()).append(":").append(
                UrlConstants.getShopServerPort()).append("/appInterface.php?m=user&s=add_udp_Address&version=3.0");

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, sb.toString(), getAddressdata(),
                getAddressResponseListener(), errorListener());
        executeRequest(request);
    }

    /**
     * 修改地址时的数据
     */

    private JSONObject getAddressdata() {
        JSONObjectUtil jsb = new JSONObjectUtil();
        try {
            jsb.put("uname", userPhone);
            jsb.put("name", name);
            // The community name goes back in front of the detailed address, restoring the stored
            // form that onCreate stripped.
            jsb.put("address", smallComName + " " + address);
            jsb.put("mobile", phone);
            jsb.put("cell_id", smallComCode);
            jsb.put("flag", "edit");
            // The id from the passed AddressDetail identifies which record the server edits.
            jsb.put("id", id);
            return jsb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 修改地址网络请求成功后的回调
     * 节点名：result
     */
    private Response.Listener<JSONObject> getAddressResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject addressJo) {
                try {
                    String status = addressJo.getString("result");
                    if ("0".equals(status)) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
