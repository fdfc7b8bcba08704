/*
 * Routes image loads through Glide, using one drawable as both the placeholder and the error
 * image; the square and rectangular helpers only pick that drawable. Each load records the
 * application context so that clearMemoryCache can reach Glide later without an Activity. Before
 * any load has happened, clearMemoryCache does nothing.
 */
package com.syralio.ling.abutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;

/**
 * 用 Glide 加载网络或本地图片；加载中和失败时显示默认图
 */
public class PictureHelper {

    /** 最近一次加载用的应用上下文，清理内存缓存时使用 */
    private static Context appContext;

    /** 正方形默认图 */
    public static void showPictureWithSquare(Context context, ImageView imageView, String url) {
        showPictureWithCustom(context, imageView, url, R.drawable.square_default_diagram);
    }

    /** 长方形默认图 */
    public static void showPictureWithRectangular(Context context, ImageView imageView, String url) {
        showPictureWithCustom(context, imageView, url, R.drawable.rectangle_default_diagram);
    }

    /** 指定默认图 */
    public static void showPictureWithCustom(Context context, ImageView imageView, String url, int defaultResId) {
        // The application context is stored rather than the given one, so the static field does
        // not keep an Activity alive.
        appContext = context.getApplicationContext();
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId).into(imageView);
    }

    /** 头像等圆形图片：不做渐显动画，以免圆形控件显示异常 */
    public static void setImageView(Context context, Object model, ImageView imageView, int defaultResId) {
        appContext = context.getApplicationContext();
        Glide.with(context).load(model).placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
    }

    /** 清空内存中的图片缓存（须在主线程调用） */
    public static void clearMemoryCache() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
