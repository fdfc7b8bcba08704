/*
 * Checks and requests runtime permissions, opens this app's system settings page, and shows a
 * popup built in code that offers to go there. Callers check first, then request through the
 * Activity or Fragment variant so the result reaches that screen's onRequestPermissionsResult.
 * When only settings can still grant a permission, they call showShortCut. The popup lives in one
 * static field that every showShortCut call replaces.
 */
package com.syralio.ling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 运行时权限的检查、申请，以及被拒绝（不再询问）后引导去设置页的弹窗
 */
public class RequestPermissionUtils {

    /** 引导去设置页的弹窗，未弹出时不在显示状态 */
    public static PopupWindow shortCutPopWindow = new PopupWindow();

    /** 是否已获得全部权限 */
    public static boolean checkPermission(Context context, String[] permissions) {
        // An empty array returns true; the first permission not granted stops the loop with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 由页面申请权限，结果回到页面的 onRequestPermissionsResult */
    public static void requestPermission(Context context, String[] permissions, int requestCode) {
        // The context must be an Activity, or the cast throws.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /** 由 Fragment 申请权限，结果回到 Fragment 的 onRequestPermissionsResult */
    public static void requestFPermission(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /** 打开本应用的系统设置页 */
    public static void getSettingIntent(Context context) {
        // The package: URI built from this app's package name selects its own application details
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 提示缺少权限，可去设置页开启
     * @param anchor 当前页面中的任一控件，弹窗显示在其窗口中央
     */
    public static void showShortCut(final Context context, String msg, View anchor) {
        // 16dp in pixels, used for the outer padding, the gap above the buttons and the button
        // padding; at density 2 it is 32px.
        int pad = Utils.dip2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextColor(Color.parseColor("#333333"));
        tvMsg.setTextSize(16);
        content.addView(tvMsg);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        TextView cancel = newButton(context, "取消", pad);
        TextView setting = newButton(context, "去设置", pad);
        buttons.addView(cancel);
        buttons.addView(setting);
        content.addView(buttons);

        // Both handlers read the static field when clicked, so they close the most recently shown
        // popup.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortCutPopWindow.dismiss();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSettingIntent(context);
                shortCutPopWindow.dismiss();
            }
        });

        // Width is four fifths of the screen width, e.g. 1080px gives 864px; height wraps the
        // content.
        shortCutPopWindow = new PopupWindow(content,
                context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key close the popup.
        shortCutPopWindow.setFocusable(true);
        shortCutPopWindow.setOutsideTouchable(true);
        shortCutPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The anchor only supplies the window; the popup is centred in it with no offset.
        shortCutPopWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private static TextView newButton(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#2A8CE8"));
        // Left padding spaces the two buttons apart; vertical padding is half the outer padding,
        // e.g. 16px of 32.
        button.setPadding(pad, pad / 2, 0, pad / 2);
        return button;
    }
}
