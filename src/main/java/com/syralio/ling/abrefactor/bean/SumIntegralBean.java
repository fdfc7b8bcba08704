/*
 * Holds a points total as a string, readable only through its getter.
 */
package com.syralio.ling.abrefactor.bean;

/**
 * 积分总数
 */
public class SumIntegralBean {
    private String points;

    public String getPoints() {
        return points;
    }
}
