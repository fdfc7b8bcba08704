// Stand-in for the Tuya smart SDK: there is no Tuya device or cloud here. publishDps takes the
// data points ({"<dp>":<value>}) as a stand-in device would: it keeps them, per device id, in
// memory for the life of the process (a paired device's are its DeviceBean's getDps()) and
// answers onSuccess on the main thread. Text that is not a JSON object, or a missing device id,
// is answered with onError.
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TuyaDevice {

    /** devId -> the data points last published to that device */
    private static final Map<String, Map<String, Object>> DEVICE_DPS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String devId;

    public TuyaDevice(String devId) {
        this.devId = devId;
    }

    /** TuyaPairing: the paired device's data points are the ones publishDps changes. */
    static void register(DeviceBean device) {
        synchronized (DEVICE_DPS) {
            DEVICE_DPS.put(device.getDevId(), device.getDps());
        }
    }

    public void publishDps(String dps, final IControlCallback callback) {
        String code = null;
        String error = null;
        if (devId == null) {
            code = "DEVICE_NOT_FOUND";
            error = "设备不存在";
        } else {
            try {
                JSONObject json = new JSONObject(dps);
                synchronized (DEVICE_DPS) {
                    Map<String, Object> state = DEVICE_DPS.get(devId);
                    if (state == null) {
                        state = new LinkedHashMap<>();
                        DEVICE_DPS.put(devId, state);
                    }
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String dp = it.next();
                        state.put(dp, json.get(dp));
                    }
                }
            } catch (JSONException | NullPointerException e) {
                code = "DPS_INVALID";
                error = "指令格式错误";
            }
        }
        final String errorCode = code;
        final String errorText = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(errorCode, errorText);
                }
            }
        });
    }
}
