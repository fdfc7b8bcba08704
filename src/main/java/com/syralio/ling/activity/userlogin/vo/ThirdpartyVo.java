/*
 * Carries a third-party account's profile as a plain bean. Because it is Serializable, a whole
 * instance can go into an Intent extra and be read back on the receiving page.
 */
package com.syralio.ling.activity.userlogin.vo;

import java.io.Serializable;

/**
 * 第三方账号信息：登录方式、账号唯一标识、头像、昵称、地址，随 Intent 传给绑定手机页面
 */
public class ThirdpartyVo implements Serializable {

    private String thirdType;
    private String uniqueId;
    /**
     * heardURL and nikeName keep their spelling, and their getters and setters follow it, so
     * renaming a field also changes its accessors.
     */
    private String heardURL;
    private String nikeName;
    private String address;

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getHeardURL() {
        return heardURL;
    }

    public void setHeardURL(String heardURL) {
        this.heardURL = heardURL;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
