/*
 * Mutable record of one authorization application: applicant name and phone, resident name and
 * phone, address, description and creation time. Every value is kept as the string received, with
 * no parsing or validation.
 */
package com.syralio.ling.invitation.vo;

/**
 * One of my applications for authorization, cached in the local database (keys as the server names them).
 */
public class MyApplyAnthorizationBean {
    private String userId;
    /**
     * The application's own id; it is a string, so no numeric conversion happens here.
     */
    private String id;
    private String applyUserName;
    private String applyUserPhone;
    /**
     * residentName, residentMobileNumber, authorizeAddress and createTime match the map keys
     * MyApplyAnthorizationAdapter reads. A map built from these fields therefore shows the same
     * values in its rows.
     */
    private String residentName;
    private String residentMobileNumber;
    private String authorizeAddress;
    private String applyDesc;
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String createTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public void setApplyUserPhone(String applyUserPhone) {
        this.applyUserPhone = applyUserPhone;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getResidentMobileNumber() {
        return residentMobileNumber;
    }

    public void setResidentMobileNumber(String residentMobileNumber) {
        this.residentMobileNumber = residentMobileNumber;
    }

    public String getAuthorizeAddress() {
        return authorizeAddress;
    }

    public void setAuthorizeAddress(String authorizeAddress) {
        this.authorizeAddress = authorizeAddress;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
