/*
 * A RadioButton whose clicks never change its state, so it works alone or in a RadioGroup with the
 * checked state set only from code.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 不在 RadioGroup 中也可单独使用的单选按钮：由页面自己设置选中与取消
 */
public class MRadioButton extends RadioButton {

    public MRadioButton(Context context) {
        super(context);
    }

    public MRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 点击不切换状态，选中状态只由 setChecked 决定 */
    @Override
    public void toggle() {
    }
}
