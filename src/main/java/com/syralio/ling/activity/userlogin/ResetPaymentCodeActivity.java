/*
 * Sets or changes the payment password using Volley requests built in this class. The code button
 * posts the session's phone number to phoneverify.php; a successful reply supplies a uniqueid and
 * starts a 60-second TimeCount on the button. The save button checks the code and both password
 * entries locally, then posts them together with that uniqueid to the pay settings URL; success
 * finishes the activity. The phone number comes only from the session, read once in init. uniqueid
 * stays null unless a code request has succeeded before saving.
 */
package com.syralio.ling.activity.userlogin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.TimeCount;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description:重置支付密码
 */
public class ResetPaymentCodeActivity extends VolleyBaseActivity {

    HeaderBar mHeaderBar;

    private EditText edt_msg_code, edt_new_pass, edt_new_pass_again;
    private String password, passagain;
    private LinearLayout ll_msg_code;
    private Button next_retrieve_password, btn_msg_code;

    /**
     * Built in onCreate after init, because it is handed btn_msg_code, which init looks up.
     * Started only when a code request succeeds.
     */
    private TimeCount time;
    /**
     * Read once from the session in init. Both requests send it, and the user never types it.
     */
    private String registerphone;
    private String vfcode = "";
    /**
     * Taken from the code reply's "uniqueid" and sent back in the save body. It is null until a
     * code request succeeds.
     */
    private String uniqueid;

