/*
 * Checks a user's name and ID number with the server, then opens ResetPaymentCodeActivity. The
 * submit button calls verifyUserInfo, which rejects an empty field with a toast. It then posts
 * both values, with the session's registered mobile number, to the identity checkInfo endpoint. A
 * result of "0" opens ResetPaymentCodeActivity with type "1" through enterActivityWithFinish; any
 * other result shows the server message.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

/**
 * 校验用户信息
 */
public class VerificationUserInfoActivity extends VolleyBaseActivity {

    private EditText cardNameEdit;

    private EditText cardIdEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_user_info);
        init();
    }

    private void init() {
        HeaderBar.createCommomBack(this, this.getString(R.string.update_pay_pwd),
                this.getString(R.string.back), this);

        Button submitButton = (Button) findViewById(R.id.submit_btn);

        cardNameEdit = (EditText) findViewById(R.id.card_name);
        cardIdEdit = (EditText) findViewById(R.id.card_id);

        // Submit is the only click case handled here. Other ids go only to the base class.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submit_btn:
                verifyUserInfo();
                break;
            default:
                break;
        }
    }

    private void verifyUserInfo() {
        String userName = cardNameEdit.getText().toString();
        String cardId = cardIdEdit.getText().toString();

        // Only emptiness is checked, so a value of spaces or an ID in any format reaches the
        // server. The name is checked before the ID, and the first empty one stops the submit.
        if (null == userName || "".equals(userName)) {
            String msg = getResources().getString(R.string.input_card_name);
            ToastUtils.showToast(mContext, msg);
            return;
        }

        if (null == cardId || "".equals(cardId)) {
            String msg = getResources().getString(R.string.input_card_id);
            ToastUtils.showToast(mContext, msg);
            return;
        }

        JSONObjectUtil obj = new JSONObjectUtil();
        // A failed put is only logged, and the request is still sent with the fields added so far.
        try {
            // The mobile number comes from the session, not from this screen, so the session must
            // already hold the registered mobile.
            obj.put("mobileNum", mSession.getRegisterMobile());
            obj.put("userName", userName);
            obj.put("userIdentity", cardId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/shop/identity/checkInfo";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, path,
                obj, verifyResultListener(), errorListener());

        executeRequest(jsonRequest);
    }

    /**
     * 校验用户信息 监听
     */
    private Response.Listener<JSONObject> verifyResultListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A reply missing "result" or "message" throws and is only logged, so nothing
                    // is shown to the user.
                    String result = response.getString("result");
                    String msg = response.getString("message");
                    if ("0".equals(result)) {
                        Intent it = new Intent();
                        it.setClass(mContext, ResetPaymentCodeActivity.class);
                        // type is passed as the string "1", not as an int.
                        it.putExtra("type", "1");
                        enterActivityWithFinish(it);
                    } else {
                        ToastUtils.showToast(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }
}
