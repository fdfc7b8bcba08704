// Replacement for the com.widget.time date picker module (not served): a bottom pop-up listing
// how long something stays valid; a tap on an option closes it and hands the option view to the
// caller's listener, whose tag is the length in minutes ("30", "60", "120", "1440").
package com.widget.time;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TimePopWindowUtils {

    private static final String[] LABELS = {"30分钟", "1小时", "2小时", "1天", "取消"};
    private static final String[] MINUTES = {"30", "60", "120", "1440", null};

    /** With dimBehind, the activity's window is dimmed while the pop-up shows. */
    public static void initPopuptWindow(View anchor, final Activity activity,
                                        final View.OnClickListener listener, final boolean dimBehind) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            TextView option = new TextView(activity);
            option.setText(LABELS[i]);
            option.setTextColor(Color.DKGRAY);
            option.setTextSize(16);
            option.setGravity(Gravity.CENTER);
            option.setPadding(pad, pad, pad, pad);
            option.setTag(MINUTES[i]);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (v.getTag() != null && listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            list.addView(option);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        if (dimBehind) {
            setAlpha(activity, 0.4f);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimBehind) {
                    setAlpha(activity, 1f);
                }
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private static void setAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
