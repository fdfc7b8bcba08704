/*
 * Serializable pair of a label and an int, both set at construction and fixed afterwards since
 * there are no setters.
 */
package com.syralio.ling.abrefactor.bean;

import java.io.Serializable;

/**
 * 首页功能九宫格的一项：名称与图标
 */
public class ListBean implements Serializable {
    private String str;
    private int refences;

    public ListBean(String str, int refences) {
        this.str = str;
        this.refences = refences;
    }

    public String getStr() {
        return str;
    }

    public int getRefences() {
        return refences;
    }
}
