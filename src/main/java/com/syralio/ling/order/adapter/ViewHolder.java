/*
 * Bundles nine views of an order row so an adapter can find them once and store them as a view's
 * tag. The fields are package-private, so adapters in this package read them directly. Inside the
 * adapters above, their own nested ViewHolder classes take precedence over this one.
 */
package com.syralio.ling.order.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.view.ScrollViewIncludeListView2;

final class ViewHolder {

	RelativeLayout checkEvaluateRl;
	TextView evaluateOrderTv;
	TextView checkLogisticsTv;
	TextView shopNameTv;
	TextView orderStatusTv;
	TextView goodsNumTv;
	TextView actualPayTv;
	ImageView phoneImg;
	ScrollViewIncludeListView2 orderGoodLv;

	public ViewHolder(RelativeLayout checkEvaluateRl, TextView evaluateOrderTv, TextView checkLogisticsTv, TextView shopNameTv, TextView orderStatusTv, TextView goodsNumTv, TextView actualPayTv, ImageView phoneImg, ScrollViewIncludeListView2 orderGoodLv) {
		this.checkEvaluateRl = checkEvaluateRl;
		this.evaluateOrderTv = evaluateOrderTv;
		this.checkLogisticsTv = checkLogisticsTv;
		this.shopNameTv = shopNameTv;
		this.orderStatusTv = orderStatusTv;
		this.goodsNumTv = goodsNumTv;
		this.actualPayTv = actualPayTv;
		this.phoneImg = phoneImg;
		this.orderGoodLv = orderGoodLv;
	}
}
