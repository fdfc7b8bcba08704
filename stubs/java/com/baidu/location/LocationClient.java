// Stand-in for the Baidu location SDK: no location service exists here. When the app starts the
// client or asks for a fix, it reports one fixed network fix (Shenzhen, Nanshan) to its
// listeners on the main thread. It reports nothing on its own after that.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    static final double LATITUDE = 22.5333;
    static final double LONGITUDE = 113.9304;
    static final String PROVINCE = "广东省";
    static final String CITY = "深圳市";
    static final String DISTRICT = "南山区";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored in this stub, unlike the Baidu SDK, which applies its settings, such
     * as the scan interval and coordinate type, to the fixes it reports.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        // One fix per request; a request made while one is on its way joins it.
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, LATITUDE, LONGITUDE, PROVINCE, CITY, DISTRICT);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
