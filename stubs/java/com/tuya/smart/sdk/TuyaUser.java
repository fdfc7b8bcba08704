// Stand-in for the Tuya smart SDK: there is no Tuya cloud here. Accounts live in memory for the
// life of the process: a registered uid can then log in with its password; a second register of
// the same uid, an unknown uid or a wrong password is answered with onError. Answers arrive on
// the main thread, as a network answer would.
package com.tuya.smart.sdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;

import java.util.HashMap;
import java.util.Map;

public class TuyaUser {

    private static final TuyaUser INSTANCE = new TuyaUser();

    /** countryCode + ":" + uid -> password */
    private final Map<String, String> accounts = new HashMap<>();

    private TuyaUser() {
    }

    public static TuyaUser getUserInstance() {
        return INSTANCE;
    }

    public void registerAccountWithUid(final String countryCode, final String uid, String pwd,
                                       final IRegisterCallback callback) {
        final boolean added;
        synchronized (accounts) {
            String key = countryCode + ":" + uid;
            added = !accounts.containsKey(key);
            if (added) {
                accounts.put(key, pwd);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (added) {
                    callback.onSuccess(new User(countryCode, uid));
                } else {
                    callback.onError("USER_EXISTS", "账号已注册");
                }
            }
        });
    }

    public void loginWithUid(final String countryCode, final String uid, String pwd,
                             final ILoginCallback callback) {
        final boolean ok;
        synchronized (accounts) {
            String stored = accounts.get(countryCode + ":" + uid);
            ok = stored != null && stored.equals(pwd);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(new User(countryCode, uid));
                } else {
                    callback.onError("LOGIN_FAILED", "账号或密码错误");
                }
            }
        });
    }
}
