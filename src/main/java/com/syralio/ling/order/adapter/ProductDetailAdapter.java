/*
 * Subclass that only forwards its two constructors, so all row layout and behaviour come from
 * NewProductDetailAdapter.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;

import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.ProductVo;

import java.util.ArrayList;

/**
 * 旧订单页面（全部订单、订单详情、查看物流）的商品列表：与 NewProductDetailAdapter 同样的行；
 * 不给订单状态（null）时不显示售后按钮。
 */
public class ProductDetailAdapter extends NewProductDetailAdapter {

	/**
	 * Arguments pass through unchanged, in the same order.
	 */
	public ProductDetailAdapter(Context c, ArrayList<ProductVo> productVoList, String statusType) {
		super(c, productVoList, statusType);
	}

	/**
	 * Hands the whole order detail to the parent's matching constructor.
	 */
	public ProductDetailAdapter(Context c, OrderDetailVo orderDetailVo, String statusType) {
		super(c, orderDetailVo, statusType);
	}
}
