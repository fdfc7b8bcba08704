/*
 * Read-only record of one logistics company; with no setters or constructor, only reflection can
 * fill the private fields, otherwise every getter returns null.
 */
package com.syralio.ling.order.Vo;

/**
 * 一家物流公司（由 Gson 按接口字段 id、company、pinyin 填充）。
 */
public class LogisticsData {

    private String company;
    private String id;
    private String pinyin;

    public String getCompany() {
        return company;
    }

    public String getId() {
        return id;
    }

    public String getPinyin() {
        return pinyin;
    }
}
