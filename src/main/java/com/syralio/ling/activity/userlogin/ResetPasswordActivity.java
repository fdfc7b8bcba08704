/*
 * Lets a user set a new login password. The phone number is either typed or, when the intent
 * carries "type" or "NoPassWord", read from the session; the SMS code and the password (entered
 * twice) are checked in onClick and then sent through WizardAPI with this activity as the
 * callback. Replies arrive in requestSuccess or requestError, keyed by biz code. After a code is
 * issued, TimeCount locks the code button for 60 seconds. After a successful change, startView
 * either finishes, opens another screen chosen by "jumpType", or logs in with the same
 * credentials; the biz 0 branch stores that login reply in the session.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.JudgeUtils;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description:重置密码
 */
public class ResetPasswordActivity extends VolleyBaseActivity{

	private EditText edt_msg_code,edt_new_pass,edt_new_pass_again;
	/**
	 * password and vfcode are kept as fields because startView reuses them for the follow-up login
	 * call after the password change succeeds.
	 */
	private String  vfcode="",  password, passagain;
	private LinearLayout  has_register,ll_msg_code;
	private Button next_retrieve_password,btn_msg_code;
	private EditText phone_has_register;
	/**
	 * Built in onCreate but started only after a successful code request (biz 22). While it runs,
	 * its callbacks relabel btn_msg_code through setSendBtn.
	 */
	private TimeCount time ; 
	private String registerphone;
	//房屋信息集合
	public static ArrayList<Map<String, String>> houselist = null;
	NewHeaderBar mHeaderBar;
	private TextView tv_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		NewStatusBarUtils.setStatusBarColor(ResetPasswordActivity.this, R.color.app_color);
		// Runs 60000 ms in 1000 ms steps. onTick divides the remaining milliseconds by 1000, so
		// 59999 ms left shows as "59秒".
		time = new TimeCount(60000, 1000);
		init();
	}
	
	private void init() {
		mHeaderBar = NewHeaderBar.createCommomBack(this, "重置密码",this);

		// getSerializableExtra returns null when there is no "list" extra, so houselist may be
		// null here.
		houselist = (ArrayList<Map<String,String>>)getIntent().getSerializableExtra("list");
		tv_title = (TextView) findViewById(R.id.tv_title);
		phone_has_register = (EditText) findViewById(R.id.phone_has_register);
		has_register = (LinearLayout) findViewById(R.id.has_register);
		//短信验证码
		edt_msg_code=(EditText) findViewById(R.id.edt_msg_code);
		
		btn_msg_code = (Button)findViewById(R.id.btn_msg_code);
		btn_msg_code.setOnClickListener(this);
		
		ll_msg_code = (LinearLayout)findViewById(R.id.ll_msg_code);

        // With "NoPassWord" the SMS code row is hidden. The save condition in onClick accepts that
        // extra in place of a valid code, so a code is never required in this mode.
        if(getIntent().hasExtra("NoPassWord")){
			tv_title.setText("设置密码");
			ll_msg_code.setVisibility(View.GONE);
		}
		//带type或NoPassWord时使用已保存的手机号，隐藏手机号输入
		if(getIntent().hasExtra("type")||getIntent().hasExtra("NoPassWord")){
			phone_has_register.setVisibility(View.GONE);
			has_register.setVisibility(View.GONE);
		}
		//保存新密码按钮
		next_retrieve_password = (Button) findViewById(R.id.change_password_load);
		next_retrieve_password.setOnClickListener(this);
		
		edt_new_pass=(EditText) findViewById(R.id.edt_new_pass);
		edt_new_pass_again=(EditText) findViewById(R.id.edt_new_pass_again);
	}
	@Override
        public void onClick(View arg0) {
            super.onClick(arg0);
            int id = arg0.getId();
            if (id == R.id.ll_head_left) {
                finish();
            } else if (id == R.id.btn_msg_code) {//获取验证码
                // The phone source must match the one used by the save branch, because the phone
                // field is hidden in these modes and would read as empty.
                if (getIntent().hasExtra("type") || getIntent().hasExtra("NoPassWord")) {
                    registerphone = mSession.getRegisterMobile2();
                } else {
                    registerphone = phone_has_register.getText().toString().trim();
                }
                // Only presence and length are checked before the request. For example, a
                // 10-character entry gets the 11-digit toast and no request is sent.
                if (!(registerphone == null) && !"".equals(registerphone)) {
                    if (registerphone.length() != 11) {
                        ToastUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.phonenumber_length_only_11));
                    } else {
                        WizardAPI.getSecurityCode(mContext, registerphone, this);
                        // The button is locked as soon as the request is sent, to block repeat
                        // taps. requestSuccess and requestError unlock it again through
                        // setSendBtn.
                        setSendBtn(false, getString(R.string.getsecuritycode), R.drawable.next_selector);
                    }
                } else {
                    ToastUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.phonenumber_can_not_null));
                }

            } else if (id == R.id.change_password_load) {//保存修改
                if (getIntent().hasExtra("type") || getIntent().hasExtra("NoPassWord")) {
                    registerphone = mSession.getRegisterMobile2();
                } else {
                    registerphone = phone_has_register.getText().toString().trim();
                    // The typed number is written to both session fields before any validation, so
                    // the session holds it even when the checks below reject it.
                    mSession.setRegisterMobile(registerphone);
                    mSession.setRegisterMobile2(registerphone);
                }
                vfcode = edt_msg_code.getText().toString().trim();
                password = edt_new_pass.getText().toString().trim();
                passagain = edt_new_pass_again.getText().toString().trim();

                boolean isPhoneNumber = JudgeUtils.isPhoneNumber(mContext, registerphone, true);//判断手机号
                boolean isSecurityCode = JudgeUtils.isSecurityCode(mContext, vfcode, true);

                //两次密码一致，且手机号和验证码有效
                if (password.equals(passagain) && isPhoneNumber
                        && (isSecurityCode || getIntent().hasExtra("type") || getIntent().hasExtra("NoPassWord"))) {
                    // Accepts 6 to 16 characters after trimming. A 16-character password passes; 5
                    // or 17 characters get the length toast.
                    if (password.length() >= 6 && password.length() < 17) {//判断密码长度
                        // The save button stays locked after the request. Only the failure branch
                        // of requestSuccess and the biz 23 case of requestError unlock it, because
                        // a success moves on to startView.
                        next_retrieve_password.setClickable(false);
                        next_retrieve_password.setBackgroundResource(R.drawable.next_selector);
                        showprocessdialog();

                        WizardAPI.setUserPassword(mContext, registerphone, password, vfcode, this);
                    } else {
                        ToastUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.password_length_only_6_16));
                    }
                } else {
                    // This one toast covers every failure of the combined condition: mismatched
                    // passwords, an invalid phone number, or a missing code.
                    ToastUtils.showToast(ResetPasswordActivity.this, getResources().getString(R.string.different_password));
                }
            }
        }

	/**
	 * Single place that sets the code button's clickability, label and background. It is used by
	 * the click handler, the countdown and both network callbacks.
	 */
	public void setSendBtn(boolean IsSend, String text, int backId) {
		btn_msg_code.setClickable(IsSend);
		btn_msg_code.setText(text);
		btn_msg_code.setBackgroundResource(backId);
	}

	public void setFinishBtn(boolean IsFinish, int backId) {
		next_retrieve_password.setClickable(IsFinish);
		next_retrieve_password.setBackgroundResource(backId);
	}

	/**
	 * Drives the code button while the countdown runs: each tick keeps it unclickable and shows
	 * the seconds left, and onFinish restores the send label and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setSendBtn(true, getString(R.string.send_verificationCode), R.drawable.roundbg_fca764);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setSendBtn(false, millisUntilFinished / 1000 + "秒", R.drawable.next_selector);
        }
    }
	
	/**
	 * Called only from the biz 23 success case. A "type" extra simply closes the screen; otherwise
	 * "jumpType" picks the next screen, and a missing or unknown value falls through to logging in
	 * with registerphone, password and vfcode.
	 */
	public void startView(){
		if(getIntent().hasExtra("type")){
			finish();
		}else{
            Intent intent = new Intent();
            //跳转类型参数 1 切换小区；2 切换房屋；3 返回首页；
            String startType = getIntent().getStringExtra("jumpType");
			if(startType != null && "1".equals(startType)){
				//跳转切换小区页面
                intent.setClass(this, ActivityChoiceCommunity.class);
                enterAtivityNotFinish(intent);
			}else if(startType != null && "2".equals(startType)){
				//跳转切换房屋页面
                intent.setClass(this, ActivityChoiceHouse.class);
                intent.putExtra("list", houselist);
                enterAtivityNotFinish(intent);
			}else if(startType != null && "3".equals(startType)){
				//跳转切换首页
                intent.setClass(this, RefactorMainActivity.class);
                enterActivityWithFinish(intent);
			}else{
				//登录
				WizardAPI.login(ResetPasswordActivity.this, this, registerphone, password, vfcode,"1");
			}
		}
	}



	/**
	 * Every reply first dismisses the progress dialog. A result of "0" means success. If "result"
	 * or "message" is missing, getString throws and control goes to the catch, which only re-arms
	 * the code button for biz 22.
	 */
	@Override
    public void requestSuccess(JSONObject objJson, int biz) {
        dismissdialog();
        try {

            String result = objJson.getString("result");
            String message = objJson.getString("message");
            if ("0".equals(result)) {
                switch (biz) {
                    case 22://获取验证码
                        setSendBtn(true, getString(R.string.resend), R.drawable.roundbg_fca764);
                        ToastUtils.showToast(ResetPasswordActivity.this, message);
                        // The countdown starts only after the server confirms the code was sent,
                        // and its first tick replaces the resend label set just above.
                        time.start();
                        break;
                    case 23:
                        ToastUtils.showToast(mContext, getResources().getString(R.string.edit_success));
                        startView();
                        break;
                    case 0:
                        mSession.setBasic(objJson);
                        // 到此为止，登陆已经成功了
                        JudgeUtils.startActivity(ResetPasswordActivity.this, objJson, false, false);
                        break;
                }
            } else {
                // On a non-zero result, the server's message is shown and the save button is
                // unlocked for any biz. The code button is re-armed only for biz 22.
                ToastUtils.showToast(mContext,message);
                setFinishBtn(true, R.drawable.roundbg_fca764);
                if (biz == 22) {
                    setSendBtn(true, getString(R.string.resend), R.drawable.roundbg_fca764);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            switch (biz) {
                case 22:
                    setSendBtn(true, getString(R.string.resend), R.drawable.roundbg_fca764);
                    break;
                default:
                    break;
            }
        }
    }
	@Override
    public void requestError(VolleyError volleyError, int biz) {
        dismissdialog();
        switch (biz) {
            case 22:
                setSendBtn(true, getString(R.string.resend), R.drawable.roundbg_fca764);
                break;
            case 23:
                setFinishBtn(true, R.drawable.roundbg_fca764);
                showErrortoast(VolleyErrorHelper.getMessage(volleyError, mContext));
                break;
            case 0:
                showErrortoast(VolleyErrorHelper.getMessage(volleyError, mContext));
                break;
            default:
                break;
        }
    }
}
