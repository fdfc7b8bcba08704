/*
 * Binds a list of OrderVo records to rows of order_type_list_item, showing each order's shop,
 * status, prices, goods count, a nested product list and up to three action buttons chosen by the
 * order's status string. getView reuses recycled rows through a ViewHolder tag and copies that
 * row's views into adapter fields, which the popup methods then use as their anchor. Buttons
 * either start an activity from the host Activity (detail with request code 1, payment with 1000,
 * evaluation with EVALUATE_REQUEST) or open a confirm PopupWindow. That popup sends a cancel or
 * confirm-receipt request through the NewRequestServerPHP singleton. Until setOrderDataList
 * supplies a list, the adapter reports no rows.
 */
package com.syralio.ling.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.order.GroupBuyEvaluateOrderActivity;
import com.syralio.ling.order.NewEvaluateOrderActivity;
import com.syralio.ling.order.NewOrderDetailActivity;
import com.syralio.ling.order.NewRequestServerPHP;
import com.syralio.ling.order.Vo.OrderVo;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;

public class OrderTypeAdapter extends BaseAdapter {
	/**
	 * Request code for the non-group evaluation screen, so the host Activity's onActivityResult
	 * can tell that result apart from the detail (1) and payment (1000) results.
	 */
	public static final int EVALUATE_REQUEST =819;
	private LayoutInflater layoutInflater;
	/**
	 * Rebuilt on every getView call; it only ever holds the product adapter of the last row bound.
	 */
	private NewOrderDataDetailAdapter pdadapter;
	/**
	 * These view fields point at the row currently being bound; each getView overwrites them from
	 * a fresh inflate or from the recycled row's holder.
	 */
	private TextView shopNameTv;
	private TextView orderStatusTv;
	private TextView goodsNumTv;
	private TextView actualPayTv;
	private TextView shopSumPrice;
	private TextView logisticsPrice;
	private ScrollViewIncludeListView2 orderGoodLv;
	private ArrayList<OrderVo> orderDataList;
	/**
	 * Shared by both confirm dialogs; each new dialog replaces it, and the buttons dismiss
	 * whatever popup the field holds when they are clicked.
	 */
	PopupWindow exitPopWindow;
	private TextView submit2;
	private TextView submit1;
	private TextView submit3;
	private TextView submit4;
	private RelativeLayout orderSelect;
	SetRefushUi setRefushUi;

	/**
	 * Kept as an Activity because startActivityForResult is called on it.
	 */
	private Activity mContext;
	private LinearLayout line;

