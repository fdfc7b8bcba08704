/*
 * Holds one ordered product line as a plain data object with string fields and getters/setters.
 * The afinal annotations let it be stored as a row of a local SQLite table, with `_id` as the key.
 * A lazily created static instance is also offered, so callers can share a single object through
 * `getInstance()`. No values are parsed or checked; every field except `_id` is kept as the string
 * it was given, and `null` until it is set.
 */
package com.syralio.ling.order.Vo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The afinal ORM maps this class to the `product_order` table, and each non-static field becomes a
 * column.
 */
@Table(name = "product_order")
public class ProductVo implements Serializable {
    /**
     * Shared instance kept for the life of the process once `getInstance()` has created it.
     */
    private  static ProductVo productVo;
    /**
     * Creates the instance on the first call only, so every later call returns that same object
     * and its current field values rather than a fresh one.
     */
    public static ProductVo getInstance(){
        if (productVo==null){
            productVo = new ProductVo();
        }
        return productVo;
    }

    /**
     * Primary key column `_id` for the stored row; it is the only non-string field.
     */
    @Id(column = "_id")
    private int _id;
    //    商品ID
    private String proId;
    //    商品名称
    private String productName;
    //    处于商品哪个分类
    private String pcatid;
    //    商品图片
    private String pic;
    //    属性
    private String propertyValueId;
    //    商品数量
    private String productNum;
    //    退款的id
    private String refundId;
    //    价格
    private String Price;
    //    状态
    private String reStatus;
    //    套餐
    private String setmeal;
    /**
     * Total price as given by the caller; nothing in this class derives it from price and
     * quantity.
     */
    private String productAllPrice;
    /**
     * Kept as a string like the other fields, so any flag or date meaning is decided by the code
     * that reads it.
     */
    private String overSevenDay;
    private String overTenDay;
    //    商品分类名字
    private String catName;
    private  String setmealName;
    private String ApplyTime;


    public String getProductAllPrice() {
        return productAllPrice;
    }

    public void setProductAllPrice(String productAllPrice) {
        this.productAllPrice = productAllPrice;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getPropertyValueId() {
        return propertyValueId;
    }

    public void setPropertyValueId(String propertyValueId) {
        this.propertyValueId = propertyValueId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }


    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }


    public String getPrice() {
        return Price;
    }

    /**
     * Writes the capitalised field `Price`, which `getPrice()` reads back.
     */
    public void setPrice(String price) {
        Price = price;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getPcatid() {
        return pcatid;
    }

    public void setPcatid(String pcatid) {
        this.pcatid = pcatid;
    }

    public String getReStatus() {
        return reStatus;
    }

    public void setReStatus(String reStatus) {
        this.reStatus = reStatus;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    /**
     * Assigns the capitalised field `ApplyTime`.
     */
    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getOverSevenDay() {
        return overSevenDay;
    }

    public void setOverSevenDay(String overSevenDay) {
        this.overSevenDay = overSevenDay;
    }

    public String getOverTenDay() {
        return overTenDay;
    }

    public void setOverTenDay(String overTenDay) {
        this.overTenDay = overTenDay;
    }
}
