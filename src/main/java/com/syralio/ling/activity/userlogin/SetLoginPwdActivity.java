/*
 * Sets a login password for the session's registered mobile number without an SMS code. The entry
 * is checked locally, then sent through WizardAPI.setUserPassword with a null code, and the reply
 * arrives in requestSuccess. On a successful biz 23 reply, the screen closes when the intent has
 * "type", opens a screen chosen by "jumpType", or otherwise logs in with the new password; the biz
 * 0 branch stores that login reply in the session.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JudgeUtils;
import com.syralio.ling.util.NewHeaderBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 设置密码
 */
public class SetLoginPwdActivity extends VolleyBaseActivity {
    HeaderBar mHeaderBar;

    EditText et_login_pwd, et_confirm_pwd;
    private Button change_password_load;
    //房屋信息集合
    public static ArrayList<Map<String, String>> houselist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pwd);
        NewStatusBarUtils.setStatusBarColor(SetLoginPwdActivity.this, R.color.app_color);
        init();
    }

    private void init() {
        NewHeaderBar.createCommomBack(this, "设置密码", this);

        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);

        //确认按钮
        change_password_load = (Button) findViewById(R.id.change_password_load);
        change_password_load.setOnClickListener(this);

        houselist = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("list");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_head_left) {
            finish();
        } else if (id == R.id.change_password_load) {
            // Checks stop at the first failure: empty entry, then a true result from
            // AbStrUtil.isNumberLetterCombinations, then the 6-to-16 length limit counted on the
            // untrimmed text, then a match against the confirmation after trimming both.
            if (AbStrUtil.isEmpty(et_login_pwd.getText().toString())) {
                ToastUtils.showToast(mContext, "登陆密码不能为空");
            } else if (AbStrUtil.isNumberLetterCombinations(et_login_pwd.getText().toString())) {
                ToastUtils.showToast(mContext, "密码过于简单，请至少用英文加数字的组合输入！");
            } else if (et_login_pwd.getText().toString().length() < 6 || et_login_pwd.getText().toString().length() > 16) {
                ToastUtils.showToast(mContext, getResources().getString(R.string.password_length_only_6_16));
            } else if (!et_login_pwd.getText().toString().trim().equals(et_confirm_pwd.getText().toString().trim())) {
                ToastUtils.showToast(mContext, "两次输入的密码不一致");
            } else {
                showprocessdialog(false);
                // A null code is passed because this screen has no code field. The untrimmed
                // password is what gets sent.
                WizardAPI.setUserPassword(this, mSession.getRegisterMobile(), et_login_pwd.getText().toString(), null, this);
            }
        }
    }

    @Override
    public void requestSuccess(JSONObject objJson, int biz) {
        // The dialog is dismissed on every reply. A result other than "0" falls through with no
        // toast and no navigation.
        dismissdialog();
        try {

            String result = objJson.getString("result");
            String message = objJson.getString("message");
            if ("0".equals(result)) {
                switch (biz) {
                    case 0:
                        mSession.setBasic(objJson);
                        // 到此为止，登陆已经成功了
                        JudgeUtils.startActivity(SetLoginPwdActivity.this, objJson, false, false);
                        break;
                    case 23:
                        ToastUtils.showToast(this, message);
                        // A "type" extra means the screen just closes after success, with no
                        // navigation or login.
                        if (getIntent().hasExtra("type")) {
                            finish();
                        } else {
                            Intent intent = new Intent();
                            String startType = getIntent().getStringExtra("jumpType");
                            if (startType != null && "1".equals(startType)) {
                                //跳转切换小区页面
                                intent.setClass(this, ChooseCityActivity.class);
                                // For jumpType "1", ChooseCityActivity is opened with propertyMode
                                // "property_switch", and this screen stays open.
                                intent.putExtra("propertyMode", "property_switch");
                                enterAtivityNotFinish(intent);
                            } else if (startType != null && "2".equals(startType)) {
                                //跳转切换房屋页面
                                intent.setClass(this, ActivityChoiceHouse.class);
                                intent.putExtra("list", houselist);
                                enterAtivityNotFinish(intent);
                            } else if (startType != null && "3".equals(startType)) {
                                //跳转切换首页
                                intent.setClass(this, RefactorMainActivity.class);
                                enterActivityWithFinish(intent);
                            } else {

                                // A new dialog is needed because the one from the save click was
                                // dismissed at the top of this method. The login call passes this
                                // activity as its callback.
                                showprocessdialog();
                                //登录
                                WizardAPI.login(mContext, this, mSession.getRegisterMobile(), et_login_pwd.getText().toString(), "", "1");
                            }
                        }
                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
