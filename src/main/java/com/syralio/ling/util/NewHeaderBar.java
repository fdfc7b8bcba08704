/*
 * Fills in the shared header bar of an activity whose layout is already set: the title, the text
 * beside the back arrow, and the click listener on the back area. The context must be an Activity
 * and the listener a View.OnClickListener, or the casts throw ClassCastException. The returned
 * object holds no state.
 */
package com.syralio.ling.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;

/**
 * 新版页面的标题栏（同一布局 R.layout.header_bar）：左侧返回 ll_head_left，中间标题 tv_title
 */
public class NewHeaderBar {

    private NewHeaderBar() {
    }

    /**
     * @param listener 页面的点击监听（View.OnClickListener），收到 ll_head_left 的点击
     */
    public static NewHeaderBar createCommomBack(Context context, String title, Context listener) {
        return createCommomBack(context, title, "", listener);
    }

    /**
     * @param backText 返回箭头旁的文字
     */
    public static NewHeaderBar createCommomBack(Context context, String title, String backText, Context listener) {
        Activity activity = (Activity) context;
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        ((TextView) activity.findViewById(R.id.tv_left_des)).setText(backText);
        activity.findViewById(R.id.ll_head_left).setOnClickListener((View.OnClickListener) listener);
        return new NewHeaderBar();
    }
}
