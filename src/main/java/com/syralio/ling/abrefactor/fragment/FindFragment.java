/*
 * Shows a shop page inside a WebView with a loading overlay, a swipe-to-refresh wrapper and an
 * in-page back button. onCreateView configures the WebView and loads the fixed start URL. The
 * nested WebViewClient hides the overlay and stops the spinner when a page finishes, and on each
 * page start tells the host activity through MyWebViewListener whether the start page is showing.
 * Both the hardware back key and the back button post message 1 to the shared handler, which moves
 * the WebView one step back in its history.
 */
package com.syralio.ling.abrefactor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;

public class FindFragment extends VolleyBaseFragment {

    private static String TAG = "=== Find =";
    private WebView mView;

    /**
     * Start page; onPageStarted compares every loading URL with it exactly, and pull-to-refresh
     * always reloads it.
     */
    String findurl = "http://www.shop-portal.example/yibucategorypage/277699803?setprev=pc";
    private RelativeLayout rlLoading;
    private MyWebViewListener listener;
    private SwipeRefreshLayout pullRefresh;
    private ImageView iv_back;
    /**
     * Created with no Looper argument, so messages run on the looper of the thread that built the
     * fragment; message 1 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MyWebViewListener; otherwise the cast failure is
        // printed and listener stays null.
        try {
            listener = (MyWebViewListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ab_fragment_find, container, false);
        rlLoading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        pullRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        pullRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW);
        mView = (WebView) rootView.findViewById(R.id.find_web);
        mView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mView.getSettings().setJavaScriptEnabled(true);  //设置使用够执行JS脚本
        mView.getSettings().setSupportZoom(true);  //设置应该支持缩放
        mView.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        mView.getSettings().setUseWideViewPort(true);
        mView.getSettings().setLoadWithOverviewMode(true);
        mView.getSettings().setAppCacheEnabled(true);//设置缓存
        mView.getSettings().setDomStorageEnabled(true);
        mView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //页面的返回
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Loads the start page right away; rlLoading is made visible at the end of this method and
        // stays up until onPageFinished hides it.
        mView.loadUrl(findurl);
        mView.setWebViewClient(new ExampleWebViewClient());
        //返回键响应
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Check if the key event was the Back button and if there's history
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
                    // Back is consumed for both key-down and key-up while there is history, but
                    // only key-down posts the message, so one press goes back one page.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        LogUtils.e("Find4", mView.getUrl());
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
                // If it wasn't the Back key or there's no web page history, bubble up to the default
                // system behavior (probably exit the activity)
                return false;
            }
        });

        //下拉刷新时重新加载页面
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the start URL, not the page currently shown, so a refresh after
                // navigating returns to the start page.
                mView.loadUrl(findurl);
            }
        });
        pullRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            // Returning true while the page is scrolled down keeps the swipe gesture scrolling the
            // page; refresh can start only when scrollY is 0.
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // 通过滚动距离判断webVIEW滑动状态，再确定是否开启下拉刷新
                return mView.getScrollY() > 0;
            }
        });
        rlLoading.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * 页面恢复的时候调用
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("Find1", mView.getUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (mView.canGoBack()) {
                    // Does nothing when there is no history; on the start page the button is
                    // already hidden by onPageStarted.
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * webview返回上一页
     */
    private void webViewGoBack() {
        mView.goBack(); //goBack()表示返回WebView的上一页面
        LogUtils.e("Find5", mView.getUrl());
    }

    /**
     * 重写WebViewClient，视图由自己启动
     */
    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            LogUtils.e("find10", url);
            //处理当前webView中加载的界面
            return false;
        }

        /**
         * 页面加载完成
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears both indicators: the first-load overlay and the spinner started by a
            // pull-to-refresh.
            rlLoading.setVisibility(View.GONE);
            pullRefresh.setRefreshing(false);
        }

        /**
         * 系统加载资源的时候不做识别
         *
         * @param view
         * @param url
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * 页面开始加载的时候调用
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Example: loading the start URL reports true to the host and hides the back button;
            // any other URL, even the same page with a different query, reports false and shows
            // it.
            if (findurl.equals(url)) {
                listener.onWebViewBack(true);
                iv_back.setVisibility(View.GONE);
            } else {
                listener.onWebViewBack(false);
                iv_back.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 页面加载异常的时候调用
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the spinner is stopped here; the loading overlay is left to onPageFinished.
            pullRefresh.setRefreshing(false);
        }
    }

    /**
     * Implemented by the host activity; status is true when the start page begins loading and
     * false for any other page.
     */
    public interface MyWebViewListener {
        void onWebViewBack(boolean status);
    }
}