    //房屋信息集合
    public static ArrayList<Map<String, String>> houselist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_payment_code);
        init();
        // Must come after init(): before init runs, btn_msg_code is null, so constructing the
        // timer earlier would pass it a null button.
        time = new TimeCount(1000 * 60, 1000, "点击获取", "%d秒", btn_msg_code);
    }

    private void init() {
        mHeaderBar = HeaderBar.createCommomBack(this, "修改支付密码", getString(R.string.back), this);
        // The "type" extra only changes the title; the flow is the same either way.
        if (getIntent().hasExtra("type")) {
            mHeaderBar.getTextViewTitle().setText("设置支付密码");
        }

        //短信验证码
        edt_msg_code = (EditText) findViewById(R.id.edt_msg_code);

        btn_msg_code = (Button) findViewById(R.id.btn_msg_code);
        btn_msg_code.setOnClickListener(this);
        //布局完成后固定按钮的宽高
        btn_msg_code.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams params = btn_msg_code.getLayoutParams();
                params.height = btn_msg_code.getHeight();
                params.width = btn_msg_code.getWidth();
                btn_msg_code.setLayoutParams(params);
            }
        });

        next_retrieve_password = (Button) findViewById(R.id.change_password_load);
        next_retrieve_password.setOnClickListener(this);

        edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
        edt_new_pass_again = (EditText) findViewById(R.id.edt_new_pass_again);

        registerphone = mSession.getRegisterMobile2();
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        int id = arg0.getId();
        if (id == R.id.btn_msg_code) {
            // The button is disabled until the reply arrives. Only the failure and error paths in
            // this class enable it again.
            btn_msg_code.setEnabled(false);
            sendverificationinit();
        } else if (id == R.id.change_password_load) {

            vfcode = edt_msg_code.getText().toString().trim();
            password = edt_new_pass.getText().toString().trim();
            passagain = edt_new_pass_again.getText().toString().trim();

            // Checks run in order and stop at the first failure, each with its own toast: phone
            // present, phone 11 characters, code present, code exactly 6 characters, passwords
            // equal, length 6 to 16, then complexity. For example, a 5-character code stops at the
            // code-length toast.
            if (!(registerphone == null) && !"".equals(registerphone)) {
                if (registerphone.length() != 11) {
                    ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.phonenumber_length_only_11));
                } else if ("".equals(vfcode)) {
                    ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.verificationCode_can_not_null));
                } else if (6 != vfcode.length()) {
                    ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.verificationCode_length_only_6));
                } else if (password.equals(passagain)) {
                    if (password.length() >= 6 && password.length() < 17) {
                        //判断密码复杂度
                        if (!checkPassword(password)) {
                            ToastUtils.showToast(ResetPaymentCodeActivity.this, "密码过于简单，请至少用英文加数字的组合输入！");
                        } else {
                            // The request body is built inside change_password, so it captures the
                            // values read at this click. The response listener and the error
                            // listener both make the save button clickable again.
                            change_password();
                            next_retrieve_password.setClickable(false);
                            next_retrieve_password.setBackgroundResource(R.drawable.next_selector);
                        }
                    } else {
                        ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.password_length_only_6_16));
                    }
                } else {
                    ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.different_password));
                }
            } else {
                ToastUtils.showToast(ResetPaymentCodeActivity.this, getResources().getString(R.string.phonenumber_can_not_null));
            }
        }
    }

    //修改密码
    private void change_password() {
        // The URL is assembled from the shop server URL, a colon, the shop server port, and then
        // the fixed pay settings path.
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl());
        sb.append(":");
        sb.append(UrlConstants.getShopServerPort());
        sb.append("/interface/pay/?m=payment&s=settings");
        executeRequest(new JsonObjectRequest(Request.Method.POST, sb.toString(),
                changepasswordInfo(), changepasswordListener(), errorListener()));
        Log.i("11111111", sb.toString());
    }

    /**
     * Overrides the base class's error listener; change_password passes it in. On error it makes
     * the save button clickable again, shows the message and dismisses any dialog.
     */
    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                next_retrieve_password.setClickable(true);
                String errorInfo = VolleyErrorHelper.getMessage(error, mContext);
                System.out.println("------errorInfo------" + errorInfo);
                showErrortoast(errorInfo);
                dismissdialog();
            }
        };
    }

    /**
     * A result of "0" shows the success toast and closes the screen; any other result shows the
     * server's message. setClickable(true) runs before the try block, so the save button is usable
     * again even if parsing fails.
     */
    private Response.Listener<JSONObject> changepasswordListener() {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject objJson) {
                next_retrieve_password.setClickable(true);
                try {

                    Log.i("11111111", "服务器响应修改密码" + objJson);
                    if ("0".equals(objJson.getString("result"))) {
                        ToastUtils.showToast(mContext,getResources().getString(R.string.edit_success));
                        finish();
                    } else {
                        ToastUtils.showToast(mContext,(objJson.getString("message")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Fixed routing keys plus user, checkcode, uniqueid and both password entries. If any put
     * throws, null is returned and the request is sent with no body.
     */
    private JSONObject changepasswordInfo() {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("controll", "pay");
            params.put("action", "settings");
            params.put("act", "set_pwd");
            params.put("user", registerphone);
            params.put("checkcode", vfcode);
            params.put("uniqueid", uniqueid);
            params.put("pay_pass", password);
            params.put("re_pay_pass", passagain);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    //获取验证码
    private void sendverificationinit() {
        StringBuffer sb = new StringBuffer();

        // Unlike change_password, this URL comes from a single prefix-and-port helper rather than
        // separate host and port parts.
        sb.append(UrlConstants.getShopPrefixAndPortUrl() + "/phoneverify.php");
        executeRequest(new JsonObjectRequest(Request.Method.POST, sb.toString(),
                sendVerificationInfo(), sendVerficationListener(), new Response.ErrorListener() {
            // On network failure the button is re-enabled and relabelled so the user can request a
            // code again.
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
                btn_msg_code.setEnabled(true);
                btn_msg_code.setText("重新发送");
            }
        }));
        Log.i("11111111", sb.toString());
    }

    private Response.Listener<JSONObject> sendVerficationListener() {
        // This log line runs when the listener is created, which is at request time, not when the
        // reply arrives.
        Log.i("11111111", "服务器返回验证码");

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject objJson) {
                try {
                    if ("0".equals(objJson.getString("result"))) {
                        ToastUtils.showToast(ResetPaymentCodeActivity.this, (objJson.getString("message")));
                        // optString returns "" when the key is absent, so a success reply without
                        // "uniqueid" stores "" rather than null.
                        uniqueid = objJson.optString("uniqueid");
                        time.start();
                    } else {
                        btn_msg_code.setText("重新发送");
                        btn_msg_code.setEnabled(true);
                        ToastUtils.showToast(ResetPaymentCodeActivity.this, (objJson.getString("message")));
                    }
                } catch (Exception e) {
                    btn_msg_code.setText("重新发送");
                    btn_msg_code.setEnabled(true);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * If a put throws, the partly filled params are still returned, so the request is sent with
     * whatever keys were set.
     */
    public JSONObject sendVerificationInfo() {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("mobile", registerphone);
            params.put("act", "pay");
            params.put("action", "pay_setting");
            Log.i("1111111", "" + params);

        } catch (Exception e) {
            e.printStackTrace();
            return params;
        }
        return params;
    }

    /**
     * 判断密码复杂度
     *
     * @param psw
     * @return
     */
    public static boolean checkPassword(String psw) {
        // Returns true only when psw has at least one ASCII letter of either case and at least one
        // digit. "abc123" passes, while "abcdef" and "123456" fail. Letters outside a-z and A-Z do
        // not count.
        Pattern pattern1 = Pattern.compile("[a-z]+");
        Pattern pattern2 = Pattern.compile("[A-Z]+");
        Pattern pattern3 = Pattern.compile("[0-9]+");
        Matcher matcher = pattern1.matcher(psw);
        Matcher matcher2 = pattern2.matcher(psw);
        // Because of short-circuiting, matcher2 is tried only when no lowercase letter is found.
        if (matcher.find() || matcher2.find()) {// 判断是否有字母
            // reset() is needed because a successful find() has moved matcher past its first
            // match. reset() makes the digit search start from the beginning of psw again.
            matcher.reset().usePattern(pattern3);
            if (matcher.find()) {// 判断是否有数字
                return true;
            }
        }
        return false;
    }
}
