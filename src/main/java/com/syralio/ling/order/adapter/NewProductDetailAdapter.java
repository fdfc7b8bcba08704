/*
 * Lists the products of one order as rows, each showing name, quantity, picture and a status
 * button for refund or after-sales. getView binds a row's views into instance fields.
 * showOrderStatusTv then runs a chain of order-level and product-level checks to decide whether
 * that button is hidden, offers a new refund or after-sales request, or shows the progress of an
 * existing refund. addServiceStatus writes the icon and label into the same orderStatusTv field,
 * so both helpers act on the row bound most recently. Button clicks cast the context to Activity
 * and start a screen for result with request code 1, so the adapter needs an Activity context.
 */
package com.syralio.ling.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.order.NewRefundDetailActivity;
import com.syralio.ling.order.RequestReturnActivity;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.util.AbStrUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 商品详情页面
 */
public class NewProductDetailAdapter extends BaseAdapter {

	/**
	 * Created from the constructor's context and used by getView to inflate each row.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * The rows shown, one per product; getCount treats null as zero rows.
	 */
	private ArrayList<ProductVo> productDataList;
	/**
	 * Read by the price lookup in getView, by showOrderStatusTv and by both click handlers; only
	 * the second constructor sets it.
	 */
	private OrderDetailVo orderDetailVo;
	/**
	 * Order state code compared as a string: "0" and "1" hide the status button, while "2", "3"
	 * and "4" route to showOrderStatusTv.
	 */
	private String statusType;
	/**
	 * These view fields are overwritten on every getView call and hold the views of the row
	 * currently being bound.
	 */
	private TextView productName;
	private TextView orderStatusTv;
	private TextView orderStatus;
	private TextView priceTv;
	private TextView productNumTv;
	private TextView setmealNameTv;
	private ImageView goodsPicImg;
	private Context context;

	/**
	 * Leaves both the product list and the order null, so getCount reports zero rows.
	 */
	public NewProductDetailAdapter(Context c, String statusType) {
		layoutInflater = LayoutInflater.from(c);
		this.statusType = statusType;
		this.context = c;
	}

	/**
	 * Takes the rows from the order's own product list, so orderDetailVo must be non-null here.
	 */
	public NewProductDetailAdapter(Context c, OrderDetailVo orderDetailVo,
			String statusType) {
		layoutInflater = LayoutInflater.from(c);
		this.statusType = statusType;
		this.orderDetailVo = orderDetailVo;
		this.productDataList = orderDetailVo.getProductVo();
		this.context = c;
	}

	/**
	 * Sets the rows but not the order, so getView's price lookup yields null for every row.
	 */
	public NewProductDetailAdapter(Context c,
			ArrayList<ProductVo> productVoList, String statusType) {
		layoutInflater = LayoutInflater.from(c);
		this.statusType = statusType;
		this.productDataList = productVoList;
		this.context = c;
	}

