/*
 * Login screen for a phone number with either a password or an SMS verification code, plus a
 * register toggle, password reset and visitor entry. Text watchers and setLoginModel enable the
 * login button only when the phone and one credential look complete, and onClick dispatches by
 * view id. Requests go through WizardAPI with this activity as listener. Replies return through
 * requestSuccess and requestError keyed by tag: 0 for login and 22 for the code request. The
 * isloginType flag is shared state that selects which fields show, which validation applies and
 * the type sent with login.
 */
package com.syralio.ling.ablogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaUser;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.TimeCount;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ResetPasswordActivity;
import com.syralio.ling.activity.userlogin.ThirdpartyBindingActivity;
import com.syralio.ling.activity.userlogin.vo.ThirdpartyVo;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.JudgeUtils;

import org.json.JSONObject;

/**
 * 描述 作用 登录类，支持密码登录和验证码登录
 */

public class UserLoginActivity extends VolleyBaseActivity {
    private static String TAG = "== UserLogin =";
    private LinearLayout ll_code, ll_pwd, ll_switch;
    private EditText et_phone;
    private EditText et_password;
    //ID
    private static final int PHONE_ID = 1;
    private static final int PASSWORD_ID = 2;
    private static final int CODE_ID = 3;

    private Button btn_login;
    private String phonenumber = "";
    private String password = "";
    /**
     * Countdown shown on the send-code button after a code request succeeds.
     */
    private TimeCount time;
    private EditText et_code;
    private String verificationCode = "";
    /**
     * true means code mode, which btn_switch's register layout also sets. getLoginType sends "2"
     * for true and "1" otherwise.
     */
    private boolean isloginType;
    private TextView txLoginType;
    private TextView tx_tourist_login;
    private TextView btn_switch;
    /**
     * Tracks whether btn_switch has put the screen into its register layout, so the next press
     * knows which way to toggle.
     */
    private boolean ischangeType;
    private TextView tx_forget_pass;
    private Button btn_code;
    /**
     * Last login response, kept so the Tuya login callback can route with it.
     */
    private JSONObject josna = null;
    private LinearLayout ll_visitor;
    private ImageView iv_finish;
    /**
     * Read from the "Judge" extra and passed unchanged to JudgeUtils.startActivity.
     */
    private boolean judge = false;//判断跳转界面;
    //游客界面的区别

