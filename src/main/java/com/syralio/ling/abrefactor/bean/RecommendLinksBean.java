/*
 * Read-only holder for three strings; the class never assigns them, so each getter returns null
 * until the private fields are set from outside.
 */
package com.syralio.ling.abrefactor.bean;

/**
 * 推荐链接（秒杀、拼团轮播）：图片、链接与名称，字段名即接口 shoplist[] 的键
 */
public class RecommendLinksBean {
    private String logo;
    private String url;
    private String url_name;

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_name() {
        return url_name;
    }
}