	public OrderTypeAdapter(Activity mContext, SetRefushUi setRefushUi) {
		this.layoutInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.setRefushUi = setRefushUi;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is set.
		return (orderDataList == null) ? 0 : orderDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.order_type_list_item, null);
			shopNameTv = (TextView) view.findViewById(R.id.tv_order_shop);// 店铺名字
			shopSumPrice = (TextView) view.findViewById(R.id.tv_shop_price2);// 商品总金额
			line = (LinearLayout) view.findViewById(R.id.status_line);
			logisticsPrice = (TextView) view.findViewById(R.id.tv_service_price);// 物流费用
			orderStatusTv = (TextView) view.findViewById(R.id.tv_order_type);// 订单状态
			goodsNumTv = (TextView) view.findViewById(R.id.tv_sum_count);// 商品总数量
			actualPayTv = (TextView) view.findViewById(R.id.tv_sum_price);// 实际付款
			orderSelect = (RelativeLayout) view
					.findViewById(R.id.rl_order_select);// 订单操作
			orderGoodLv = (ScrollViewIncludeListView2) view
					.findViewById(R.id.order_good_list);// 商品列表
			submit1 = (TextView) view.findViewById(R.id.tv_submit1);
			submit2 = (TextView) view.findViewById(R.id.tv_submit2);
			submit3 = (TextView) view.findViewById(R.id.tv_submit3);
			submit4 = (TextView) view.findViewById(R.id.tv_submit4);
			// Caches the 13 looked-up views so recycled rows skip findViewById; the argument order
			// must match the ViewHolder constructor, which starts with submit3, not the field
			// order above.
			ViewHolder holder = new ViewHolder(submit3, submit1, shopNameTv,
					orderStatusTv, goodsNumTv, actualPayTv, orderGoodLv,
					submit2, submit4, orderSelect, shopSumPrice,
					logisticsPrice, line);
			view.setTag(holder);
		} else {
			view = convertView;
			// Restores the recycled row's views into the fields so the binding below and the popup
			// anchor refer to this row.
			ViewHolder holder = (ViewHolder) view.getTag();
			submit3 = holder.submit3;
			submit1 = holder.submit1;
			shopNameTv = holder.shopNameTv;
			orderStatusTv = holder.orderStatusTv;
			goodsNumTv = holder.goodsNumTv;
			actualPayTv = holder.actualPayTv;
			orderGoodLv = holder.orderGoodLv;
			submit2 = holder.submit2;
			submit4 = holder.submit4;
			orderSelect = holder.orderSelect;
			shopSumPrice = holder.shopSumPrice;
			logisticsPrice = holder.logisticsPrice;
			line = holder.line;
		}

		// 店铺名字
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getShopName())) {
			shopNameTv.setText(orderDataList.get(position).getShopName());
		}
		// 状态
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getStatusName())) {
			orderStatusTv.setText(orderDataList.get(position).getStatusName());
		}
		// 商品总金额
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getProductPrice())) {
			// The goods subtotal is the total minus the delivery fee, e.g. "25.5" and "5" show
			// 20.5. String.valueOf adds ".0" to whole numbers, so "25" and "5" show 20.0. Both
			// strings must parse as floats; a null or blank delivery fee subtracts nothing.
			float sprice = Float.parseFloat(orderDataList.get(position)
					.getProductPrice());
			if (!AbStrUtil.isEmpty(orderDataList.get(position).getLogisticsPrice())) {
				sprice -= Float.parseFloat(orderDataList.get(position).getLogisticsPrice());
			}
			shopSumPrice.setText("商  品：￥" + String.valueOf(sprice));
		}
		// 物流费用
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getLogisticsPrice())) {
			// The fee string is shown as given, e.g. "5" gives "配送费：￥5", unlike the subtotal,
			// which is reformatted through a float.
			logisticsPrice
					.setText("配送费：￥"
							+ orderDataList.get(position).getLogisticsPrice());
		}
		// 商品数量
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getGoodsNum())) {
			// Html.fromHtml renders the count in red between grey labels, e.g. goodsNum "3" shows
			// "共计", a red 3, then the jian_shang_ping string.
			goodsNumTv.setText(Html.fromHtml("<font color=\"#333333\">共计</font>"
					+ "<font color=\"#FF0000\">"
					+ orderDataList.get(position).getGoodsNum()
					+ "</font><font color=\"#333333\">"
					+ mContext.getResources().getString(R.string.jian_shang_ping)
					+ "</font>"));
		}
		// 实际付款
		if (!AbStrUtil.isEmpty(orderDataList.get(position).getProductPrice())) {
			// The total shows productPrice unchanged, the same value the subtotal subtracts the
			// fee from, so total equals subtotal plus fee.
			actualPayTv
					.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>"
							+ "<font color=\"#FF0000\">￥"
							+ orderDataList.get(position).getProductPrice()
							+ "</font>"));
		}
		// 商品列表，点击查看详情
		pdadapter = new NewOrderDataDetailAdapter(orderDataList.get(position)
				.getProductVo(), mContext);
		// A new adapter per bind makes a recycled row's nested list show this order's products.
		orderGoodLv.setAdapter(pdadapter);

		// Tapping any product opens the detail of the whole order, using the captured row
		// position, not itemPosition.
		orderGoodLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition,
					long itemId) {
				selectOrderDetails(position);
			}
		});

		// Status is compared as a string with the literal first, so a null status matches no
		// branch; each branch sets visibility itself because the row may keep settings from
		// another order. Statuses: 1 cancel and pay, 2 cancel when cash on delivery, 3 confirm
		// receipt, 4 evaluate and details, 0 details.
		if ("1".equals(orderDataList.get(position).getStatus())) {// 待付款
			orderSelect.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			submit1.setVisibility(View.VISIBLE);
			submit3.setVisibility(View.VISIBLE);
			submit2.setVisibility(View.GONE);
			submit1.setText(mContext.getResources().getString(
					R.string.cancel_order));
			submit3.setText(mContext.getResources().getString(
					R.string.immediate_payment));

			// Listeners are replaced on each bind so a recycled button acts on this row's order.
			submit1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DailogForCancelOrder(mContext, orderDataList.get(position));
				}
			});
			submit3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPayUI(orderDataList.get(position));
				}
			});

		}
		if ("2".equals(orderDataList.get(position).getStatus())) {// 待发货

			// Only paymentType "2" leaves a cancel button; any other value hides the whole action
			// bar and divider.
			if ("2".equals(orderDataList.get(position).getPaymentType())) {// 货到付款

				orderSelect.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				submit1.setVisibility(View.VISIBLE);
				submit2.setVisibility(View.GONE);
				submit3.setVisibility(View.GONE);
				submit1.setText(mContext.getResources().getString(
						R.string.cancel_order));
				submit1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DailogForCancelOrder(mContext,
								orderDataList.get(position));
					}
				});

			} else {// 在线支付

				orderSelect.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

		}
		if ("3".equals(orderDataList.get(position).getStatus())) {// 待确认收货
			orderSelect.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			submit1.setVisibility(View.GONE);
			submit3.setVisibility(View.GONE);
			submit2.setVisibility(View.VISIBLE);
			submit2.setText(mContext.getResources().getString(
					R.string.confirm_receipt));
			// Confirming receipt goes through a popup first; nothing is sent until its OK button
			// is pressed.
			submit2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DailogForSureOrder(mContext, orderDataList.get(position));
				}
			});
		}
		if ("4".equals(orderDataList.get(position).getStatus())) {// 已完成
			orderSelect.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			// buyerComment "0" offers evaluation; any other value, null included, shows the
			// has_reputation label instead.
			if ("0".equals(orderDataList.get(position).getBuyerComment())) {// 待评价
				submit3.setVisibility(View.VISIBLE);
				submit3.setText(mContext.getResources().getString(
						R.string.reputation_order));
				submit3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Group-buy orders ("G") open their own evaluation screen without a
						// result; others use startActivityForResult with EVALUATE_REQUEST.
						if (!AbStrUtil.isEmpty(orderDataList.get(position)
								.getOrderType())
								&& "G".equals(orderDataList.get(position)
										.getOrderType())) {// 团购订单
							Intent intent = new Intent();
							intent.setClass(mContext,
									GroupBuyEvaluateOrderActivity.class);
							intent.putExtra("order_id", orderDataList.get(
									position).getOrderId());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext,
									NewEvaluateOrderActivity.class);
							intent.putExtra("order_id", orderDataList.get(
									position).getOrderId());
							mContext.startActivityForResult(intent, EVALUATE_REQUEST);
						}

					}
				});
			} else {// 已评价
				submit3.setVisibility(View.VISIBLE);
				submit3.setText(mContext.getResources().getString(
						R.string.has_reputation));
				// Clears the listener a recycled button may still carry from a row that was
				// awaiting evaluation.
				submit3.setOnClickListener(null);
			}

			submit2.setVisibility(View.GONE);
			submit1.setVisibility(View.VISIBLE);
			submit1.setText(mContext.getResources().getString(
					R.string.order_details));
			submit1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectOrderDetails(position);
				}
			});

		}
		// Cancelled orders only offer the detail view.
		if ("0".equals(orderDataList.get(position).getStatus())) {// 已取消
			orderSelect.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			submit1.setVisibility(View.VISIBLE);
			submit2.setVisibility(View.GONE);
			submit3.setVisibility(View.GONE);
			submit1.setText(mContext.getResources().getString(
					R.string.order_details));
			submit1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectOrderDetails(position);
				}
			});
		}
		return view;
	}

	// ---------------------- 查看订单详情 ---------------------
	private void selectOrderDetails(int position) {
		// Detail is opened with request code 1, which the host can use to reload after returning.
		Intent intent = new Intent();
		intent.putExtra("order_id", orderDataList.get(position).getOrderId());
		intent.setClass(mContext, NewOrderDetailActivity.class);
		mContext.startActivityForResult(intent, 1);
	}

	/**
	 * Implemented by the host. A cancel or receipt request does not call it: the list is
	 * refreshed once, on the answer (NewRequestServerPHP).
	 */
	public interface SetRefushUi {
		void refush(boolean isRef);
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list appear on the next
	 * getView.
	 */
	public void setOrderDataList(ArrayList<OrderVo> orderDataList) {
		this.orderDataList = orderDataList;
	}

	// ---------------------- 立即支付 ----------------------
	protected void enterPayUI(OrderVo vo) {
		Tools tools = new Tools(mContext, "nearbySetting");
		Intent intent = new Intent(mContext, PayDemoActivity.class);
		intent.putExtra("orderNum", vo.getOrderId());
		// sumPrice carries the full productPrice, delivery fee included.
		intent.putExtra("sumPrice", vo.getProductPrice());
		// The buyer id is read under key "shopUserId" from the Tools store named "nearbySetting".
		intent.putExtra("userId", tools.getValue("shopUserId"));
		intent.putExtra("from", "product");
		// Only group-buy orders add isShowDelivery=false; for other orders the extra is absent and
		// the receiver's default applies.
		if (!AbStrUtil.isEmpty(vo.getOrderType())
				&& "G".equals(vo.getOrderType())) {
			intent.putExtra("isShowDelivery", false);
		}
		// Request code 1000 marks the payment result for the host Activity.
		mContext.startActivityForResult(intent, 1000);
	}

	// 确定取消订单
	private void DailogForCancelOrder(final Activity mContext,
			final OrderVo orderVo) {
		// Confirm popup for cancelling. OK sends the cancel request; the host refreshes on its
		// answer (NewRequestServerPHP). Either button closes it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.exit_popupwindow, null);
		// 设置提示内容
		TextView tvmsg = (TextView) view.findViewById(R.id.tv_msg);
		tvmsg.setText(mContext.getResources().getString(
				R.string.are_you_sure_you_want_to_cancel_the_goods));

		TextView yesButton = (TextView) view.findViewById(R.id.yes_exit);
		TextView noButton = (TextView) view.findViewById(R.id.not_exit);
		yesButton.setText(mContext.getResources().getString(
				R.string.button_ok));
		noButton.setText(mContext.getResources()
				.getString(R.string.button_cancel));
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OrderVo sent is the one captured when the popup was built, not one re-read
				// from the list.
				NewRequestServerPHP.getInstance().RequestServerForCancal(mContext, orderVo);
				exitPopWindow.dismiss();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPopWindow.dismiss();
			}
		});
		// The width is fixed at 800 pixels whatever the screen size, and the height wraps the
		// content.
		exitPopWindow = new PopupWindow(view, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
		exitPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.popwindowbg));
		// With a background drawable set, a focusable, outside-touchable popup closes on a touch
		// outside it or on the back key.
		exitPopWindow.setFocusable(true); // 点击空白处时，隐藏掉pop窗口
		exitPopWindow.setOutsideTouchable(true);
		exitPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);

		// orderSelect is the last bound row's action bar; it only supplies the window, since
		// Gravity.CENTER centres the popup in that window.
		exitPopWindow.showAtLocation(orderSelect, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

	}

	// 是否确认收货功能
	private void DailogForSureOrder(final Activity mContext,final OrderVo orderVo) {
		// Same popup as the cancel dialog, but OK sends a confirm-receipt request for the captured
		// order.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.exit_popupwindow, null);
		// 设置提示内容
			TextView tvmsg = (TextView) view.findViewById(R.id.tv_msg);
			tvmsg.setText(mContext.getResources().getString(
					R.string.are_you_sure_you_want_to_accept_the_goods));

		TextView yesButton = (TextView) view.findViewById(R.id.yes_exit);
		TextView noButton = (TextView) view.findViewById(R.id.not_exit);
		yesButton.setText(mContext.getResources().getString(R.string.button_ok));
		noButton.setText(mContext.getResources().getString(R.string.button_cancel));
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewRequestServerPHP.getInstance().RequestServerForConfirmReceipt(mContext, orderVo);
				exitPopWindow.dismiss();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPopWindow.dismiss();
			}
		});
		exitPopWindow = new PopupWindow(view, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The two-argument Resources.getDrawable exists only from API 21, while the cancel dialog
		// loads the same drawable through ContextCompat.
		exitPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popwindowbg,null));
		exitPopWindow.setFocusable(true); // 点击空白处时，隐藏掉pop窗口
		exitPopWindow.setOutsideTouchable(true);
		exitPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);

		exitPopWindow.showAtLocation(orderSelect, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

	}
	/**
	 * Caches one row's views in the row's tag; submit4 is stored here but never bound in getView.
	 */
	class ViewHolder {
		TextView submit3;
		TextView submit1;
		TextView shopNameTv;
		TextView orderStatusTv;
		TextView goodsNumTv;
		TextView actualPayTv;
		ScrollViewIncludeListView2 orderGoodLv;
		TextView submit2;
		TextView submit4;
		RelativeLayout orderSelect;
		TextView shopSumPrice;
		TextView logisticsPrice;
		LinearLayout line;

		public ViewHolder(TextView submit3, TextView submit1,
				TextView shopNameTv, TextView orderStatusTv,
				TextView goodsNumTv, TextView actualPayTv,
				ScrollViewIncludeListView2 orderGoodLv, TextView submit2,
				TextView submit4, RelativeLayout orderSelect,
				TextView shopSumPrice, TextView logisticsPrice,
				LinearLayout line) {
			this.submit3 = submit3;
			this.submit1 = submit1;
			this.shopNameTv = shopNameTv;
			this.orderStatusTv = orderStatusTv;
			this.goodsNumTv = goodsNumTv;
			this.actualPayTv = actualPayTv;
			this.orderGoodLv = orderGoodLv;
			this.submit2 = submit2;
			this.submit4 = submit4;
			this.orderSelect = orderSelect;
			this.shopSumPrice = shopSumPrice;
			this.logisticsPrice = logisticsPrice;
			this.line = line;
		}

	}
}
