/*
 * Shows every paired device in a grid. onCreate sets the layout and status bar color, wires the
 * back button, and fills MainGridAdapter once with TuyaPairing.getDevices(). The list is read only
 * when the screen is created.
 */
package com.syralio.ling.tuya;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.tuya.smart.sdk.TuyaPairing;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.tuya.adapter.MainGridAdapter;

/**
 * 更多：已配网的全部设备。
 */
public class TuyaMoreActivity extends VolleyBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_more);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        findViewById(R.id.back).setOnClickListener(this);
        MainGridAdapter adapter = new MainGridAdapter(this);
        // The device list is taken once here, so devices paired later appear only when the screen
        // is created again.
        adapter.setmDevs(TuyaPairing.getDevices());
        ((GridView) findViewById(R.id.tuya_more_grid)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Back is the only click handled, and it just closes the screen.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
