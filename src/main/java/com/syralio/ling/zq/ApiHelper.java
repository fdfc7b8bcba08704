/*
 * Builds one Retrofit instance for the property server, delivers its callbacks on the main thread,
 * and shares it through a lazy singleton.
 */
package com.syralio.ling.zq;

import android.os.Handler;
import android.os.Looper;

import com.syralio.ling.util.UrlConstants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Retrofit：物业服务器地址，回调在主线程
 */
public class ApiHelper {

    private static ApiHelper instance;
    private Retrofit retrofit;

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    /**
     * Must run before createService, which otherwise calls on a null retrofit; repeated calls keep
     * the first instance and its base URL.
     */
    public ApiHelper buildRetrofit() {
        if (retrofit == null) {
            final Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(UrlConstants.getPropertyPrefixAndPortUrl() + "/")
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to a main-looper Handler lets callbacks update views
                            // directly.
                            main.post(command);
                        }
                    })
                    .build();
        }
        return this;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
