package com.syralio.ling.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.TuyaDevice;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.tuya.view.TuyaSchema;
import com.syralio.ling.util.GsonUtil;

import java.util.HashMap;

/**
 * Control page for one device, identified by the "devId", "name" and "schema" extras, with its
 * switch point's state in "switchOn".
 */
public class DeviceControlActivity extends VolleyBaseActivity implements View.OnClickListener {

    private RelativeLayout back;
    private TextView title;
    private ImageView tuyaSwitch;
    private String devId;
    private String devName;
    private TuyaSchema tuyaSchema;
    private RelativeLayout more;
    private static String TAG = "==  DeviceControlActivity";
    private TuyaDevice tuyaDevice;
    private TextView jshNum;
    private TextView jsqNum;
    private TextView jsllNum;
    private boolean switchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        // intent data first so the title can show the device name
        getBundle();
        initWidget();
    }

    private void initWidget() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(devName);
        more = (RelativeLayout) findViewById(R.id.more);
        more.setOnClickListener(this);
        tuyaSwitch = (ImageView) findViewById(R.id.tuyaSwitch);
        tuyaSwitch.setImageResource(switchOn ? R.drawable.kaiguan_jsq : R.drawable.kaiguan_hui);
        tuyaSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens TuyaMoreActivity without passing devId or any other extra.
            case R.id.more:
                Intent in = new Intent(this, TuyaMoreActivity.class);
                startActivity(in);
                break;
            case R.id.tuyaSwitch:
                sendInstruction("1", !switchOn);
                break;
        }
    }

    /**
     * 获取intent数据
     */
    private void getBundle() {
        Intent in = getIntent();
        // If an extra is missing the field is null. A null name leaves the title blank.
        devId = in.getStringExtra("devId");
        devName = in.getStringExtra("name");
        // The switch point's state when the screen opens; the first tap sends its opposite.
        switchOn = in.getBooleanExtra("switchOn", false);
        String schema = in.getStringExtra("schema");
        // schema is a JSON string that is parsed into a TuyaSchema.
        tuyaSchema = GsonUtil.getBean(schema, TuyaSchema.class);
    }

    /**
     * 发送指令
     *
     * @param dp
     * @param dpValue
     */
    private void sendInstruction(String dp, final Object dpValue) {

        // A new TuyaDevice is built for devId on every command.
        tuyaDevice = new TuyaDevice(devId);
        HashMap<String, Object> map = new HashMap<>();
        // One data point per command, with the value kept as given. For example, dp "1" and
        // value true are sent as {"1":true}.
        map.put(dp,dpValue);
        String jsonMap = JSON.toJSONString(map);
        // There is no retry. On success the switch shows the new state.
        tuyaDevice.publishDps(jsonMap, new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "onError: code = " + code + ",error = " + error);

            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "onSuccess: ");
                switchOn = Boolean.TRUE.equals(dpValue);
                tuyaSwitch.setImageResource(switchOn ? R.drawable.kaiguan_jsq : R.drawable.kaiguan_hui);
            }
        });
    }
}
