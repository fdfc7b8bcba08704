/*
 * Subclass adding only a constructor that takes the context first; it forwards to the parent,
 * whose constructor takes the record first.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;

import com.syralio.ling.order.Vo.AfterSaleVo;

/**
 * 旧售后列表中一条售后记录的商品行：与 NewReturnDataDetailAdapter 同样的一行。
 */
public class RefundProductDetailAdapter extends NewReturnDataDetailAdapter {

	public RefundProductDetailAdapter(Context c, AfterSaleVo afterSaleVo) {
		super(afterSaleVo, c);
	}
}
