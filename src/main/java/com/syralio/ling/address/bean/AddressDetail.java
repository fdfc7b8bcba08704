/*
 * Holds one delivery address as public fields with matching accessors, so a write through either
 * path reaches the same value. It is Serializable, so an instance can travel whole in an Intent
 * extra.
 */
package com.syralio.ling.address.bean;

import java.io.Serializable;

/**
 * 一条收货地址；也作为本地缓存（FinalDb）的一行，userPhone、smallComCode 记下它属于哪个用户和小区
 */
public class AddressDetail implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String area;
    public String address;
    /**
     * houseNo has only a setter here, so reads go through the public field.
     */
    public String houseNo;
    /** Y：自己添加的地址，可删除；N：物业地址 */
    public String flag;
    /**
     * These two fields are not part of the address itself; they scope a cached row to one user and
     * one community.
     */
    public String userPhone;
    public String smallComCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getSmallComCode() {
        return smallComCode;
    }

    public void setSmallComCode(String smallComCode) {
        this.smallComCode = smallComCode;
    }
}