	// 获取sd卡的根目录
	protected File getSDPath() {
		// Returns the "vicityCache" folder under external storage when storage is mounted,
		// otherwise null; the folder itself is not created here.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory()
					+ "/vicityCache");// 获取根目录
		}
		return sdDir;
	}

	@Override
	public int getCount() {
		return productDataList == null ? 0 : productDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return productDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String productTotalPrice;
		// Only a new row is inflated and searched for its views; a recycled row gets its text
		// views back from its tag.
		if (convertView == null) {

			// Inflated without a parent; the list attaches the row itself.
			convertView = layoutInflater.inflate(
					R.layout.new_detail_data_item2, null);

			productName = (TextView) convertView
					.findViewById(R.id.tv_goods_title_two);
			priceTv = (TextView) convertView.findViewById(R.id.price_two);
			productNumTv = (TextView) convertView
					.findViewById(R.id.tv_product_num_two);
			setmealNameTv = (TextView) convertView
					.findViewById(R.id.tv_goods_intr_two);
			goodsPicImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_picture_two);

			// The holder keeps text views only, so the picture view is found again by id when the
			// row is recycled.
			ViewHolder viewHolder = new ViewHolder(orderStatusTv, orderStatus,
					productName, priceTv, productNumTv, setmealNameTv);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			orderStatusTv = viewHolder.orderStatusTv;
			orderStatus = viewHolder.orderStatus;
			productName = viewHolder.productName;
			priceTv = viewHolder.priceTv;
			productNumTv = viewHolder.productNumTv;
			setmealNameTv = viewHolder.setmealNameTv;
			goodsPicImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_picture_two);
		}

		// Each text is written only when its value is non-empty.
		if (!AbStrUtil.isEmpty(productDataList.get(position).getProductName())) {
			productName.setText(productDataList.get(position).getProductName());
		}
		if (!AbStrUtil.isEmpty(productDataList.get(position).getProductNum())) {
			// The quantity goes into setmealNameTv as coloured HTML: for a quantity of "3" the row
			// reads "数量： 3件", with the label in dark grey and the 3 in red.
			setmealNameTv.setText(Html
					.fromHtml("<font color=\"#333333\">"
							+ "数量： " + "</font>" + "<font color=\"#FF0000\">"
							+ productDataList.get(position).getProductNum()
							+ "</font>" + "<font color=\"#333333\">" + "件"
							+ "</font>"));
		}

		// Only the literal text "null" skips the picture; any other value is handed to
		// PictureHelper.
		if (!"null".equals(productDataList.get(position).getPic())) {
			PictureHelper.showPictureWithRectangular(context, goodsPicImg,
					productDataList.get(position).getPic());
		}

		// The product's total price is taken only when an order exists and has a non-empty actual
		// payment, otherwise null; the value is final so the request click handler can capture it.
		if (orderDetailVo != null
				&& !AbStrUtil.isEmpty(orderDetailVo.getActualPay())) {
			productTotalPrice = productDataList.get(position)
					.getProductAllPrice();
		} else {
			productTotalPrice = null;
		}

		// Looked up from the row on every call rather than taken from the holder, so the status
		// button always belongs to the row being bound.
		orderStatusTv = (TextView) convertView.findViewById(R.id.tv_status_order);
		
		// Status "0" or "1" hides the button, "2", "3" and "4" each go through showOrderStatusTv,
		// and any other value leaves the button as it was.
		if ("0".equals(statusType) || "1".equals(statusType)) {
			orderStatusTv.setVisibility(View.GONE);
		} else if ("2".equals(statusType)) {
			showOrderStatusTv(position, statusType, productTotalPrice);
		} else if ("3".equals(statusType)) {
			showOrderStatusTv(position, statusType, productTotalPrice);
		} else if ("4".equals(statusType)) {
			showOrderStatusTv(position, statusType, productTotalPrice);
		}

		return convertView;
	}

	/**
	 * 商品的售后详情
	 */
	private void showOrderStatusTv(int p, String statusType,
			String productTotalPrice) {

		// 如果该订单是促销商品，那么不允许退货退款和申请售后
		if (!AbStrUtil.isEmpty(orderDetailVo.getIsPromote()) && "1".equals(orderDetailVo.getIsPromote())) {
			orderStatusTv.setVisibility(View.GONE);
			return;
		}

		// 如果该订单类型为F，那么不允许退货退款和申请售后
		if (!AbStrUtil.isEmpty(orderDetailVo.getOrderType()) && "F".equals(orderDetailVo.getOrderType())) {
			orderStatusTv.setVisibility(View.GONE);
			return;
		}
		
		// 如果该订单支付方式为2且订单状态不为4，那么不允许退货退款和申请售后
		if (!AbStrUtil.isEmpty(orderDetailVo.getPaymentType()) && "2".equals(orderDetailVo.getPaymentType()) && !"4".equals(statusType)) {
			// Example: payment type "2" with status "3" hides the button here, while the same
			// payment type with status "4" lets the checks continue.
			orderStatusTv.setVisibility(View.GONE);
			return;
		}
		
		// 如果该商品不可享有售后，那么不允许退货退款和申请售后
		if (!AbStrUtil.isEmpty(productDataList.get(p).getApplyTime()) && "2".equals(productDataList.get(p).getApplyTime()) && !AbStrUtil.isEmpty(productDataList.get(p).getReStatus()) && "0".equals(productDataList.get(p).getReStatus())) {
			// Hidden only when applyTime is "2" and reStatus is "0" together; either one alone
			// lets the product through.
			orderStatusTv.setVisibility(View.GONE);
			return;
		}
		// Shown once all four gates have passed; the branches below may still hide it.
		orderStatusTv.setVisibility(View.VISIBLE);

		// reStatus为空或0表示该商品没有退款记录
		if (AbStrUtil.isEmpty(productDataList.get(p).getReStatus()) || "0".equals(productDataList.get(p).getReStatus())) {
			// 【退款】
			if ("2".equals(statusType) || "3".equals(statusType)) {
				// no代表订单结束时间不足7天
				if (!AbStrUtil.isEmpty(productDataList.get(p).getOverSevenDay()) && "no".equals(productDataList.get(p).getOverSevenDay())) {
					// "no" hides the refund entry; a missing value or any other text shows it.
					orderStatusTv.setVisibility(View.GONE);
				} else {
					orderStatusTv.setVisibility(View.VISIBLE);
					// Status "2" or "3" with no refund record gets the refund icon and label.
					addServiceStatus(R.drawable.ddxq_tk, context.getResources().getString(R.string.refund_str));
				}
			}
			// 【申请售后】
			else if ("4".equals(statusType)) {
				// no代表不足10天
				if (!AbStrUtil.isEmpty(productDataList.get(p).getOverTenDay()) && "no".equals(productDataList.get(p).getOverTenDay())) {
					orderStatusTv.setVisibility(View.GONE);
				} else {
					orderStatusTv.setVisibility(View.VISIBLE);
					// Status "4" with no refund record gets the after-sales icon and label.
					addServiceStatus(R.drawable.ddxq_sqsh, context.getResources().getString(R.string.apply_after_sales));
				}
			}
			// The listener is attached whether or not the button ended up hidden, and it captures
			// p, productTotalPrice and statusType for the request screen.
			orderStatusTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(context, RequestReturnActivity.class);
					// The whole order travels as a Serializable in the bundle, next to the
					// per-product extras added below.
					bundle.putSerializable("orderDetailVo", orderDetailVo);
					intent.putExtras(bundle);
					intent.putExtra("pro_id", productDataList.get(p).getProId());
					intent.putExtra("productTotalPrice", productTotalPrice);
					intent.putExtra("status", statusType);
					// refund_id is sent only when the product has one.
					if (!AbStrUtil.isEmpty(productDataList.get(p).getRefundId())) {
						intent.putExtra("refund_id", productDataList.get(p).getRefundId());
					}
					// 判断是添加还是修改
					if (!AbStrUtil.isEmpty(productDataList.get(p).getApplyTime())) {
						// 1，已申请；2，未申请；
						if ("1".equals(productDataList.get(p).getApplyTime())) {
							// 已申请，修改
							intent.putExtra("act", "edit");
						} else {
							// 未申请，添加
							intent.putExtra("act", "add");
						}
					} else {
						// 未申请，添加
						intent.putExtra("act", "add");
					}
					// type is always "0"; act is "edit" only when applyTime is "1" and "add" for
					// any other or empty value.
					intent.putExtra("type", "0");
					((Activity) context).startActivityForResult(intent, 1);
				}
			});
		}
		// 退款成功或处理中
		else {
			// Any non-empty reStatus other than "0" lands here: "3" shows the refund-success
			// label, every other value the in-progress label, and both open the refund detail
			// screen for this product.
			if ("3".equals(productDataList.get(p).getReStatus())) {
				addServiceStatus(R.drawable.ddxq_tkcg, context.getResources().getString(R.string.refund_success));
				orderStatusTv.setOnClickListener(new RefundBtnListener(p));
			} else {
				addServiceStatus(R.drawable.ddxq_tkz, context.getResources().getString(R.string.refund_of));
				orderStatusTv.setOnClickListener(new RefundBtnListener(p));
			}
		}
	}

	/**
	 * setCompoundDrawables draws with the bounds already on the drawable, so they are first set
	 * from its minimum size; the icon is placed left of the text on orderStatusTv.
	 */
	private void addServiceStatus(int imgId, String text) {
		Drawable drawable_img = context.getResources().getDrawable(
				imgId);
		drawable_img.setBounds(0, 0,
				drawable_img.getMinimumWidth(),
				drawable_img.getMinimumHeight());
		orderStatusTv.setCompoundDrawables(
				drawable_img, null, null,
				null);
		orderStatusTv.setText(text);
	}

	/**
	 * Keeps the row position so the click reads the product at that index when it happens, then
	 * sends order id, refund id, picture and product name to the refund detail screen.
	 */
	private class RefundBtnListener implements View.OnClickListener {

		private final int p;

		private RefundBtnListener(int p) {
			this.p = p;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, NewRefundDetailActivity.class);
			intent.putExtra("order_id", orderDetailVo.getOrderId());
			intent.putExtra("refund_id", productDataList.get(p).getRefundId());
			intent.putExtra("refund_img", productDataList.get(p).getPic());
			intent.putExtra("refund_info", productDataList.get(p).getProductName());
			((Activity) context).startActivityForResult(intent, 1);
		}
	}

	/**
	 * Holds the text views captured at inflate time; the picture view is looked up separately.
	 */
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
