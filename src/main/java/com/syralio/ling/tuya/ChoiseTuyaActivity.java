/*
 * First screen of the add-device flow. It colors the status bar and wires a back button and an add
 * button. Add opens AddDeviceActivity and finishes this screen, so pressing back from the next
 * screen skips it.
 */
package com.syralio.ling.tuya;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;

public class ChoiseTuyaActivity extends VolleyBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * 添加设备按钮
     */
    private Button add;
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_tuya);
        initWidget();


    }

    /**
     * 初始化view
     */
    private void initWidget() {

        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {

        // Lays out the grid items four to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onClick(View v) {
        // The base activity's click handling runs before this screen's own cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add:
                gotoAddDevice();
                // Finishing right after starting the next activity removes this screen from the
                // back stack.
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 添加设备
     */
    private void addDevice() {

        // If Wi-Fi is off it is switched on through WifiManager, and the add screen opens in
        // either case. Enabling Wi-Fi does not wait for a connection, so the next screen may open
        // before one exists.
        WifiManager wifi_service = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!wifi_service.isWifiEnabled()) {//开启wifi
            wifi_service.setWifiEnabled(true);
            gotoAddDevice();
        } else {
            gotoAddDevice();
        }
    }

    /**
     * 开始搜索设备
     */
    private void gotoAddDevice() {
        Intent in = new Intent(this, AddDeviceActivity.class);
        startActivity(in);
    }
}
