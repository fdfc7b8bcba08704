/*
 * Mutable record of one after-sale request, mapped by afinal to the after_sale_order table with
 * _id as the key column. Every business field is kept as a string exactly as received, including
 * amounts, quantities and statuses. Nothing here converts, validates or links fields, so callers
 * own any parsing, and the record holds no logic beyond plain get and set.
 */
package com.syralio.ling.order.Vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 一条售后（退款/退货）记录；列表页解析后存入本地库（afinal，表 after_sale_order），离线时可从库里读出。
 */
@Table(name = "after_sale_order")
public class AfterSaleVo {

    @Id(column = "_id")
    private int _id;
    /**
     * actualPay, logisticsPrice, price and refundPrice are money as text. Arithmetic such as
     * subtracting refundPrice from actualPay needs parsing first, for example "30.00" minus
     * "10.00" giving 20.00.
     */
    private String actualPay;
    private String logisticsPrice;
    private String name;
    /**
     * Quantity as text, for example "2"; it is not multiplied with price here.
     */
    private String num;
    /**
     * orderId, refundId and logisticsPrice supply the order_id, refund_id and logistics_price
     * extras that RefundDetailActivity reads.
     */
    private String orderId;
    private String orderStatus;
    private String pic;
    private String price;
    private String refundId;
    private String refundPrice;
    /**
     * refundStatus holds the code and refundStatusText the display text. Both are stored, so
     * nothing here maps one to the other.
     */
    private String refundStatus;
    private String refundStatusText;
    private String shopName;
    /**
     * Stored with the record as received; nothing here checks its format.
     */
    private String userPhone;
    private String catName;
    private String isRecieveProduct;
    private String orderType;
    private String pcatid;
    private String propertyValueId;
    private String reLogisticsNo;
    private String setmeal;
    private String setmealName;
    /**
     * Stored as received; nothing in this class filters rows by it.
     */
    private String userId;

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public String getLogisticsPrice() {
        return logisticsPrice;
    }

    public void setLogisticsPrice(String logisticsPrice) {
        this.logisticsPrice = logisticsPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundStatusText() {
        return refundStatusText;
    }

    public void setRefundStatusText(String refundStatusText) {
        this.refundStatusText = refundStatusText;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setIsRecieveProduct(String isRecieveProduct) {
        this.isRecieveProduct = isRecieveProduct;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPcatid(String pcatid) {
        this.pcatid = pcatid;
    }

    public void setPropertyValueId(String propertyValueId) {
        this.propertyValueId = propertyValueId;
    }

    public void setReLogisticsNo(String reLogisticsNo) {
        this.reLogisticsNo = reLogisticsNo;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
