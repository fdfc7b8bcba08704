/*
 * Creates a new delivery address for the current user and community. onCreate reads the registered
 * mobile and the community code and name from the session. It then posts a "get" request with the
 * community code to the shop address endpoint and shows the returned area with the community name.
 * Saving validates the form, posts an "add" request to the same endpoint, and disables the button
 * until a failure re-enables it. A "0" result closes the screen, and first returns an
 * AddressDetail with the server's new id when the useAddress extra asks for it.
 */
package com.syralio.ling.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.address.bean.AddressDetail;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActicity extends VolleyBaseActivity {
    private EditText etName;
    private EditText etPhone;
    private TextView tvArea;
    private EditText etAddress;
    private Button btSave;
    private String name;
    /**
     * Registered mobile from the session; it is kept as an Object and sent unchanged as the uname
     * field of the add request.
     */
    private Object userPhone;
    /**
     * Value of the useAddress extra; only the exact string "useAddress" makes a successful save
     * hand the new address back to the caller.
     */
    private String flagStr;
    private Object smallComCode;
    private String smallComName;
    /**
     * area, address and phone are filled on each save click and read again by the response
     * listener, so the returned AddressDetail carries the values from the last click.
     */
    private String area;
    private String address;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        //头部文件
        HeaderBar.createCommomBack(this,
                getString(R.string.new_address), getString(R.string.back), this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAddress = (EditText) findViewById(R.id.et_address);
        btSave = (Button) findViewById(R.id.bt_save);
        btSave.setOnClickListener(this);
        userPhone = mSession.getRegisterMobile();
        smallComCode = mSession.getSmallCommunityCode();
        smallComName = mSession.getSmallCommunityName();
        flagStr = getIntent().getStringExtra("useAddress");
        //获取默认地址
        StringBuffer sb = new StringBuffer().append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=user&s=add_udp_Address&version=3.0");
        try {
            // If building the body throws, no lookup is sent and the area label keeps its layout
            // text.
            JSONObject packnew = new JSONObjectUtil().put("flag", "get").put("cell_id", smallComCode);
            executeRequest(new JsonObjectRequest(Request.Method.POST, sb.toString(), packnew, getDefalteAreaResponseListener(), errorListener()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取默认的地址
     */
    private Response.Listener<JSONObject> getDefalteAreaResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The label shows the server area, a space and the community name, e.g. area
                    // "East" with community "Block 3" gives "East Block 3"; a response without
                    // "area" throws and leaves the label unchanged.
                    tvArea.setText(response.getString("area") + " " +smallComName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_save:
                name = etName.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                area = tvArea.getText().toString();
                address = etAddress.getText().toString().trim();
                // When any field is empty, the first empty one among name, phone and address gets
                // a toast, checked in that order; an empty area label with the other three filled
                // ends the click with no message.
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
                    //保存之后实现不能点击的代码
                    btSave.setClickable(false);
                }
                break;
        }
    }

    /**
     * 添加地址中的网络请求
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
     * 添加地址时的数据
     */

    private JSONObject getAddressdata() {
        JSONObjectUtil jsb = new JSONObjectUtil();
        try {
            jsb.put("uname", userPhone);
            jsb.put("name", name);
            // The detailed address is stored with the community name and a space in front, e.g.
            // "Block 3 Room 201"; EditAddressActivity strips that prefix off again when it
            // prefills its field.
            jsb.put("address", smallComName + " " + address);
            jsb.put("mobile", phone);
            jsb.put("cell_id", smallComCode);
            jsb.put("flag", "add");
            return jsb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 添加地址网络请求成功后的回调
     * 节点名：result
     */
    private Response.Listener<JSONObject> getAddressResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject addressJo) {
                try {
                    String status = addressJo.getString("result");
                    // Any result other than "0" counts as failure; a response missing "result"
                    // throws, is only logged, and leaves the button disabled.
                    if (!"0".equals(status)) {
                        // Saving failed on the server: allow another attempt.
                        btSave.setClickable(true);
                        Toast.makeText(AddAddressActicity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("useAddress".equals(flagStr)) {
                        Intent intent = new Intent();
                        AddressDetail detail = new AddressDetail();
                        detail.setName(name);
                        detail.setMobile(phone);
                        detail.setAddress(address);
                        detail.setArea(area);
                        // id comes from the server's addId, while area is the label text including
                        // the community name; if addId is missing, the exception stops here and
                        // the screen stays open.
                        detail.setId(addressJo.getString("addId"));
                        intent.putExtra("data", detail);
                        // AddressManagerActivity receives this through request code 9999 and
                        // passes the same data extra on to its own caller.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    public void requestSuccess(JSONObject data, int requestCode) throws JSONException {

        try {
            // Formats the label the same way as the default-area listener.
            tvArea.setText(data.getString("area") + " " + smallComName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestError(VolleyError error, int requestCode) {
        // Re-enables saving so a failed request can be retried, then shows the message derived
        // from the Volley error.
        btSave.setClickable(true);
        String errMsg = VolleyErrorHelper.getMessage(error, mContext);
        showErrortoast(errMsg);

    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError arg0) {
                btSave.setClickable(true);
                String errMsg = VolleyErrorHelper.getMessage(arg0, mContext);
                showErrortoast(errMsg);
            }
        };
    }
}
