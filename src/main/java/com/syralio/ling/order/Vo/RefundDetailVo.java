/*
 * Mutable bean describing one refund or return request: amounts, reasons, statuses, times and the
 * return address, all as Strings, plus picture references and a reason map. Accessors read and
 * write the fields directly with no checks, so null and any text are accepted. It is Serializable,
 * and since no serialVersionUID is declared, the JVM derives one from the class members; altering
 * them prevents older serialized copies from being read.
 */
package com.syralio.ling.order.Vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 退款/退货单详情：申请信息、处理状态、退货地址与物流。
 */
public class RefundDetailVo implements Serializable {

    /**
     * applyTime and autoFinishTime, like upTime and reLogisticsTime below, are text in whatever
     * format the source sent; no date handling happens here.
     */
    private String applyTime;
    private String autoFinishTime;
    private String goodsStatus;
    /**
     * A flag stored as text rather than a boolean, so callers compare strings and must allow for
     * null.
     */
    private String isRecieveProduct;
    private String orderId;
    private String proId;
    /**
     * productAllPrice, refundPrice and payPrice are separate money strings, and nothing here
     * relates them; any check between them has to parse both values first.
     */
    private String productAllPrice;
    private String reLogisticsName;
    private String reLogisticsNo;
    private String refundId;
    /**
     * Held and returned by reference; ArrayList and String are both serializable, so the list
     * travels with the object when it is serialized.
     */
    private ArrayList<String> refundPic;
    private String refundPrice;
    /**
     * refundReason, refuseReason and returnOrderReason, plus returnStatusReason further down, are
     * four independent text fields; setting one never changes another.
     */
    private String refundReason;
    private String refuseReason;
    private String returnOrderReason;
    /**
     * Stored without copying; serialization succeeds only if the map instance placed here is
     * serializable.
     */
    private Map<String, String> returnOrderResonlist;
    /**
     * returnStatus, returnStatusText, status and type are kept side by side with no code tying
     * them together, so updating one leaves the others as they were.
     */
    private String returnStatus;
    private String returnStatusText;
    private String returnType;
    private String sellerId;
    private String status;
    private String type;
    private String upTime;
    /**
     * From originalOrderstatus through userId, the fields have setters but no getters in this
     * class, so their values are stored and serialized but cannot be read back through it.
     */
    private String originalOrderstatus;
    private String payPrice;
    private String reLogisticsTime;
    private String returnAdderTime;
    private String returnAddress;
    private String returnMobile;
    private String returnName;
    private String returnStatusReason;
    private String userId;

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getAutoFinishTime() {
        return autoFinishTime;
    }

    public void setAutoFinishTime(String autoFinishTime) {
        this.autoFinishTime = autoFinishTime;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getIsRecieveProduct() {
        return isRecieveProduct;
    }

    public void setIsRecieveProduct(String isRecieveProduct) {
        this.isRecieveProduct = isRecieveProduct;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProductAllPrice() {
        return productAllPrice;
    }

    public void setProductAllPrice(String productAllPrice) {
        this.productAllPrice = productAllPrice;
    }

    public String getReLogisticsName() {
        return reLogisticsName;
    }

    public void setReLogisticsName(String reLogisticsName) {
        this.reLogisticsName = reLogisticsName;
    }

    public String getReLogisticsNo() {
        return reLogisticsNo;
    }

    public void setReLogisticsNo(String reLogisticsNo) {
        this.reLogisticsNo = reLogisticsNo;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public ArrayList<String> getRefundPic() {
        return refundPic;
    }

    /**
     * Keeps the caller's list itself: later edits to that list show up here, and null makes
     * getRefundPic return null.
     */
    public void setRefundPic(ArrayList<String> refundPic) {
        this.refundPic = refundPic;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getReturnOrderReason() {
        return returnOrderReason;
    }

    public void setReturnOrderReason(String returnOrderReason) {
        this.returnOrderReason = returnOrderReason;
    }

    public Map<String, String> getReturnOrderResonlist() {
        return returnOrderResonlist;
    }

    public void setReturnOrderResonlist(Map<String, String> returnOrderResonlist) {
        this.returnOrderResonlist = returnOrderResonlist;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getReturnStatusText() {
        return returnStatusText;
    }

    public void setReturnStatusText(String returnStatusText) {
        this.returnStatusText = returnStatusText;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setOriginalOrderstatus(String originalOrderstatus) {
        this.originalOrderstatus = originalOrderstatus;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setReLogisticsTime(String reLogisticsTime) {
        this.reLogisticsTime = reLogisticsTime;
    }

    public void setReturnAdderTime(String returnAdderTime) {
        this.returnAdderTime = returnAdderTime;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public void setReturnMobile(String returnMobile) {
        this.returnMobile = returnMobile;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }

    public void setReturnStatusReason(String returnStatusReason) {
        this.returnStatusReason = returnStatusReason;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
