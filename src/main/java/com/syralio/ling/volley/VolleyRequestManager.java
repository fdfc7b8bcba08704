/*
 * Keeps one Volley queue for the whole app and tags each request with its sender, so
 * cancelAll(tag) can drop that sender's pending requests. addRequest finds an application context
 * through the tag. It creates the queue on first use, or rebuilds it when the application context
 * changes. Tags that carry no context reuse the current queue.
 */
package com.syralio.ling.volley;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个 Volley 请求队列；请求以发起者（页面、Fragment、控件、适配器）为标签，发起者销毁时可一并取消
 */
public class VolleyRequestManager {

    private static RequestQueue mRequestQueue;
    private static Context mAppContext;

    /**
     * @param tag 发起者；为 Context、View 或 Fragment 时用它的应用上下文建队列
     */
    public static void addRequest(Request<?> request, Object tag) {
        // The tag is set first; if no queue can be found, the add throws and the request is never
        // queued.
        request.setTag(tag);
        getRequestQueue(tag).add(request);
    }

    /** 取消该发起者的全部未完成请求 */
    public static void cancelAll(Object tag) {
        // Does nothing before any queue exists.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    private static synchronized RequestQueue getRequestQueue(Object tag) {
        Context context = null;
        if (tag instanceof Context) {
            // 以 new 建出、未启动的页面类（如 order.NewRequestServerPHP）为标签时，它没有上下文：用已有的队列
            boolean detached = tag instanceof ContextWrapper && ((ContextWrapper) tag).getBaseContext() == null;
            context = detached ? null : (Context) tag;
        } else if (tag instanceof View) {
            context = ((View) tag).getContext();
        } else if (tag instanceof Fragment) {
            // A Fragment that is not attached gives null here and falls back to the existing
            // queue.
            context = ((Fragment) tag).getActivity();
        }
        // 应用重新启动后（新的应用上下文）重建队列
        if (context != null && context.getApplicationContext() != mAppContext) {
            if (mRequestQueue != null) {
                // The old queue is stopped before it is replaced.
                mRequestQueue.stop();
            }
            mAppContext = context.getApplicationContext();
            mRequestQueue = Volley.newRequestQueue(mAppContext);
        }
        if (mRequestQueue == null) {
            // Reached when the very first request comes from a tag with no context.
            throw new IllegalStateException("request queue not created: no Context yet");
        }
        return mRequestQueue;
    }
}
