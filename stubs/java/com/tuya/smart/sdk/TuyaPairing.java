// Stand-in for the Tuya smart SDK: Wi-Fi pairing. There is no device here: after the app hands
// over the network name and its password, a stand-in switch (one Boolean data point "1", off)
// joins that network and is answered as the device found, about two seconds later on the main
// thread. The stand-in network is a secured one: with an empty password (or no network name) the
// device joins nothing and onError answers, as pairing that times out. Paired devices are kept in
// memory for the life of the process; TuyaDevice.publishDps changes their data points.
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaPairing {

    public interface IPairCallback {

        void onSuccess(DeviceBean device);

        void onError(String code, String error);
    }

    private static final long PAIR_MILLIS = 2000;
    private static final List<DeviceBean> DEVICES = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable answer;

    public TuyaPairing(final String ssid, final String password, final IPairCallback callback) {
        answer = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                    callback.onError("DEVICE_NOT_JOINED", "设备未能连上WiFi");
                    return;
                }
                DeviceBean device;
                synchronized (DEVICES) {
                    int n = DEVICES.size() + 1;
                    device = new DeviceBean("standin-" + n, "智能开关" + n);
                    DEVICES.add(device);
                }
                device.getDps().put("1", Boolean.FALSE);
                TuyaDevice.register(device);
                callback.onSuccess(device);
            }
        };
    }

    public void start() {
        handler.postDelayed(answer, PAIR_MILLIS);
    }

    public void cancel() {
        handler.removeCallbacks(answer);
    }

    public static List<DeviceBean> getDevices() {
        synchronized (DEVICES) {
            return new ArrayList<>(DEVICES);
        }
    }
}
