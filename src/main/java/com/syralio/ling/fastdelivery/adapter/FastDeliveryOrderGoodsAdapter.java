/*
 * ListView adapter that binds each OrderGoodsVo to an item_fast_delivery_order_goods row. getView
 * reuses a recycled row when given one and looks up the child views again on every bind.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.fastdelivery.vo.OrderGoodsVo;

import java.util.ArrayList;

/**
 * 确认订单页的商品清单：图片、名称、规格、单价和数量
 */
public class FastDeliveryOrderGoodsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderGoodsVo> goodsList;

	public FastDeliveryOrderGoodsAdapter(Context context, ArrayList<OrderGoodsVo> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getItem or getView for it.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false keeps the row's XML layout
			// parameters without adding it to the list yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fast_delivery_order_goods, parent, false);
		}
		OrderGoodsVo vo = goodsList.get(position);
		PictureHelper.showPictureWithSquare(context, (ImageView) convertView.findViewById(R.id.img_good), vo.getGoodsPic());
		((TextView) convertView.findViewById(R.id.tx_goodname)).setText(vo.getGoodsName());
		TextView standard = (TextView) convertView.findViewById(R.id.tx_setmeal);
		standard.setText(vo.getGoodsStandardName());
		// Hidden rather than left blank when the item has no spec name; visibility is set on every
		// bind because a recycled row may still carry the previous item's state.
		standard.setVisibility(TextUtils.isEmpty(vo.getGoodsStandardName()) ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tx_goodprice)).setText("￥" + vo.getGoodsPrice());
		((TextView) convertView.findViewById(R.id.tx_goodnum)).setText("x" + vo.getGoodsBuyNum());
		return convertView;
	}
}
