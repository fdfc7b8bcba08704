/*
 * Mutable holder for one tracking entry; both values stay raw strings, so the time is neither
 * parsed nor checked here and may be null until set.
 */
package com.syralio.ling.order.Vo;

/**
 * 物流跟踪的一条记录：时间与描述。
 */
public class LogisticsDetailVo {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
