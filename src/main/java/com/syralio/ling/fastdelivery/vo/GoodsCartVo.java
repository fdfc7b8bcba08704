/*
 * Holds one shopping-cart line as a row of the goods_cart table through the afinal SQLite
 * annotations. It keeps an integer local key apart from the goods id. Every business value, counts
 * and prices included, is stored as text, so callers parse it themselves. The fields form three
 * groups: base goods data, time-limited activity data, and the same activity data for a chosen
 * spec. Each is read and written through plain accessors with no checks.
 */
package com.syralio.ling.fastdelivery.vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 购物车单个商品信息
 */
@Table(name = "goods_cart")
public class GoodsCartVo {
    /**
     * Local row key mapped to the _id column, separate from the goods id held in id.
     */
    @Id(column = "_id")
    private int _id;                    // 主键Id
    private String id;                  //商品ID
    /**
     * Count in the cart as text, for example "2"; nothing here checks it against stock or
     * limit_num.
     */
    private String nums;                //商品数量
    private String price;               //商品价格
    private String name;                //商品名称
    private String pic;                 //图片url
    /**
     * Per-buyer limit during a time-limited activity. GoodsCartVoTools sets it only when the
     * source value is neither null nor "null".
     */
    private String limit_num;           //商品的限购数量
    private String stock;               //商品库存
    private String setmeal;             //套餐
    private String setmealName;         //套餐名称
    /**
     * Fixed activity price, kept next to price rather than replacing it; nothing in this class
     * decides which one applies.
     */
    private String limit_price;         //限时的固定价格
    private String limit_status;        //商品的活动状态
    private String buyedNumCount;       //已购买的数量
    /**
     * Bought count inside the limited activity, stored apart from the general buyedNumCount.
     */
    private String limit_buyedNumCount;       //限购活动商品已购买的数量
    /**
     * specStock and the spec_ fields mirror stock and the limit fields for a selected spec, so a
     * spec item carries both sets side by side.
     */
    private String specStock;           //规格商品库存
    private String spec_limit_num;        //规格商品的限购数量
    private String spec_limit_price;      //规格商品活动价格
    /**
     * Last-update time kept as plain text; no format is enforced here.
     */
    private String updateTime;          //最后一次更新时间
    private String spec_limit_status;        //规格商品的活动状态
    private String spec_buyedNumCount;       //规格活动商品已购买的数量

    public String getSpec_limit_status() {
        return spec_limit_status;
    }

    public void setSpec_limit_status(String spec_limit_status) {
        this.spec_limit_status = spec_limit_status;
    }

    public String getSpec_buyedNumCount() {
        return spec_buyedNumCount;
    }

    public void setSpec_buyedNumCount(String spec_buyedNumCount) {
        this.spec_buyedNumCount = spec_buyedNumCount;
    }
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setLimit_buyedNumCount(String limit_buyedNumCount) {
        this.limit_buyedNumCount = limit_buyedNumCount;
    }


    public String getLimit_buyedNumCount() {
        return limit_buyedNumCount;
    }
    public String getSpec_limit_num() {
        return spec_limit_num;
    }

    public void setSpec_limit_num(String spec_limit_num) {
        this.spec_limit_num = spec_limit_num;
    }

    public String getSpec_limit_price() {
        return spec_limit_price;
    }

    public void setSpec_limit_price(String spec_limit_price) {
        this.spec_limit_price = spec_limit_price;
    }


    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSpecStock() {
        return specStock;
    }

    public void setSpecStock(String specStock) {
        this.specStock = specStock;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }


    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }

    public String getLimit_price() {
        return limit_price;
    }

    public void setLimit_price(String limit_price) {
        this.limit_price = limit_price;
    }

    public String getLimit_status() {
        return limit_status;
    }

    public void setLimit_status(String limit_status) {
        this.limit_status = limit_status;
    }

    public String getBuyedNumCount() {
        return buyedNumCount;
    }

    public void setBuyedNumCount(String buyedNumCount) {
        this.buyedNumCount = buyedNumCount;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }
}
