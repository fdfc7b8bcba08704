/*
 * Shows short toasts posted to the main thread through XlinkAgent, using the context held by
 * Session. Debug toasts appear only while isDebug is true.
 */
package com.syralio.ling.home.util;

import android.widget.Toast;

import com.syralio.ling.home.Session;

import io.xlink.net.XlinkAgent;

public class ToastUtil {
    public static boolean isDebug=false;
    public static void make(final Object toast){
        XlinkAgent.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with "" turns a null argument into the text "null".
                Toast.makeText(Session.getInstance().getContext(),""+toast,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static void tips(Object toast){
        make(toast);
    }
    public static void debug(Object toast){
        if(isDebug){
            make(toast);
        }
    }
}
