/*
 * Plain holder for one visitor pass: every value is a String with a matching getter and setter
 * that store and return it unchanged, with null allowed everywhere.
 */
package com.syralio.ling.passport.vo;

/**
 * One visitor pass, as listed by listPass and cached in the local database.
 */
public class VisitorPassportVo {
    private String visitorId;
    /**
     * Unlike the goods pass, this status has a setter, so callers can update it in place.
     */
    private String passportStatus;
    /**
     * Stored as supplied text; nothing here builds or reads the code.
     */
    private String twodimensionCode;
    private String visitorName;
    /**
     * visitorNumber is text, so any count arithmetic needs parsing first and must allow for null.
     */
    private String visitorNumber;
    private String visitorTenement;
    /**
     * The valid time keeps whatever format was supplied; comparing it with the current time needs
     * parsing by the caller.
     */
    private String visitorValidTime;
    /**
     * Title, path and content for sharing are independent strings; none is filled from the others.
     */
    private String visitorShareTitle;
    private String visitorSharePath;
    private String visitorShareContent;

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public void setPassportStatus(String passportStatus) {
        this.passportStatus = passportStatus;
    }

    public String getTwodimensionCode() {
        return twodimensionCode;
    }

    public void setTwodimensionCode(String twodimensionCode) {
        this.twodimensionCode = twodimensionCode;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorNumber() {
        return visitorNumber;
    }

    public void setVisitorNumber(String visitorNumber) {
        this.visitorNumber = visitorNumber;
    }

    public String getVisitorTenement() {
        return visitorTenement;
    }

    public void setVisitorTenement(String visitorTenement) {
        this.visitorTenement = visitorTenement;
    }

    public String getVisitorValidTime() {
        return visitorValidTime;
    }

    public void setVisitorValidTime(String visitorValidTime) {
        this.visitorValidTime = visitorValidTime;
    }

    public String getVisitorShareTitle() {
        return visitorShareTitle;
    }

    public void setVisitorShareTitle(String visitorShareTitle) {
        this.visitorShareTitle = visitorShareTitle;
    }

    public String getVisitorSharePath() {
        return visitorSharePath;
    }

    public void setVisitorSharePath(String visitorSharePath) {
        this.visitorSharePath = visitorSharePath;
    }

    public String getVisitorShareContent() {
        return visitorShareContent;
    }

    public void setVisitorShareContent(String visitorShareContent) {
        this.visitorShareContent = visitorShareContent;
    }
}
