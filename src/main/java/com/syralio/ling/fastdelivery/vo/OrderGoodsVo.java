/*
 * Carries one ordered goods line: its base price and stock, plus the id, name, price and stock of
 * a chosen spec. It implements Serializable, so the whole object can travel in an Intent extra or
 * a Bundle. Only the bought quantity is an int; prices and stock stay text.
 */
package com.syralio.ling.fastdelivery.vo;

import java.io.Serializable;

/**
 * 下单的商品实体
 */
public class OrderGoodsVo implements Serializable {

	/**
	 * Fixed version id; changing it makes earlier serialized forms fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String goodsId;              //商品ID
	/**
	 * Primitive int, so it reads 0 until set, where the string fields read null.
	 */
	private int goodsBuyNum;           //下单商品数量
	private String goodsName;            //商品名称
	private String subhead;              //商品副标题
	private String goodsPic;             //商品图片
	private String goodsStock;           //商品库存
	/**
	 * Sale price and market price are kept side by side as text; nothing here compares them or
	 * picks one.
	 */
	private String goodsPrice;           //售价
	private String goodsMarketPrice;     //市场售价
	private String goodsGrade;              //商品等级
	/**
	 * The four spec fields sit beside goodsPrice and goodsStock rather than replacing them, and
	 * stay null until set.
	 */
	private String goodsStandardId;         //商品规格id
	private String goodsStandardName;       //商品规格名称
	private String goodsStandardPrice;      //商品规格的价格
	private String goodsStandardStock;      //商品规格的库存

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsBuyNum() {
		return goodsBuyNum;
	}

	public void setGoodsBuyNum(int goodsBuyNum) {
		this.goodsBuyNum = goodsBuyNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public String getGoodsStock() {
		return goodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		this.goodsStock = goodsStock;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsMarketPrice() {
		return goodsMarketPrice;
	}

	public void setGoodsMarketPrice(String goodsMarketPrice) {
		this.goodsMarketPrice = goodsMarketPrice;
	}

	public String getGoodsGrade() {
		return goodsGrade;
	}

	public void setGoodsGrade(String goodsGrade) {
		this.goodsGrade = goodsGrade;
	}

	public String getGoodsStandardId() {
		return goodsStandardId;
	}

	public void setGoodsStandardId(String goodsStandardId) {
		this.goodsStandardId = goodsStandardId;
	}

	public String getGoodsStandardName() {
		return goodsStandardName;
	}

	public void setGoodsStandardName(String goodsStandardName) {
		this.goodsStandardName = goodsStandardName;
	}

	public String getGoodsStandardPrice() {
		return goodsStandardPrice;
	}

	public void setGoodsStandardPrice(String goodsStandardPrice) {
		this.goodsStandardPrice = goodsStandardPrice;
	}

	public String getGoodsStandardStock() {
		return goodsStandardStock;
	}

	public void setGoodsStandardStock(String goodsStandardStock) {
		this.goodsStandardStock = goodsStandardStock;
	}
}
