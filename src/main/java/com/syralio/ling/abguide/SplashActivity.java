/*
 * Launch screen that waits one second and then decides where the user goes. On a first start it
 * opens the welcome guide instead and finishes at once. Otherwise onStart schedules a one-shot
 * daemon Timer whose task posts a message to the handler. The handler reads session values and
 * either opens the login screen or starts a server login check through WizardAPI.checkLogin. That
 * check answers through requestSuccess or requestError, which open the main screen or return to
 * login.
 */
package com.syralio.ling.abguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.SpUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.AbStrUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 作用 入口类
 */
public class SplashActivity extends VolleyBaseActivity{

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity, the main
     * thread. handleMessage therefore performs navigation on the UI thread even though the timer
     * fires on its own thread. The message code is not inspected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A serve number of -1 skips every other check: the current version is recorded, the
            // enter timer is set to "1" and the login screen opens.
            if(mSession.getServeNumb()==-1){
                // 记录版本
                mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                mSession.setEnterTimer("1");
                Intent intent = new Intent(mContext, UserLoginActivity.class);
                enterActivityWithFinish(intent);
                return;
            }
            Intent intent = null;
            try {

                // 是否登录，如果已经登录进入主界面，否则进入登录界面
                String enterTimer =  String.valueOf(mSession.getEnterTimer());
                String recordVersionCode =  mSession.getRecordVersionCode();
                intent = new Intent();
                // String.valueOf turns a null reference into the text "null", so this test catches
                // both a missing value and a stored literal "null". In either case the values are
                // seeded and login is shown.
                if("null".equals(enterTimer) ||"null".equals(String.valueOf(recordVersionCode))){
                    mSession.setEnterTimer("1");
                    mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                    intent.setClass(SplashActivity.this, UserLoginActivity.class);
                    enterActivityWithFinish(intent);
                    return;
                }
                // parseInt and parseLong throw on non-numeric stored text, which drops into the
                // catch block below. When the counter is positive and the recorded version equals
                // the current one, both values are rewritten first. After that, this branch and
                // the else branch route the same way, by community code.
                if(Integer.parseInt(enterTimer) > 0 && mSession.getVersionCode() == Long.parseLong(recordVersionCode)){
                    mSession.setEnterTimer("1");
                    mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                    // An empty community code sends the user straight to login. Otherwise
                    // checkLogin runs, and this activity stays until its callback arrives.
                    if(AbStrUtil.isEmpty(mSession.getSmallCommunityCode())){
                        intent.setClass(mContext, UserLoginActivity.class);
                        enterActivityWithFinish(intent);
                    }else{
                        WizardAPI.checkLogin(mContext, mSession.getUserId(), SplashActivity.this);
                    }
                }else{
                    if(AbStrUtil.isEmpty(mSession.getSmallCommunityCode())){
                        LogUtils.e("start UserLoginActivity");
                        intent.setClass(SplashActivity.this, UserLoginActivity.class);
                        enterActivityWithFinish(intent);
                    }else{
                        WizardAPI.checkLogin(mContext, mSession.getUserId(), SplashActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                    mSession.setEnterTimer("1");
                    intent = new Intent();
                    if("null".equals(String.valueOf(mSession.getEnterTimer()))
                            || "null".equals(mSession.getRecordVersionCode())){
                        mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                        mSession.setEnterTimer("1");
                        intent.setClass(SplashActivity.this, UserLoginActivity.class);
                        enterActivityWithFinish(intent);
                        return;
                    }
                    if(Integer.parseInt(mSession.getEnterTimer()) > 0 && mSession.getVersionCode() == Long.parseLong(mSession.getRecordVersionCode())){
                        mSession.setEnterTimer("1");
                        mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                        if(AbStrUtil.isEmpty(mSession.getSmallCommunityCode())){
                            intent.setClass(SplashActivity.this, UserLoginActivity.class);
                            enterActivityWithFinish(intent);
                        }else{
                            WizardAPI.checkLogin(mContext, mSession.getUserId(), SplashActivity.this);
                            enterActivityWithFinish(intent);
                        }
                    }else{
                        mSession.setRecordVersionCode(String.valueOf(mSession.getVersionCode()));
                        mSession.setEnterTimer("1");
                        intent.setClass(SplashActivity.this, UserLoginActivity.class);
                        enterActivityWithFinish(intent);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    };
    private Timer timer_Reciprocal;
    private static final int TRANSLATE_NOW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFlag is called before the base onCreate runs.
        super.setFlag(false);
        super.onCreate(savedInstanceState);
        // A false "first_open" flag sends the user to the welcome guide. Calling finish() inside
        // onCreate makes Android skip onStart, so no timer is scheduled in that case.
        boolean isFirstOpen = SpUtils.getBoolean(this,"first_open");
        LogUtils.e("splash","onCreate()0");
        if(!isFirstOpen){
            Intent intent = new Intent(this, WelcomeGuideActivity.class);
            startActivity(intent);
            finish();
        }else{
            setContentView(R.layout.activity_splash);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e("splash","onStart()");
        // Both outcomes of the connectivity check schedule the same timer, so routing does not
        // wait on the network.
        if(NetWorkUtils.isConnect(mContext)){
            // 启动倒计时器
            StartTimer();
        }else{
            StartTimer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("splash","onStop()");
        // Cancelling here stops a pending task from firing after the screen is left. Returning to
        // onStart schedules a fresh timer.
        if (timer_Reciprocal != null) {
            timer_Reciprocal.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("splash","onDestroy()");
    }


    /**
     * 描述 倒计时器
     */
    private void StartTimer(){
        TimerTask task = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(TRANSLATE_NOW);
            }
        };
        // true makes the timer thread a daemon. The task runs once, 1000 ms after scheduling, and
        // only posts TRANSLATE_NOW, so navigation happens on the handler's thread.
        timer_Reciprocal = new Timer(true);
        timer_Reciprocal.schedule(task, 1000);
    }

    /**
     * 描述 协作成功回调
     */
    @Override
    public void requestSuccess(JSONObject jsonObject, int tag) throws JSONException {
        super.requestSuccess(jsonObject,tag);
        // Result "0" means the login check passed. Any other value clears the session and reports
        // that the account is signed in elsewhere. getString throws JSONException when "result" is
        // missing, and that exception leaves this method through its throws clause.
        if (jsonObject.getString("result").equals("0")) {
            enterActivityWithFinish(new Intent(this, RefactorMainActivity.class));
        } else {
            mSession.clear();
            ToastUtils.showToast(mContext, "该账号已在其他设备登录，请重新登录");
            enterActivityWithFinish(new Intent(this, UserLoginActivity.class));
        }
    }

    /**
     * 描述 协作失败回调
     */
    @Override
    public void requestError(VolleyError error, int tag) {
        // Any request failure falls back to the login screen.
        super.requestError(error, tag);
        enterActivityWithFinish(new Intent(this, UserLoginActivity.class));
    }
}
