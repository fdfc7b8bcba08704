/*
 * Binds a list of orders to rows showing shop name, status, item count, paid amount and a nested
 * list of the order's products, with action buttons chosen by the order's status code.
 * setOrderDataList supplies the list. getView reuses recycled rows through a ViewHolder tag,
 * copies that row's views into the instance fields, fills them and wires click listeners. Those
 * listeners start other activities or open confirmation dialogs, and cancelling or confirming
 * receipt goes through the RequestServerForPHP singleton once the user accepts. The context must
 * be an Activity, because the detail and payment screens are started for a result through a cast.
 */
package com.syralio.ling.order.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.order.CheckLogisticsActivity;
import com.syralio.ling.order.GroupBuyEvaluateOrderActivity;
import com.syralio.ling.order.OrderDetailActivity;
import com.syralio.ling.order.RequestServerForPHP;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;

/**
 * 全部订单adapter
 * 
 */
public class TotalOrderAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;// 将Xml文件转成view
	private Context mContext;
	private ArrayList<OrderVo> orderDataList;// 订单数据
	/**
	 * Scratch references to the views of the row being bound; getView reassigns every one of them
	 * on each call, from a fresh inflation or from the row's ViewHolder, so they hold meaning only
	 * within that call.
	 */
	private TextView shopNameTv,orderStatusTv,goodsNumTv,actualPayTv,evaluateOrderTv,checkLogisticsTv;
	private ScrollViewIncludeListView2 orderGoodLv;
	/**
	 * Replaced by a new ProductDetailAdapter on every bind, so each row's nested list shows only
	 * that row's products.
	 */
	private ProductDetailAdapter pdadapter;
	/**
	 * Hidden for status "0", and for status "2" unless the payment type is "2"; shown for statuses
	 * "1", "3" and "4".
	 */
	private RelativeLayout checkEvaluateRl;//查看物流取消订单   商品评价模块
	private ImageView phoneImg;
	
	

	/**
	 * @param context
	 *            上下文环境
	 */
	public TotalOrderAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
		mContext = context; 
	}

	@Override
	public int getCount() {
		// Returns 0 until setOrderDataList has given a non-null list, so the adapter can be
		// attached before the data arrives.
		return orderDataList == null ? 0 : orderDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row looks up its nine views once and keeps them in a ViewHolder tag; a recycled
		// row gets the same views back from that tag without further lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.totalorderdata, null);
			shopNameTv = (TextView) convertView.findViewById(R.id.tv_shop_name);
			orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
			goodsNumTv = (TextView) convertView.findViewById(R.id.tv_goods_num);
			actualPayTv = (TextView) convertView.findViewById(R.id.tv_actual_pay);
			phoneImg = (ImageView) convertView.findViewById(R.id.img_phone);
			orderGoodLv = (ScrollViewIncludeListView2)convertView.findViewById(R.id.lv_order_good);
			checkEvaluateRl = (RelativeLayout) convertView.findViewById(R.id.rl_check_evaluate);
			checkLogisticsTv = (TextView) convertView.findViewById(R.id.tv_check_logistics);
			evaluateOrderTv = (TextView) convertView.findViewById(R.id.tv_evaluate_order);
			
			ViewHolder objectClass = new ViewHolder(checkEvaluateRl,evaluateOrderTv,checkLogisticsTv,
					shopNameTv,orderStatusTv,goodsNumTv,actualPayTv,phoneImg,orderGoodLv);
			convertView.setTag(objectClass);
		}else{
			ViewHolder objectClass = (ViewHolder) convertView.getTag();
			evaluateOrderTv = objectClass.evaluateOrderTv;
			checkLogisticsTv = objectClass.checkLogisticsTv;
			shopNameTv = objectClass.shopNameTv;
			orderStatusTv = objectClass.orderStatusTv;
			goodsNumTv = objectClass.goodsNumTv;
			actualPayTv = objectClass.actualPayTv;
			phoneImg = objectClass.phoneImg;
			orderGoodLv = objectClass.orderGoodLv;
			checkEvaluateRl = objectClass.checkEvaluateRl;
		}
		// Each text is written only when AbStrUtil.isEmpty reports the order's value as non-empty.
		if(!AbStrUtil.isEmpty(orderDataList.get(position).getShopName())){
			shopNameTv.setText(((OrderVo) getItem(position)).getShopName());
		}
		if(!AbStrUtil.isEmpty(orderDataList.get(position).getStatusName())){
			orderStatusTv.setText(((OrderVo) getItem(position)).getStatusName());
		}
		if(!AbStrUtil.isEmpty(orderDataList.get(position).getGoodsNum())){
			// The count sits between two string resources; for a goods number of "3" the text is
			// the all string, then "3", then the jian_shang_ping string.
			goodsNumTv.setText(mContext.getResources().getString(R.string.all)+((OrderVo) getItem(position)).getGoodsNum()+mContext.getResources().getString(R.string.jian_shang_ping)); 
		}
		if(!AbStrUtil.isEmpty(orderDataList.get(position).getActualPay())){
			// The paid amount is shown as given by the order, with only a "￥" prefix added.
			actualPayTv.setText("￥"+((OrderVo) getItem(position)).getActualPay()); 
		}
		phoneImg.setVisibility(View.GONE);
		// The order's product list goes to the nested adapter with null as the third argument.
		pdadapter = new ProductDetailAdapter(mContext, orderDataList.get(position).getProductVo(),null);
		orderGoodLv.setAdapter(pdadapter);
		// Tapping any product row opens the order's detail screen rather than a product screen;
		// request code 1 lets the host activity tell this result apart from the payment result,
		// which uses 1000.
		orderGoodLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
					long itemId) {
				Intent detailIntent = new Intent();
				detailIntent.putExtra("order_id", ((OrderVo) getItem(position)).getOrderId());
				detailIntent.setClass(mContext, OrderDetailActivity.class);
				((Activity) mContext).startActivityForResult(detailIntent, 1);
			}
		});
		//1  未付款
		if("1".equals(orderDataList.get(position).getStatus())){
			// Status "1": both buttons are shown, the left one cancels the order through a dialog
			// and the right one opens payment. Status strings are compared constant-first, so a
			// null status matches none of the branches.
			checkEvaluateRl.setVisibility(View.VISIBLE);
			checkLogisticsTv.setVisibility(View.VISIBLE);
			evaluateOrderTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			checkLogisticsTv.setText(mContext.getResources().getString(R.string.cancel_order));
			evaluateOrderTv.setText(mContext.getResources().getString(R.string.immediate_payment));
			checkLogisticsTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DailogForCancelOrder(mContext,(OrderVo) getItem(position));
				}
			});
			evaluateOrderTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPayUI((OrderVo) getItem(position));
				}
			});
		}
		// Status "2": only payment type "2" gets an action, a single cancel button in the right
		// slot; any other payment type hides the whole action area.
		if("2".equals(orderDataList.get(position).getStatus())){
			if("2".equals(orderDataList.get(position).getPaymentType())){
				checkEvaluateRl.setVisibility(View.VISIBLE);
				checkLogisticsTv.setVisibility(View.GONE);
				evaluateOrderTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
				evaluateOrderTv.setText(mContext.getResources().getString(R.string.cancel_order));
				evaluateOrderTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DailogForCancelOrder(mContext,(OrderVo) getItem(position));
					}
				});
			}else{
				checkEvaluateRl.setVisibility(View.GONE);
			}
		}
		// Status "3": the logistics button appears only when the logistics code is "1", and the
		// right button asks before confirming receipt.
		if("3".equals(orderDataList.get(position).getStatus())){
			checkEvaluateRl.setVisibility(View.VISIBLE);
			if("1".equals(orderDataList.get(position).getOrderLogidticsCode())){
				checkLogisticsTv.setVisibility(View.VISIBLE);
				checkLogisticsTv.setText(mContext.getResources().getString(R.string.check_logistics)); 
				checkLogisticsTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i2 = new Intent();
						i2.setClass(mContext, CheckLogisticsActivity.class);
						// The whole OrderVo and its product list are passed as extras, together
						// with the order id and the logistics fields read from the same order.
						i2.putExtra("orderData", (OrderVo) getItem(position));
						i2.putExtra("order_id", ((OrderVo) getItem(position)).getOrderId()); 
						i2.putExtra("productData", ((OrderVo) getItem(position)).getProductVo());
						//物流单号   物流的公司
						i2.putExtra("logisticsLogo", ((OrderVo) getItem(position)).getLogisticsLogo());
						i2.putExtra("invoice_no", ((OrderVo) getItem(position)).getInvoiceNo());
						i2.putExtra("logistics_name", ((OrderVo) getItem(position)).getLogisticsName());
						i2.putExtra("logistics_lowercase", ((OrderVo) getItem(position)).getLogisticsLowercase());
						mContext.startActivity(i2);
					}
				});
			}else{
				checkLogisticsTv.setVisibility(View.GONE);
			}
			evaluateOrderTv.setText(mContext.getResources().getString(R.string.confirm_receipt)); 
			evaluateOrderTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			evaluateOrderTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DailogForGoodsReceipt((OrderVo) getItem(position));
				}
			});
		}
		// Status "4" shows the logistics button under the same rule as status "3"; the right
		// button depends on whether the buyer has commented.
		if("4".equals(orderDataList.get(position).getStatus())){
			checkEvaluateRl.setVisibility(View.VISIBLE);
			if("1".equals(orderDataList.get(position).getOrderLogidticsCode())){
				checkLogisticsTv.setVisibility(View.VISIBLE);
				checkLogisticsTv.setText(mContext.getResources().getString(R.string.check_logistics)); 
				checkLogisticsTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i2 = new Intent();
						i2.setClass(mContext, CheckLogisticsActivity.class);
						i2.putExtra("orderData", (OrderVo) getItem(position));
						i2.putExtra("order_id", ((OrderVo) getItem(position)).getOrderId()); 
						i2.putExtra("productData", ((OrderVo) getItem(position)).getProductVo());
						//物流单号   物流的公司
						i2.putExtra("logisticsLogo", ((OrderVo) getItem(position)).getLogisticsLogo());
						i2.putExtra("invoice_no", ((OrderVo) getItem(position)).getInvoiceNo());
						i2.putExtra("logistics_name", ((OrderVo) getItem(position)).getLogisticsName());
						i2.putExtra("logistics_lowercase", ((OrderVo) getItem(position)).getLogisticsLowercase());
						mContext.startActivity(i2);
					}
				});
			}else{
				checkLogisticsTv.setVisibility(View.GONE);
			}
			// A comment flag of "0" makes the evaluate button active; any other value shows the
			// done label in the light grey color and removes the click listener.
			if("0".equals(orderDataList.get(position).getBuyerComment())){ 
				evaluateOrderTv.setText(mContext.getResources().getString(R.string.reputation_order)); 
				evaluateOrderTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
				evaluateOrderTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only orders of type "G" open GroupBuyEvaluateOrderActivity; a tap on an
						// order of another type starts nothing.
						if(!AbStrUtil.isEmpty(orderDataList.get(position).getOrderType())
								&&"G".equals(orderDataList.get(position).getOrderType())){
							Intent i = new Intent();
							i.setClass(mContext, GroupBuyEvaluateOrderActivity.class);
							i.putExtra("order_id", ((OrderVo) getItem(position)).getOrderId()); 
							mContext.startActivity(i);
						}
					}
				});
			}else{
				evaluateOrderTv.setText(mContext.getResources().getString(R.string.has_reputation));
				evaluateOrderTv.setTextColor(mContext.getResources().getColor(R.color.color_e2e2e2));
				evaluateOrderTv.setOnClickListener(null);
			}
		}
		// Status "0" hides the action area entirely.
		if("0".equals(orderDataList.get(position).getStatus())){
			checkEvaluateRl.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * The list is kept by reference, so later changes to it are seen on the next getView call.
	 */
	public void setOrderDataList(ArrayList<OrderVo> orderDataList) {
		this.orderDataList = orderDataList;
	}
	
	/**
	 * Starts PayDemoActivity with the order id, the order's product price and a shop user id read
	 * through a Tools instance built with the name nearbySetting. Group orders (type "G") also get
	 * isShowDelivery set to false, while other orders leave that extra unset. Request code 1000
	 * identifies the payment result.
	 */
	protected void enterPayUI(final OrderVo item) {
		Tools tools = new Tools(mContext, "nearbySetting");
		Intent intent = new Intent(mContext, PayDemoActivity.class);
		intent.putExtra("orderNo", item.getOrderId());
		intent.putExtra("orderPrice", item.getProductPrice());
		intent.putExtra("userId", tools.getValue("shopUserId"));
		if(!AbStrUtil.isEmpty(item.getOrderType())&&"G".equals(item.getOrderType())){
			intent.putExtra("isShowDelivery", false);
		}
		((Activity) mContext).startActivityForResult(intent, 1000);
	}
	
	
	
	//确认收货
	private void DailogForGoodsReceipt(final OrderVo orderVo) {
		// The receipt is confirmed only when OK is pressed, which calls RequestServerForPHP; the
		// empty negative listener just lets the dialog close.
		AlertDialog.Builder goodsReceiptBuilder = new AlertDialog.Builder(mContext);
		goodsReceiptBuilder.setTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_accept_the_goods)); 
		goodsReceiptBuilder.setPositiveButton(mContext.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestServerForPHP.getInstance().RequestServerForConfirmReceipt(mContext,orderVo);
					}
				});
		goodsReceiptBuilder.setNegativeButton(mContext.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		AlertDialog goodsReceiptAlert = goodsReceiptBuilder.create();
		goodsReceiptAlert.show();
		
	}
	//取消订单
	private void DailogForCancelOrder(final Context mContext,final OrderVo orderVo) {
		// Follows the same dialog pattern for cancelling; the parameter mContext hides the field
		// of the same name, and both callers pass that field.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_cancel_the_goods)); 
		builder.setPositiveButton(mContext.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 设置确定按钮的响应事件
				RequestServerForPHP.getInstance().RequestServerForCancal(mContext,orderVo);
			}
		});
		builder.setNegativeButton(mContext.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
