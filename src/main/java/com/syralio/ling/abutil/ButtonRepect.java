/*
 * Gates clicks app-wide through one static timestamp, so a click on any button within one second
 * of the last accepted click is rejected.
 */
package com.syralio.ling.abutil;

/**
 * 防止按钮重复点击
 */
public class ButtonRepect {

    /** 两次有效点击的最小间隔（毫秒） */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call always passes; it is shared by all callers and not
     * synchronized.
     */
    private static long lastClickTime;

    /**
     * @return true 表示距上次有效点击已超过间隔，本次点击有效；false 表示点得太快
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
