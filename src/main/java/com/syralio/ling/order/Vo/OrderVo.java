/*
 * Mutable bean for one row of an order list, holding all scalars as Strings plus a ProductVo list,
 * filled and read only through plain accessors that perform no checks. It is Serializable with no
 * declared serialVersionUID, so its serialized form depends on the exact member set, and changing
 * fields breaks reading older serialized copies.
 */
package com.syralio.ling.order.Vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表中的一个订单：店铺、状态、金额、物流与商品列表。
 */
public class OrderVo implements Serializable {

    /**
     * actualPay, logisticsPrice and productPrice are money values as text; parse them before
     * summing or comparing, and expect null when unset.
     */
    private String actualPay;
    private String buyerComment;
    private String goodsNum;
    private String invoiceNo;
    private String logisticsLogo;
    private String logisticsLowercase;
    private String logisticsName;
    private String logisticsPrice;
    private String orderId;
    /**
     * A separate value from logisticsName, logisticsLowercase and invoiceNo; each is set on its
     * own, and none is derived from another here.
     */
    private String orderLogidticsCode;
    private String orderType;
    private String paymentType;
    private String productPrice;
    /**
     * Stored and returned by reference, so changes made through the getter's result alter this
     * order; each ProductVo is serialized along with it and must itself be Serializable.
     */
    private ArrayList<ProductVo> productVo;
    private String shopName;
    /**
     * state and status are independent fields with their own setters; nothing here keeps them, or
     * statusName, consistent with each other.
     */
    private String state;
    private String status;
    private String statusName;
    /**
     * orderLogistics and userId have setters only, so their values can be stored and serialized
     * but not read back through this class.
     */
    private String orderLogistics;
    private String userId;

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public String getBuyerComment() {
        return buyerComment;
    }

    public void setBuyerComment(String buyerComment) {
        this.buyerComment = buyerComment;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getLogisticsLogo() {
        return logisticsLogo;
    }

    public void setLogisticsLogo(String logisticsLogo) {
        this.logisticsLogo = logisticsLogo;
    }

    public String getLogisticsLowercase() {
        return logisticsLowercase;
    }

    public void setLogisticsLowercase(String logisticsLowercase) {
        this.logisticsLowercase = logisticsLowercase;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsPrice() {
        return logisticsPrice;
    }

    public void setLogisticsPrice(String logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderLogidticsCode() {
        return orderLogidticsCode;
    }

    public void setOrderLogidticsCode(String orderLogidticsCode) {
        this.orderLogidticsCode = orderLogidticsCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public ArrayList<ProductVo> getProductVo() {
        return productVo;
    }

    /**
     * Replaces the list reference without copying; a null argument leaves getProductVo returning
     * null.
     */
    public void setProductVo(ArrayList<ProductVo> productVo) {
        this.productVo = productVo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setOrderLogistics(String orderLogistics) {
        this.orderLogistics = orderLogistics;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
