/*
 * Binds a third-party account to a mobile number by SMS code. The user types a phone number,
 * requests a code through WizardAPI.getSecurityCode, then submits both, together with the
 * ThirdpartyVo from the launching Intent, to the loginPart endpoint. Two TextWatchers enable the
 * next-step button only while the phone passes AbStrUtil.isMobileNo and the code passes
 * AbStrUtil.isNumber, and onClick adds exact-length checks before sending. Code-request replies
 * reach requestSuccess and requestError as type 22, which start the countdown or re-enable the
 * send button. Login replies from thirdpartyLogin or initload go through loadResponseListener,
 * which stores them in mSession and routes on the result field.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.TimeCount;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.vo.ThirdpartyVo;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.JudgeUtils;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdpartyBindingActivity extends VolleyBaseActivity {
    private Button   login_sendcode;
    private TimeCount time;
    private EditText  my_phone_edt, verification_code;
    private String    phonenumber       = "";
    private String    password          = "";
    private String    verificationCode  = "";
    /**
     * Only getloadinfo reads this: 1 puts password into the body and 2 puts code. Nothing in this
     * class reassigns it, so it stays 2.
     */
    private int       type              = 2;//登录类型  1 为密码登录 2 为短信验证码登录
    boolean           mobile_type       = false;
    boolean           pass_type         = false;
    boolean           verification_type = false;

    /**
     * Static, so all instances share it. initload replaces it with a new empty list on every call.
     */
    public static ArrayList<Map<String, String>> houselist;
    private TextView btn_next_step;

    /**
     * The launching Intent must carry this under "thirdpartyVo", because thirdpartyLogin reads
     * five of its fields without a null check.
     */
    ThirdpartyVo thirdpartyVo;

    public String weixinCode;

    HeaderBar mHeaderBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdparty_binding);
        mHeaderBar = HeaderBar.createCommomBack(this, "手机验证", getString(R.string.back), getString(R.string.next),
                       this);
        initView();
        // Built after initView because it needs login_sendcode. It gets 60000 ms total, a 1000 ms
        // step, the idle label and the "重新获取 %d" format. It is started only in requestSuccess,
        // after the server accepts a code request.
        time = new TimeCount(60000L, 1000L, getString(R.string.send_verificationCode),
                       "重新获取 %d", login_sendcode);

        thirdpartyVo = (ThirdpartyVo) getIntent().getSerializableExtra("thirdpartyVo");
    }

    /**
     * Called with the resend label after a failed code request, so the button the send click
     * disabled becomes usable again.
     */
    public void setSendCodeBtn(boolean enabled, String text) {
        login_sendcode.setText(text);
        login_sendcode.setEnabled(enabled);
    }

    /**
     * 第三方登录
     *
     * @param thirdpartyVo 第三方账号信息
     */
    public void thirdpartyLogin(ThirdpartyVo thirdpartyVo) {
        // The URL is joined as server URL, a colon, the port, then the path.
        StringBuffer requestUrl = new StringBuffer(UrlConstants.getBcpServerUrl()).append(":")
                .append(UrlConstants.getBcpServerPort()).append("/mobileInterface/user/loginPart");
        JSONObjectUtil bodyParams = new JSONObjectUtil();
        // Mobile and code are read from the EditTexts at call time, not from the shared fields. A
        // JSONException is only logged, so the request still goes out with whatever fields were
        // put before the failure.
        try {
            bodyParams.put("mobile", my_phone_edt.getText().toString());
            bodyParams.put("code", verification_code.getText().toString());
            bodyParams.put("partType", thirdpartyVo.getThirdType());
            bodyParams.put("partCode", thirdpartyVo.getUniqueId());
            bodyParams.put("imgUrl", thirdpartyVo.getHeardURL());
            bodyParams.put("otherNickName", thirdpartyVo.getNikeName());
            bodyParams.put("adress", thirdpartyVo.getAddress());
            bodyParams.put("remark", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                requestUrl.toString(), bodyParams, loadResponseListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // onClick disabled this button before sending, so a failed request must
                        // re-enable it or the user cannot retry.
                        btn_next_step.setEnabled(true);
                        showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
        executeRequest(request);
    }

    private void initView() {

        findViewById(R.id.ll_head_left).setOnClickListener(this);

        login_sendcode = (Button) findViewById(R.id.login_sendcode);//发送验证码

        btn_next_step = (TextView) findViewById(R.id.tv_right);
        btn_next_step.setOnClickListener(this);

        my_phone_edt = (EditText) findViewById(R.id.my_phone_edt);
        verification_code = (EditText) findViewById(R.id.verification_code);

        login_sendcode.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);

        // Starts disabled. Only the TextWatchers below enable it, once both inputs pass the format
        // checks.
        btn_next_step.setEnabled(false);

        my_phone_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phonenumber = s.toString();
                verificationCode = verification_code.getText().toString();
                if (AbStrUtil.isMobileNo(phonenumber) && AbStrUtil.isNumber(verificationCode)) {
                    btn_next_step.setEnabled(true);
                } else {
                    btn_next_step.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        verification_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verificationCode = verification_code.getText().toString().trim();
                phonenumber = my_phone_edt.getText().toString();
                verificationCode = verification_code.getText().toString();
                if (AbStrUtil.isMobileNo(phonenumber) && AbStrUtil.isNumber(verificationCode)) {
                    btn_next_step.setEnabled(true);
                } else {
                    btn_next_step.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.login_sendcode:// 发送验证码
                // Only emptiness and length are checked here, not isMobileNo. For example, a
                // 10-digit number shows the length toast and no request is sent.
                phonenumber = my_phone_edt.getText().toString();
                if (phonenumber == null || "".equals(phonenumber)) {
                    ToastUtils
                            .showToast(this, getResources().getString(R.string.phonenumber_can_not_null));
                }else if(phonenumber.length() != 11) {
                    ToastUtils
                            .showToast(this,
                                    getResources().getString(R.string.phonenumber_length_only_11));
                }else {
                    // Disabled before the request so repeated taps send only one code request. The
                    // type 22 branches of requestSuccess and requestError restore it with the
                    // resend label on failure.
                    login_sendcode.setEnabled(false);
                    WizardAPI.getSecurityCode(this, phonenumber.toString(), this);
                }
                break;
            case R.id.tv_right://下一步
                // The code is trimmed before checking, so " 123456 " passes the 6-character check.
                // Checks run in order and stop at the first failure: empty phone, phone not 11
                // characters, empty code, code not 6 characters.
                phonenumber = my_phone_edt.getText().toString();
                verificationCode = verification_code.getText().toString().trim();
                if (phonenumber == null || "".equals(phonenumber)) {
                    ToastUtils
                            .showToast(this, getResources().getString(R.string.phonenumber_can_not_null));
                } else if (phonenumber.length() != 11) {
                    ToastUtils
                            .showToast(this,
                                    getResources().getString(R.string.phonenumber_length_only_11));
                } else if (AbStrUtil.isEmpty(verificationCode)) {
                    ToastUtils
                            .showToast(this, getResources().getString(R.string.verificationCode_can_not_null));

                } else if (6 != verificationCode.length()) {
                    ToastUtils
                            .showToast(this,
                                    getResources().getString(R.string.verificationCode_length_only_6));
                } else {
                    // Disabled to block a second submit. loadResponseListener and the error
                    // listener enable it again when the reply arrives.
                    btn_next_step.setEnabled(false);
                    thirdpartyLogin(thirdpartyVo);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 请求加载登录参数
     */
    public void initload() {

        // Unlike thirdpartyLogin, this posts to the plain login path, with the body built by
        // getloadinfo from the shared fields.
        houselist = new ArrayList<Map<String, String>>();

        StringBuffer requestUrl = new StringBuffer();
        requestUrl.append(UrlConstants.getBcpServerUrl());
        requestUrl.append(":");
        requestUrl.append(UrlConstants.getBcpServerPort());
        requestUrl.append("/mobileInterface/user/login");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestUrl.toString(),
                getloadinfo(), loadResponseListener(), new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btn_next_step.setEnabled(true);
                        showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
        executeRequest(request);
        Log.i("initload", requestUrl.toString());
    }

    /**
     * Shared by thirdpartyLogin and initload, so both endpoints' replies are routed the same way.
     */
    private Response.Listener<JSONObject> loadResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Re-enabled first so the button works whatever the result, including when
                    // parsing below throws.
                    btn_next_step.setEnabled(true);
                    // The whole response is stored in the session before the result is checked, so
                    // failure replies are stored too.
                    mSession.setBasic(response);
                    // Result "0" hands the response to JudgeUtils.startActivity. Result "6" shows
                    // the message and checks message_load_radio. Any other result only shows the
                    // message.
                    if ("0".equals(response.getString("result"))) {
                        // 直接进入首页
                        JudgeUtils.startActivity(ThirdpartyBindingActivity.this, response, true, false);
                    } else if ("6".equals(response.getString("result"))) {
                        ToastUtils.showToast(ThirdpartyBindingActivity.this, response.getString("message"));
                        ((RadioButton) findViewById(R.id.message_load_radio)).setChecked(true);
                    } else {
                        ToastUtils.showToast(ThirdpartyBindingActivity.this, response.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 获取请求参数
     * 
     * @return 登录请求参数，出错时为 null
     */
    public JSONObject getloadinfo() {
        // 登录传参
        JSONObjectUtil jsonObject = new JSONObjectUtil();

        try {
            jsonObject.put("mobile", phonenumber.toString());
            jsonObject.put("loginType", type + "");
            if (type == 1) {
                jsonObject.put("password", password.toString());
            } else if (type == 2) {
                jsonObject.put("code", verificationCode.toString());
            }

            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. Every key returns false, so none is reported as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // errCode defaults to -1 when absent. Only 0 leads to reading the "code" extra.
        if (data != null) {
            int code = data.getIntExtra("errCode", -1);

            if (code == 0) {

                String token = data.getStringExtra("code");
                System.out.println(token);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void requestSuccess(JSONObject response, int type) {
        try {
            // Both keys are read before branching, so a reply without "message" goes to the catch
            // block even when result is "0".
            String resultCode = response.getString("result");
            String msg = response.getString("message");
            if ("0".equals(resultCode)) {
                switch (type) {
                    case 22:// 获取验证码
                        // Success is the only place the countdown starts. Other request types are
                        // ignored in both branches.
                        time.start();
                        ToastUtils.showToast(mContext, msg);
                        break;
                    default:
                        break;
                }

            } else {
                switch (type) {
                    case 22:
                        setSendCodeBtn(true, getString(R.string.resend));
                        ToastUtils.showToast(mContext, msg);
                        break;
                    default:
                        break;
                }

            }
        } catch (JSONException e) {
            // A reply that cannot be parsed restores the send button but shows no toast.
            switch (type) {
                case 22:
                    setSendCodeBtn(true, getString(R.string.resend));
                    break;
                default:
                    break;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void requestError(VolleyError error, int type) {
        // Network failure of a code request shows the Volley error text and re-enables the send
        // button with the resend label.
        switch (type) {
            case 22:
                showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
                setSendCodeBtn(true, getString(R.string.resend));
                break;
            default:
                break;
        }

    }

}
