/*
 * Drives a button from a CountDownTimer. Each tick disables the button and shows the whole seconds
 * left through tickFormat, and onFinish restores finishText and enables it again.
 */
package com.syralio.ling.abutil;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {

    private final String finishText;
    private final String tickFormat;
    private final Button button;

    /**
     * @param finishText 倒计时结束后按钮上的文字
     * @param tickFormat 计时中的文字格式，如 "%d秒"
     */
    public TimeCount(long millisInFuture, long countDownInterval, String finishText, String tickFormat, Button button) {
        super(millisInFuture, countDownInterval);
        this.finishText = finishText;
        this.tickFormat = tickFormat;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 4,999 ms left shows as 4. tickFormat needs one
        // integer conversion because a long is passed.
        button.setText(String.format(tickFormat, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setText(finishText);
        button.setEnabled(true);
    }
}
