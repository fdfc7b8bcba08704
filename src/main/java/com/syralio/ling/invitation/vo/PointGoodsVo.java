/*
 * Carries one prize-screen goods item as strings: id, name, stock count, picture and points price.
 * Nothing is parsed, so the numeric fields stay text.
 */
package com.syralio.ling.invitation.vo;

/**
 * A goods item offered for points on the prize screen.
 */
public class PointGoodsVo {
    private String goodsId;
    private String goodsName;
    private String goodsNum;
    private String goodsPic;
    /**
     * The points price as text, for example "500"; any code that computes with it must parse it
     * first.
     */
    private String goodsPoint;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getGoodsPoint() {
        return goodsPoint;
    }

    public void setGoodsPoint(String goodsPoint) {
        this.goodsPoint = goodsPoint;
    }
}
