/*
 * Shows a single after-sale item as one list row with name, price, quantity and picture taken from
 * one AfterSaleVo. getView inflates the row once and caches its views in a ViewHolder tag. It then
 * fills each text only when its value is non-empty and loads the picture with Glide behind a
 * placeholder. The view fields are shared instance state, rewritten on every bind.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.order.Vo.AfterSaleVo;
import com.syralio.ling.util.AbStrUtil;

public class NewReturnDataDetailAdapter extends BaseAdapter {

	/**
	 * A single AfterSaleVo despite the field name; getView reads it with no null check, so it must
	 * be non-null.
	 */
	private AfterSaleVo productDataList;
	private TextView productName;
	private TextView orderStatusTv;
	private TextView orderStatus;
	private TextView orderTime;
	private TextView priceTv;
	private TextView productNumTv;
	private ImageView goodsPicImg;
	private Context context;

	public NewReturnDataDetailAdapter(AfterSaleVo productVoList, Context c) {
		this.productDataList = productVoList;
		this.context = c;
	}

	@Override
	public int getCount() {
		// Always one row, whatever the data holds.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AfterSaleVo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// Inflated without a parent; the list attaches the row itself.
			convertView = View.inflate(context, R.layout.new_detail_data_item,
					null);

			productName = (TextView) convertView
					.findViewById(R.id.tv_goods_title_one);
			priceTv = (TextView) convertView.findViewById(R.id.price_one);
			productNumTv = (TextView) convertView
					.findViewById(R.id.tv_product_num_one);
			orderTime = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			goodsPicImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_picture_one);

			// The order-time view is stored in the holder's setmealNameTv slot and read back from
			// that slot for recycled rows.
			ViewHolder viewHolder = new ViewHolder(orderStatusTv, orderStatus,
					productName, priceTv, productNumTv, orderTime);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			orderStatusTv = viewHolder.orderStatusTv;
			orderStatus = viewHolder.orderStatus;
			productName = viewHolder.productName;
			priceTv = viewHolder.priceTv;
			productNumTv = viewHolder.productNumTv;
			orderTime = viewHolder.setmealNameTv;
		}

		if (!AbStrUtil.isEmpty(productDataList.getName())) {
			productName.setText(productDataList.getName());
		}
		if (!AbStrUtil.isEmpty(productDataList.getPrice())) {
			// Example: a price of "12.50" shows as "￥：12.50", and a quantity of "2" shows as "X2".
			priceTv.setText("￥：" + productDataList.getPrice());
		}
		if (!AbStrUtil.isEmpty(productDataList.getNum())) {
			productNumTv.setText("X" + productDataList.getNum());
		}

		// The literal text "null" skips the load; otherwise Glide shows the zwt placeholder until
		// the image arrives.
		if (!"null".equals(productDataList.getPic())) {
			Glide.with(context)
					.load(productDataList.getPic())
					.placeholder(R.drawable.zwt)
					.into(goodsPicImg);
		}

		return convertView;
	}

	private final class ViewHolder {
		private TextView orderStatusTv;
		private TextView orderStatus;
		private TextView productName;
		private TextView priceTv;
		private TextView productNumTv;
		private TextView setmealNameTv;

		public ViewHolder(TextView orderStatusTv, TextView orderStatus,
				TextView productName, TextView priceTv, TextView productNumTv,
				TextView setmealNameTv) {
			this.orderStatusTv = orderStatusTv;
			this.orderStatus = orderStatus;
			this.productName = productName;
			this.priceTv = priceTv;
			this.productNumTv = productNumTv;
			this.setmealNameTv = setmealNameTv;
		}
	}
}
