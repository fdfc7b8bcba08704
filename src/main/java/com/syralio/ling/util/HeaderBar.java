/*
 * Wraps the header bar views of the current Activity so pages can set them up in one call. The
 * constructor looks up every view once. The createCommomBack overloads set the title and back text
 * and attach one click listener to the left area and both right controls; the overloads differ
 * only in the right text or image. The instance setters then switch the right area or the search
 * box on and off.
 */
package com.syralio.ling.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;

/**
 * 页面顶部标题栏（布局 R.layout.header_bar，由页面布局 include）的控件包装。
 * 左侧返回区 ll_head_left（iv_back、tv_left_des），中间标题 tv_title 或搜索框 ll_search/et_search，
 * 右侧 ll_right（iv_right、tv_right），购物车数量 tv_cart。点击事件交给传入的监听者按 id 处理。
 */
public class HeaderBar {

    /**
     * All views are looked up once and kept final; any of them is null if the layout lacks that
     * id.
     */
    private final LinearLayout headerLeft;
    private final ImageView imageViewBack;
    private final TextView backLeftDes;
    private final TextView textViewTitle;
    private final LinearLayout linearLayoutSearch;
    private final EditText editSearch;
    private final LinearLayout linearLayoutRight;
    private final ImageView imageViewRight;
    private final TextView textViewRight;
    private final TextView tvCart;

    /** 取页面中已显示的标题栏控件 */
    public HeaderBar(Context context) {
        // context must be an Activity whose content view already includes the header; any other
        // Context throws ClassCastException.
        Activity activity = (Activity) context;
        headerLeft = (LinearLayout) activity.findViewById(R.id.ll_head_left);
        imageViewBack = (ImageView) activity.findViewById(R.id.iv_back);
        backLeftDes = (TextView) activity.findViewById(R.id.tv_left_des);
        textViewTitle = (TextView) activity.findViewById(R.id.tv_title);
        linearLayoutSearch = (LinearLayout) activity.findViewById(R.id.ll_search);
        editSearch = (EditText) activity.findViewById(R.id.et_search);
        linearLayoutRight = (LinearLayout) activity.findViewById(R.id.ll_right);
        imageViewRight = (ImageView) activity.findViewById(R.id.iv_right);
        textViewRight = (TextView) activity.findViewById(R.id.tv_right);
        tvCart = (TextView) activity.findViewById(R.id.tv_cart);
    }

    /**
     * 标题栏：左侧返回，右侧文字按钮（初始为空）
     * @param backText 返回箭头旁的文字
     * @param listener 页面的点击监听（View.OnClickListener），收到 ll_head_left、tv_right、iv_right 的点击
     */
    public static HeaderBar createCommomBack(Context context, String title, String backText, Context listener) {
        HeaderBar bar = new HeaderBar(context);
        bar.textViewTitle.setText(title);
        bar.backLeftDes.setText(backText);
        // listener must also implement View.OnClickListener, or this cast throws
        // ClassCastException.
        View.OnClickListener l = (View.OnClickListener) listener;
        // One listener gets clicks from the left area, the right text and the right image, so the
        // page tells them apart by view id.
        bar.headerLeft.setOnClickListener(l);
        bar.textViewRight.setOnClickListener(l);
        bar.imageViewRight.setOnClickListener(l);
        return bar;
    }

    /** 右侧为文字按钮 tv_right */
    public static HeaderBar createCommomBack(Context context, String title, String backText, String rightText, Context listener) {
        // Builds the basic bar first and then sets the right text; the right image stays as the
        // layout defines it.
        HeaderBar bar = createCommomBack(context, title, backText, listener);
        bar.textViewRight.setText(rightText);
        return bar;
    }

    /** 右侧为图片按钮 iv_right */
    public static HeaderBar createCommomBack(Context context, String title, String backText, int rightImage, Context listener) {
        HeaderBar bar = createCommomBack(context, title, backText, listener);
        // The image view is made visible here, so the layout's own visibility setting does not
        // matter.
        bar.imageViewRight.setImageResource(rightImage);
        bar.imageViewRight.setVisibility(View.VISIBLE);
        return bar;
    }

    /** 便利店标题栏：右侧图片按钮，另有购物车数量 tv_cart（有数量时由页面显示） */
    public static HeaderBar createFastDeliveryBack(Context context, String title, String backText, int rightImage, Context listener) {
        // Same as the image overload of createCommomBack; tv_cart is not touched here.
        return createCommomBack(context, title, backText, rightImage, listener);
    }

    /**
     * 显示或隐藏右侧区域，并设置其图片和文字
     */
    public void setRight(boolean show, int image, String text, Context listener) {
        View.OnClickListener l = (View.OnClickListener) listener;
        // show toggles only the container; the image and text views inside always get the new
        // content and listener.
        linearLayoutRight.setVisibility(show ? View.VISIBLE : View.GONE);
        imageViewRight.setImageResource(image);
        imageViewRight.setVisibility(View.VISIBLE);
        imageViewRight.setOnClickListener(l);
        textViewRight.setText(text);
        textViewRight.setOnClickListener(l);
    }

    /** 显示或隐藏右侧文字按钮 */
    public void setRightText(boolean show, String text, Context listener) {
        // The right container is always made visible, even when show is false; only the text view
        // is hidden.
        linearLayoutRight.setVisibility(View.VISIBLE);
        textViewRight.setVisibility(show ? View.VISIBLE : View.GONE);
        textViewRight.setText(text);
        textViewRight.setOnClickListener((View.OnClickListener) listener);
    }

    /**
     * 以搜索框代替标题
     * @param hint 搜索框提示文字，null 时用默认提示
     */
    public void setSearchEditView(boolean show, String hint) {
        // The search box and the title are exclusive: showing one hides the other.
        linearLayoutSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        editSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        textViewTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        // A null hint keeps the hint the layout already has.
        if (hint != null) {
            editSearch.setHint(hint);
        }
    }

    /**
     * The getters hand out the raw views so pages can change what the factory methods leave alone.
     */
    public LinearLayout getHeaderLeft() {
        return headerLeft;
    }

    public ImageView getImageViewBack() {
        return imageViewBack;
    }

    public TextView getBackLeftDes() {
        return backLeftDes;
    }

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    public LinearLayout getLinearLaoutSearch() {
        return linearLayoutSearch;
    }

    public EditText getEditSearch() {
        return editSearch;
    }

    public LinearLayout getLinearLayoutRight() {
        return linearLayoutRight;
    }

    public ImageView getImageViewRight() {
        return imageViewRight;
    }

    public TextView getTextViewRight() {
        return textViewRight;
    }

    public TextView getTv_cart() {
        return tvCart;
    }
}