    private String visitor = "1";//判断有没有游客
    public String weixinCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        Log.e(TAG, "onCreate: " );
        judge = getIntent().getBooleanExtra("Judge", false);
        // A missing "Visitor" extra keeps the default instead of storing null, which the equals
        // call in initView could not handle.
        if (getIntent().getStringExtra("Visitor") != null) {
            visitor = getIntent().getStringExtra("Visitor");
        }
        initView();
        // Must follow initView because it receives btn_code, which stays null until that view is
        // found. It runs 60000 ms in total with 1000 ms ticks, and the label is formatted with
        // "%d秒".
        time = new TimeCount(60000, 1000, getString(R.string.send_verificationCode), "%d秒", btn_code);
    }

    private void initView() {

        btn_switch = (TextView) super.findViewById(R.id.btn_switch);//切换方式的
        btn_switch.setOnClickListener(this);
        ll_switch = (LinearLayout) super.findViewById(R.id.ll_switch);
        et_phone = (EditText) super.findViewById(R.id.my_phone_edt);//输入号码的EditText
        et_phone.addTextChangedListener(new CheckWatcher(PHONE_ID));

        et_password = (EditText) super.findViewById(R.id.my_pass_edt);//输入密码的EditText
        et_password.addTextChangedListener(new CheckWatcher(PASSWORD_ID));

        txLoginType = (TextView) super.findViewById(R.id.login_type);
        txLoginType.setOnClickListener(this);

        ll_code = (LinearLayout) super.findViewById(R.id.msg_layout);
        ll_pwd = (LinearLayout) super.findViewById(R.id.ll_pwd);
        tx_forget_pass = (TextView) super.findViewById(R.id.tx_forget_pass);
        tx_tourist_login = (TextView) super.findViewById(R.id.tx_tourist_login);

        tx_tourist_login.setOnClickListener(this);
        tx_forget_pass.setOnClickListener(this);

        btn_code = (Button) super.findViewById(R.id.login_sendcode);
        btn_code.setOnClickListener(this);

        et_code = (EditText) super.findViewById(R.id.verification_code);//验证码输入框
        et_code.addTextChangedListener(new CheckWatcher(CODE_ID));

        btn_login = (Button) super.findViewById(R.id.my_load_btn);
        btn_login.setOnClickListener(this);
        // Starts disabled; the watchers enable it once the input is complete.
        btn_login.setEnabled(false);

        //游客和普通登录界面的区别，游客界面有一个关闭的图标，普通登录有微信等其他登录方式
        iv_finish = (ImageView) super.findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(this);
        ll_visitor = (LinearLayout) super.findViewById(R.id.ll_visitor);
        if (visitor.equals("visitor")) {
            iv_finish.setVisibility(View.VISIBLE);
            ll_visitor.setVisibility(View.GONE);
        } else {
            iv_finish.setVisibility(View.GONE);
            ll_visitor.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 描述 设置登录样式;修改按钮状态
     */
    public void setLoginModel() {

        // Either pair enables the button: a trimmed phone of 11 characters with any non-empty
        // password, or an untrimmed phone of 11 characters with a trimmed 6-character code. The
        // current mode is not consulted. For example, an 11-character phone and the code "123456"
        // enable the button even in password mode.
        if (et_phone.getText().toString().trim().length() == 11
                && !AbStrUtil.isEmpty(et_password.getText().toString())) {
            btn_login.setEnabled(true);
        } else if (et_phone.getText().toString().length() == 11 &&
                et_code.getText().toString().trim().length() == 6) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Each case handles one clickable view registered in initView; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.btn_switch:
                // The first press switches to the register layout: the switch row and password
                // field are hidden, only the code field shows, and isloginType becomes true. The
                // login button still calls login(), now with type "2". A second press restores
                // password login.
                if (!ischangeType) {
                    btn_switch.setText("登录");
                    ll_switch.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    btn_login.setText("注册");
                    isloginType = true;
                    ischangeType = true;
                } else {
                    btn_switch.setText("注册");
                    ll_switch.setVisibility(View.VISIBLE);
                    ll_code.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    txLoginType.setText("验证码登录");
                    btn_login.setText("登录");
                    isloginType = false;
                    ischangeType = false;
                }
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.login_sendcode://发送验证码
                btn_code.setText(getResources().getString(R.string.send_verificationCode));
                phonenumber = et_phone.getText().toString();
                //判断手机号码是否正确
                if (JudgeUtils.isPhoneNumber(mContext, phonenumber, true)) {
                    // Disabled to block duplicate requests until the tag 22 reply either starts
                    // the countdown or re-enables the button through setSendCodeBtn.
                    btn_code.setClickable(false);
                    btn_code.setEnabled(false);
                    WizardAPI.getSecurityCode(this, phonenumber.toString(), this);
                }

                break;
            case R.id.login_type://根据验证码登录的模式还是密码登录的模式
                // Toggles between the password and code fields, and the label shows the mode that
                // a further tap would switch to.
                if (isloginType) {
                    ll_code.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    txLoginType.setText("验证码登录");
                    isloginType = false;
                } else {
                    ll_pwd.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    isloginType = true;
                    txLoginType.setText("密码登录");
                }
                // Recomputes the button state after the visible fields change.
                setLoginModel();
                break;
            case R.id.my_load_btn:
                phonenumber = et_phone.getText().toString();
                password = et_password.getText().toString();
                verificationCode = et_code.getText().toString().trim();
                // Both checks always run, with flags that depend on the mode, but the mode decides
                // which result counts. Password mode needs a valid phone and a non-empty password;
                // code mode needs only a valid code.
                boolean result = JudgeUtils.isPhoneNumber(mContext, phonenumber, !isloginType);
                boolean securityCode = JudgeUtils.isSecurityCode(mContext, verificationCode, isloginType);
                if (!isloginType && result) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(this, getResources().getString(R.string.password_can_not_null));
                        return;
                    }
                    MobclickAgent.onEvent(mContext, "login");
                    // Disabled against double submission. loginResponseListener, or requestError
                    // for tag 0, turns it back on.
                    btn_login.setEnabled(false);
                    login();
                } else {
                    if (isloginType && securityCode) {
                        MobclickAgent.onEvent(mContext, "login");
                        btn_login.setEnabled(false);
                        login();
                    }
                }
                break;
            case R.id.tx_forget_pass:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                // enterAtivityNotFinish keeps this screen underneath so the user can come back to
                // it.
                enterAtivityNotFinish(intent);
                break;
            case R.id.tx_tourist_login:
                //游客登录，进入选择城市界面
                Intent intent2 = new Intent(this, ChooseCityActivity.class);
                // The "Tourist" and "propertyMode" extras tell ChooseCityActivity it was opened
                // for visitor entry.
                intent2.putExtra("Tourist", "tourist");
                intent2.putExtra("propertyMode", "property_switch");
                enterAtivityNotFinish(intent2);
                break;
        }
    }

    //登录
    public void login() {
        // Shows the progress dialog, which requestSuccess dismisses. All three fields are sent
        // whatever the mode, and getLoginType adds "1" or "2" to mark the mode.
        showprocessdialog(false);
        WizardAPI.login(mContext, this, phonenumber.toString(), password.toString(), verificationCode.toString(), getLoginType());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    ThirdpartyVo thirdpartyVo;

    //登录
    private void loginResponseListener(JSONObject response) {
        // Stored before parsing so the Tuya login callback can reuse this response.
        josna = response;
        try {
            // Re-enabled first so the user can retry whatever the outcome.
            btn_login.setEnabled(true);
            // The whole response goes to the session before the result is checked, so failed
            // replies are stored too.
            mSession.setBasic(response);
            // 协作成功
            String result = JSONObjectUtil.getJSONValueTrim("result", response);
            if (!TextUtils.isEmpty(result) && "0".equals(result)) {
                // 登录成功
                Intent intent = new Intent();
                // haveBindUser "0" opens the binding screen. Any other value hands routing to
                // JudgeUtils.
                if ("0".equals(response.optString("haveBindUser"))) {
                    intent.setClass(this, ThirdpartyBindingActivity.class);
                    intent.putExtra("thirdpartyVo", thirdpartyVo);
                    startActivity(intent);
                } else {
                    JudgeUtils.startActivity(this, response, true, judge);
                }
            } else if ("6".equals(response.getString("result"))) {
                ToastUtils.showToast(this, response.getString("message"));
            } else {
                ToastUtils.showToast(this, response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 描述 发送验证码
     */
    private void getidentifyingcodeResponseListener(JSONObject response) {
        LogUtils.d("json is " + response.toString());
        try {

            String result = response.getString("result");
            // Only result "0" starts the 60-second countdown. Any other result, or a parse
            // failure, re-enables the button with the resend text.
            if ("0".equals(result)) {
                ToastUtils.showToast(this, response.getString("message"));
                time.start();
            } else {
                ToastUtils.showToast(mContext, response.getString("message"));
                setSendCodeBtn(true, getString(R.string.resend), true);
            }
        } catch (Exception e) {
            setSendCodeBtn(true, getString(R.string.resend), true);
            e.printStackTrace();
        }
    }

    /**
     * 描述 获得登录类型-密码或验证码登录
     */
    public String getLoginType() {
        // "2" for code mode and "1" for password mode.
        String type = "1";
        try {
            type = isloginType ? "2" : "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    //设置获取验证码按钮状态
    public void setSendCodeBtn(boolean clickable, String text, boolean enabled) {
        btn_code.setText(text);
        btn_code.setClickable(clickable);
        btn_code.setEnabled(enabled);
    }

    /**
     * 描述 成功回调
     */
    @Override
    public void requestSuccess(JSONObject jsonObject, int tag) {
        // The dialog is dismissed for every tag; tags other than 0 and 22 are ignored.
        dismissdialog();
        // 登录回调
        switch (tag) {
            case 0:
                loginResponseListener(jsonObject);
                break;
            case 22:
                getidentifyingcodeResponseListener(jsonObject);
                break;
        }
    }

    /**
     * 描述 失败回调
     */
    @Override
    public void requestError(VolleyError error, int tag) {
        // Restores the control that each request disabled: the login button for tag 0 and the
        // send-code button for tag 22.
        errorListener2();
        switch (tag) {
            case 0:
                btn_login.setEnabled(true);
                break;
            case 22:
                setSendCodeBtn(true, getString(R.string.resend), true);
                break;
        }
    }


    /**
     * One instance per input field. The id picks the branch in onTextChanged, which runs on every
     * edit.
     */
    class CheckWatcher implements TextWatcher {

        int id = -1;

        public CheckWatcher(int id) {
            this.id = id;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (this.id) {
                case PHONE_ID:
                    // Repeats setLoginModel's rule, but reads the new phone text from s and the
                    // code without trimming either.
                    phonenumber = s.toString();
                    if (phonenumber.length() == 11 && !AbStrUtil.isEmpty(et_password.getText().toString())) {
                        btn_login.setEnabled(true);
                    } else if (phonenumber.length() == 11 && et_code.getText().toString().length() == 6) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                    break;
                case PASSWORD_ID:
                    password = et_password.getText().toString();
                    phonenumber = s.toString();
                    setLoginModel();
                    break;
                case CODE_ID:
                    // Stored trimmed, matching what the login click sends.
                    verificationCode = et_code.getText().toString().trim();
                    setLoginModel();
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    private void login(String uid, String password) {
        // Tuya login with country code "86". On success it routes with josna, the last WizardAPI
        // login response, and drops any routing exception. Failures are only logged.
        TuyaUser.getUserInstance().loginWithUid("86", uid, password, new ILoginCallback() {

            @Override
            public void onSuccess(User user) {
                Log.e(TAG, "登录成功： " + user.toString());
                try {
                    JudgeUtils.startActivity(UserLoginActivity.this, josna, true, judge);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "登录失败： code = " + code + ", message = " + error);
            }
        });
    }

    // 注册
    private void register() {
        // Registers the current phone and password with Tuya, then logs in through login(uid,
        // password) on success. A failure is only logged.
        TuyaUser.getUserInstance().registerAccountWithUid("86", phonenumber, password, new IRegisterCallback() {
            @Override
            public void onSuccess(User user) {
                Log.e(TAG, "注册成功 = " + user.toString());
                login(phonenumber, password);
            }

            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "注册失败 : code  = " + code + ",error = " + error);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("UserLoginActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finishAll and returns false without calling super.onKeyDown, so the default
        // back handling does not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAll();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
