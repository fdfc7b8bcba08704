/*
 * Wi-Fi credential screen for device pairing. On open it shows the SSID the phone is connected to.
 * On next it reads the typed password, checks for a network and an SSID, and only for a network
 * not judged to be 5 GHz closes itself and opens AddDeviceActivity with link set to true, the SSID
 * and the password. is5GHz uses the connection's frequency when it can and otherwise judges by the
 * SSID's suffix.
 */
package com.syralio.ling.tuya;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;

public class ECActivity extends VolleyBaseActivity implements View.OnClickListener {



    private Button next;
    /**
     * wifi名称
     */
    private TextView wifi;
    /**
     * 选择wifi
     */
    private TextView other;
    /**
     * wifi密码
     */
    private EditText password;
    private static String TAG = "==ECActivity ";
    private RelativeLayout back;


    public static final String CONFIG_SSID = "config_ssid";
    public static final String CONFIG_PASSWORD = "config_password";
    public static final String CONFIG_MODE = "config_mode";

    public static final int EC_MODE = 1;
    public static final int AP_MODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ec);
        initWidget();
        checkWifi();
    }

    /**
     * 初始化view
     */
    @SuppressLint("WrongViewCast")
    private void initWidget() {

        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        wifi = (TextView) findViewById(R.id.wifi);

        other = (TextView) findViewById(R.id.other);
        other.setOnClickListener(this);

        password = (EditText) findViewById(R.id.password);

        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                linkWiFi();
                break;
        }
    }
    /**
     * 是否连接WiFi
     */
    private void checkWifi() {

        // With no network, or an empty SSID, the label keeps the text from the layout.
        if (!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        String ssId = WiFiUtil.getCurrentSSID(this);
        if (TextUtils.isEmpty(ssId)) {
            return;
        }else {
            wifi.setText("当前连接的wifi :" + ssId);
        }
    }


    /**
     * 判断是否是5G
     *
     * @param ssid
     * @param context
     * @return
     */
    public static boolean is5GHz(String ssid, Context context) {
        // Example: a connection at 5180 MHz gives true and one at 2437 MHz gives false, since the
        // bounds 4900 and 5900 are exclusive. Below Lollipop, or with no connection info, the SSID
        // is used instead, and the caller must pass a non-null SSID.
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        // WifiInfo.getFrequency exists only from API 21, hence the version check.
        if (wifiInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int freq = wifiInfo.getFrequency();
            return freq > 4900 && freq < 5900;
        } else {
            // The suffix test ignores case, so both "Home_5G" and "home-5g" count as 5 GHz.
            return ssid.toUpperCase().endsWith("5G");
        }

    }

    /**
     * 连接wifi
     */
    private void linkWiFi() {

        String p = password.getText().toString();
        Log.e(TAG, "password = " + this.password);

        String ssId = WiFiUtil.getCurrentSSID(this);
        // Network and SSID are checked again at tap time, because the connection may have changed
        // since the screen opened.
        if (!NetworkUtil.isNetworkAvailable(this) || TextUtils.isEmpty(ssId)) {
            Toast.makeText(this, "请线连接wifi", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a connection not judged to be 5 GHz moves on; for a 5 GHz one the user stays on
        // this screen.
        if (!is5GHz(ssId, this)) {
            //连接wifi 的密码,链接WIFI
            finish();
            Intent in = new Intent(this, AddDeviceActivity.class);
            in.putExtra("link", true);
            in.putExtra("ssId", ssId);
            in.putExtra("passWord", p);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void gotoBindDeviceActivity(String devId, String mToken) {

        Toast.makeText(mContext, "开始连接设备", Toast.LENGTH_SHORT).show();
    }
}
