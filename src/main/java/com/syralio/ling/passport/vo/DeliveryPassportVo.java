/*
 * Plain holder for one goods release pass: every value is a String with a getter and, except for
 * passportStatus, a setter; accessors store and return values as given with no checks.
 */
package com.syralio.ling.passport.vo;

/**
 * One goods release pass, as listed by listPermitThrough and cached in the local database.
 */
public class DeliveryPassportVo {
    private String deliveryId;
    private String deliveryGoods;
    private String deliveryNumber;
    /**
     * deliveryNumber is text rather than a number type, so arithmetic on it needs parsing first
     * and must allow for null.
     */
    private String deliveryReason;
    /**
     * deliveryState and passportStatus are separate fields; nothing links them, so one can change
     * while the other stays as it was.
     */
    private String deliveryState;
    /**
     * Exposed through a getter only; with no setter or constructor, code outside the class can set
     * it only by reflection, otherwise it reads as null.
     */
    private String passportStatus;
    /**
     * The four share fields are independent strings read back as given; none is built from the
     * others here.
     */
    private String deliveryShareContent;
    private String deliveryShareIcon;
    private String deliverySharePath;
    private String deliveryShareTitle;
    /**
     * Kept as text exactly as supplied; nothing here generates or decodes the code.
     */
    private String twodimensionCode;
    /**
     * The valid time is a string, so comparing it with the current time needs parsing by the
     * caller.
     */
    private String deliveryValidTime;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDeliveryGoods() {
        return deliveryGoods;
    }

    public void setDeliveryGoods(String deliveryGoods) {
        this.deliveryGoods = deliveryGoods;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public String getDeliveryReason() {
        return deliveryReason;
    }

    public void setDeliveryReason(String deliveryReason) {
        this.deliveryReason = deliveryReason;
    }

    public String getDeliveryState() {
        return deliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        this.deliveryState = deliveryState;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public String getDeliveryShareContent() {
        return deliveryShareContent;
    }

    public void setDeliveryShareContent(String deliveryShareContent) {
        this.deliveryShareContent = deliveryShareContent;
    }

    public String getDeliveryShareIcon() {
        return deliveryShareIcon;
    }

    public void setDeliveryShareIcon(String deliveryShareIcon) {
        this.deliveryShareIcon = deliveryShareIcon;
    }

    public String getDeliverySharePath() {
        return deliverySharePath;
    }

    public void setDeliverySharePath(String deliverySharePath) {
        this.deliverySharePath = deliverySharePath;
    }

    public String getDeliveryShareTitle() {
        return deliveryShareTitle;
    }

    public void setDeliveryShareTitle(String deliveryShareTitle) {
        this.deliveryShareTitle = deliveryShareTitle;
    }

    public String getTwodimensionCode() {
        return twodimensionCode;
    }

    public void setTwodimensionCode(String twodimensionCode) {
        this.twodimensionCode = twodimensionCode;
    }

    public String getDeliveryValidTime() {
        return deliveryValidTime;
    }

    public void setDeliveryValidTime(String deliveryValidTime) {
        this.deliveryValidTime = deliveryValidTime;
    }
}
