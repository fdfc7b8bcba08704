/*
 * Holds one goods search result, set field by field as strings. Prices, promotion price and stock
 * are all kept as text, so any numeric use must parse them.
 */
package com.syralio.ling.activity.userlogin.vo;

/**
 * A goods item from a goods search.
 */
public class SearchGoodsVo {
    private String goodsId;
    private String goodsMarketPrice;
    private String goodsName;
    private String goodsPic;
    /**
     * goodsPrice, goodsMarketPrice and goodsPromotePrice are separate values, and nothing here
     * chooses which one applies.
     */
    private String goodsPrice;
    private String goodsPromotePrice;
    private String goodsStock;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsMarketPrice(String goodsMarketPrice) {
        this.goodsMarketPrice = goodsMarketPrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPromotePrice(String goodsPromotePrice) {
        this.goodsPromotePrice = goodsPromotePrice;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }
}
