/*
 * Maps a Volley error to a message for the user by the error's concrete type.
 */
package com.syralio.ling.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把网络请求错误转成给用户看的提示
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        // Checks run in order and the first match wins; a null or unlisted error falls through to
        // the generic message.
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络连接失败，请检查网络";
        }
        if (error instanceof AuthFailureError) {
            return "身份验证失败，请重新登录";
        }
        if (error instanceof ServerError) {
            return "服务器异常，请稍后重试";
        }
        if (error instanceof ParseError) {
            return "数据解析错误";
        }
        return "网络异常，请稍后重试";
    }
}
