/*
 * Screen for adding a device. It plays a hint image and either waits for the user to open Wi-Fi
 * setup or, when opened with credentials, starts linking at once. ECActivity reopens it with the
 * extras "link", "ssId" and "passWord". When "link" is true, the SSID and password are passed to a
 * ProgressDialog fragment as arguments. The button opens ECActivity, and back finishes the screen.
 */
package com.syralio.ling.tuya;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;

public class AddDeviceActivity extends VolleyBaseActivity implements View.OnClickListener {

    private static String TAG = "== AddDeviceActivity";
    /**
     * 重新检查wifi
     */
    private Button b;
    private ImageView shanshuo;
    /**
     * 是否已经获取WiF密码
     */
    private boolean isLinkWifi = false;
    /**
     * wifi-ssId
     */
    private String ssId = "";
    /**
     * wifi密码
     */
    private String passWord = "";
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tuya_device);
        initWidget();
        getBundle();
    }

    @SuppressLint("WrongViewCast")
    private void initWidget() {

        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        b = (Button) findViewById(R.id.b);
        b.setOnClickListener(this);
        shanshuo = (ImageView) findViewById(R.id.shanshuo);
        // The drawable resource is loaded through Glide rather than set directly on the ImageView.
        Glide.with(this).load(R.drawable.shanshuo).into(shanshuo);
    }

    /*
    获取wifi的名称和密码
     */
    private void getBundle() {

        Intent in = getIntent();
        // A missing "link" extra defaults to false, so opening the screen without extras only
        // shows the hint; ssId and passWord can then be null.
        isLinkWifi = in.getBooleanExtra("link", false);
        ssId = in.getStringExtra("ssId");
        passWord = in.getStringExtra("passWord");
        if (isLinkWifi) {
            Log.e(TAG, "getBundle:  isLinkWifi = " + isLinkWifi);
            showLinkDeviceProgress();
        }

    }

    /**
     * 显示连接设备动画
     */
    private void showLinkDeviceProgress() {

        // The fragment transaction that show() commits runs asynchronously, so the arguments set
        // afterwards are already attached before the fragment is created.
        ProgressDialog p = new ProgressDialog();
        p.show(getFragmentManager(), "");
        Bundle bundle = new Bundle();
        bundle.putString("ssId", ssId);
        bundle.putString("passWord", passWord);
        p.setArguments(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b:
                dialogForWifi();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 进入WiFi配置界面
     */
    private void dialogForWifi() {

        // ECActivity collects the credentials and starts a new AddDeviceActivity with "link" set
        // to true; this instance stays on the back stack.
        startActivity(new Intent(AddDeviceActivity.this,ECActivity.class));
    }
}
