/*
 * Mutable bean carrying one order's detail. Every scalar is kept as a String, so amounts, counts,
 * times and status codes pass through unparsed and callers convert them. The only collections are
 * the ProductVo list and a String-to-String map. Getters and setters are bare field access with no
 * checks, so null or any text is stored exactly as given. It implements Serializable without
 * declaring a serialVersionUID, so the JVM derives one from the class shape; adding or removing
 * members makes previously serialized instances unreadable.
 */
package com.syralio.ling.order.Vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 订单详情：收货信息、金额、时间、状态与商品列表。
 */
public class OrderDetailVo implements Serializable {

    /**
     * Money values are text: actualPay and productPrice here, and logisticsPrice and orderPrice
     * further down. Code that sums or compares them must parse them first, and a null or
     * non-numeric value fails at that parse, not here.
     */
    private String actualPay;
    private String audioPath;
    private String buyerMsg;
    private String consignee;
    private String consigneeAddress;
    private String consigneeMobile;
    /**
     * createTime, deliverTime and upTime keep whatever format the source supplied; nothing in this
     * class turns them into dates or orders them.
     */
    private String createTime;
    private String deliverTime;
    /**
     * A count held as text, so a value such as "3" must be parsed before arithmetic, and it may
     * also be null.
     */
    private String goodsNum;
    private String invoiceCon;
    private String invoiceTitle;
    private String isPromote;
    private String orderId;
    private String orderType;
    private String paymentText;
    private String paymentType;
    private String phpqrcode;
    private String productPrice;
    /**
     * Held by reference: the caller that passed the list in and anyone who got it from
     * getProductVo share one ArrayList, so adding or removing items changes this order.
     * Serializing the order also serializes each ProductVo, so that class must be Serializable or
     * writeObject throws NotSerializableException.
     */
    private ArrayList<ProductVo> productVo;
    /**
     * Declared as Map, so serializing this object works only if the stored instance is itself
     * serializable, as HashMap is; like the product list, it is stored and returned without
     * copying.
     */
    private Map<String, String> returnOrderResonlist;
    private String sellerId;
    private String shopName;
    private String status;
    private String statusName;
    private String tel;
    private String upTime;
    /**
     * The fields from canReturn to userId have setters but no getters here, so values put into
     * them travel with the object, including through serialization, yet cannot be read back
     * through this class.
     */
    private String canReturn;
    private String identityConfirm;
    private String invoiceNo;
    private String logisticsLowercase;
    private String logisticsName;
    private String logisticsPrice;
    private String operateModes;
    private String orderPrice;
    private String payStatus;
    private String paymentName;
    private String userId;

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getBuyerMsg() {
        return buyerMsg;
    }

    public void setBuyerMsg(String buyerMsg) {
        this.buyerMsg = buyerMsg;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getInvoiceCon() {
        return invoiceCon;
    }

    public void setInvoiceCon(String invoiceCon) {
        this.invoiceCon = invoiceCon;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getIsPromote() {
        return isPromote;
    }

    public void setIsPromote(String isPromote) {
        this.isPromote = isPromote;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentText() {
        return paymentText;
    }

    public void setPaymentText(String paymentText) {
        this.paymentText = paymentText;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPhpqrcode() {
        return phpqrcode;
    }

    public void setPhpqrcode(String phpqrcode) {
        this.phpqrcode = phpqrcode;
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
     * Keeps the given list itself rather than a copy; passing null makes getProductVo return null,
     * so code iterating the products has to check for it.
     */
    public void setProductVo(ArrayList<ProductVo> productVo) {
        this.productVo = productVo;
    }

    public Map<String, String> getReturnOrderResonlist() {
        return returnOrderResonlist;
    }

    public void setReturnOrderResonlist(Map<String, String> returnOrderResonlist) {
        this.returnOrderResonlist = returnOrderResonlist;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public void setCanReturn(String canReturn) {
        this.canReturn = canReturn;
    }

    public void setIdentityConfirm(String identityConfirm) {
        this.identityConfirm = identityConfirm;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setLogisticsLowercase(String logisticsLowercase) {
        this.logisticsLowercase = logisticsLowercase;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public void setLogisticsPrice(String logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public void setOperateModes(String operateModes) {
        this.operateModes = operateModes;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
