/*
 * Carries the staff-list filter values as five strings. It is Serializable so a selection can
 * travel in an Intent or Bundle, and HouseMainListFragment copies each getter into its request
 * JSON.
 */
package com.syralio.ling.housekeeeping.bean;

import java.io.Serializable;

/**
 * 家政人员筛选条件：空串表示不限
 */
public class SelectorBean implements Serializable {

    /** 年龄段 */
    private String age;
    /** 服务城区id */
    private String areaid;
    /** 籍贯城市id */
    private String cityid;
    /** 籍贯省份id */
    private String provinceid;
    /** 工作年限 */
    private String worktime;

    /**
     * The argument order is age, areaid, cityid, provinceid, worktime; because all five are
     * Strings, the compiler cannot catch swapped arguments.
     */
    public SelectorBean(String age, String areaid, String cityid, String provinceid, String worktime) {
        this.age = age;
        this.areaid = areaid;
        this.cityid = cityid;
        this.provinceid = provinceid;
        this.worktime = worktime;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
