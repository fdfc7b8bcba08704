/*
 * Screen with two pass pages switched by a radio group. Each check change replaces the single
 * container with one of two fragment instances, both made once in onCreate and then reused. It
 * also offers initPopuptWindow, a date-time popup that a caller opens for a TextView; the TextView
 * receives the picked time when the confirm button is pressed.
 */
package com.syralio.ling.passport;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.passport.frament.GoodsPassportFragment;
import com.syralio.ling.passport.frament.VisitorPassportFragment;
import com.syralio.ling.util.NewHeaderBar;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

/**
 * 通行证：访客通行证与物品放行证两页，两页共用的有效期选择弹窗也在这里。
 */
public class PassportActivity extends VolleyBaseActivity {

    private VisitorPassportFragment visitorFragment;
    private GoodsPassportFragment goodsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport);
        NewHeaderBar.createCommomBack(this, "通行证", this);
        // Created once and kept, so switching tabs back and forth re-attaches the same fragment
        // objects.
        visitorFragment = new VisitorPassportFragment();
        goodsFragment = new GoodsPassportFragment();
        RadioGroup rgPassport = (RadioGroup) findViewById(R.id.rg_passport);
        rgPassport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_goods shows the visitor page.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_passport,
                        checkedId == R.id.rb_goods ? goodsFragment : visitorFragment).commit();
            }
        });
        // Comes after the listener is attached so that, when this changes the checked button,
        // onCheckedChanged runs and fills the container with the visitor page.
        rgPassport.check(R.id.rb_visitor);
    }

    @Override
    public void onClick(View v) {
        // The header bar was given this activity as its click listener; only its left button is
        // handled, and it closes the screen.
        if (v.getId() == R.id.ll_head_left) {
            finish();
        }
    }

    /**
     * 有效期选择弹窗：确定后把选中的时间写进 tvTime。
     */
    public void initPopuptWindow(View parent, final TextView tvTime) {
        View customView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        final WheelMain wheelMain = new WheelMain(customView, true);
        wheelMain.screenheight = new ScreenInfo(this).getHeight();
        Time t = new Time();
        t.setToNow();
        // android.text.format.Time counts months from zero, with January as 0, and t.month is
        // passed on unchanged.
        wheelMain.initDateTimePicker(t.year, t.month, t.monthDay, t.hour, t.minute);
        final PopupWindow mPopupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with the focusable and outside-touchable flags below, the background lets
        // outside taps and the back key dismiss the popup; doing so leaves tvTime unchanged.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Only this button writes to tvTime, using wheelMain's current selection, and then it
        // closes the popup.
        customView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tvTime.setText(wheelMain.getTime());
                mPopupWindow.dismiss();
            }
        });
    }
}
