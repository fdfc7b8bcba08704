/*
 * Pairs a Tuya device with the Wi-Fi network whose name and password come from the fragment
 * arguments, then lets the user work the device that was found. onCreateView builds the device
 * list and then calls startLink, whose callbacks hide the progress bar and either make the paired
 * device the list's only row or show the failure text. Switch taps publish inverted data points
 * for that row, and row taps open DeviceControlActivity. onDestroyView cancels the pairing kept in
 * the pairing field.
 */
package com.syralio.ling.tuya;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.TuyaPairing;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.syralio.ling.R;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.tuya.adapter.TuyaDeviceAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 配网进度：把 WiFi 名称和密码（参数 "ssId"、"passWord"）交给设备，找到的设备列在下面，
 * 可直接开关，点一行进入 DeviceControlActivity。
 */
public class ProgressDialog extends DialogFragment {

    private static String TAG = "== tuya ProgressDialog";
    private TextView text;
    private ProgressBar bar;
    private TuyaDeviceAdapter adapter;
    private TuyaPairing pairing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tuya_progress, container, false);
        // The dialog's title bar is removed while the content view is being created, before the
        // dialog shows it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = (TextView) v.findViewById(R.id.tuya_progress_text);
        bar = (ProgressBar) v.findViewById(R.id.tuya_progress_bar);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.tuya_device_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TuyaDeviceAdapter(getActivity());
        adapter.setSwitchInterface(new TuyaDeviceAdapter.SwitchInterface() {
            @Override
            public void onSwitch(int position, View view) {
                switchDevice(position);
            }
        });
        adapter.setDeviceOnClickListener(new TuyaDeviceAdapter.DeviceOnClickListener() {
            @Override
            public void onClick(int position) {
                DeviceBean device = adapter.getList().get(position);
                Intent in = new Intent(getActivity(), DeviceControlActivity.class);
                in.putExtra("devId", device.getDevId());
                in.putExtra("name", device.getName());
                // Data point "1" is passed as the on/off state; any value other than Boolean TRUE,
                // including a missing key, passes false.
                in.putExtra("switchOn", Boolean.TRUE.equals(device.getDps().get("1")));
                startActivity(in);
            }
        });
        list.setAdapter(adapter);
        // Pairing starts only after the adapter exists, because onSuccess hands the paired device
        // to that adapter.
        startLink();
        return v;
    }

    /**
     * 开始配网
     */
    private void startLink() {
        // The arguments bundle must carry ssId and passWord; these are the Wi-Fi credentials
        // handed to TuyaPairing.
        Bundle bundle = getArguments();
        pairing = new TuyaPairing(bundle.getString("ssId"), bundle.getString("passWord"),
                new TuyaPairing.IPairCallback() {
                    @Override
                    public void onSuccess(DeviceBean device) {
                        bar.setVisibility(View.GONE);
                        text.setText(R.string.tuya_link_success);
                        // singletonList makes the paired device the one and only row; this list
                        // cannot be changed in place.
                        adapter.setList(Collections.singletonList(device));
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.e(TAG, "onError: code = " + code + ",error = " + error);
                        bar.setVisibility(View.GONE);
                        text.setText(R.string.tuya_link_failed);
                    }
                });
        pairing.start();
    }

    /**
     * 开关取反：设备的 Boolean 功能点
     */
    private void switchDevice(final int position) {
        // Builds a command that flips every Boolean data point of the device, e.g. {1:true,
        // 2:false} becomes {1:false, 2:true}; points with other value types are left out of the
        // command.
        DeviceBean device = adapter.getList().get(position);
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> dp : device.getDps().entrySet()) {
            if (dp.getValue() instanceof Boolean) {
                map.put(dp.getKey(), !(Boolean) dp.getValue());
            }
        }
        // fastjson turns the map into the JSON string that publishDps takes; the row is redrawn
        // only on success, and on failure the SDK's error text is shown as a toast.
        new TuyaDevice(device.getDevId()).publishDps(JSON.toJSONString(map), new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                ToastUtils.showToast(getActivity(), error);
            }

            @Override
            public void onSuccess() {
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // pairing is set by startLink during onCreateView, so each created view cancels the
        // pairing it started.
        pairing.cancel();
        super.onDestroyView();
    }
}
