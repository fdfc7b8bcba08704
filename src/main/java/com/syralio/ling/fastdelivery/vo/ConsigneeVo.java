/*
 * Serializable holder of one consignee's contact and address data, with province, city and
 * district kept as separate ids next to the display area text. All values are strings stored
 * exactly as given, with no validation or cross-checking between them.
 */
package com.syralio.ling.fastdelivery.vo;

import java.io.Serializable;

/**
 * 收货人信息：姓名、电话、省市区、地址，以及是否默认
 */
public class ConsigneeVo implements Serializable {
    /**
     * Record id, kept as a string; null until set.
     */
    private String id;
    /**
     * The region ids are stored separately from area, so setting one does not update the other; a
     * caller that changes the region must keep both in step.
     */
    private String provinceId;
    private String cityId;
    private String districtId;
    /**
     * House number is held apart from address and is not merged into it here.
     */
    private String houseNo;
    private String name;
    private String area;
    private String address;
    private String mobile;
    /**
     * tel is separate from mobile, and neither is checked for format.
     */
    private String tel;
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
