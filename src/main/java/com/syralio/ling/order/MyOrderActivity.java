/*
 * Shows the user's orders as two swipeable pages, all orders and after-sale, each tied to a tab
 * radio button in a RadioGroup. Swiping checks the matching tab and checking a tab moves the
 * pager, so both stay in step. Tapping a tab that is already selected opens a dropdown popup of
 * status filters; a filter choice sends a status code to that page's fragment and closes the
 * popup. Tab labels end in ▼, or ▲ while their dropdown is open. The fragments are reached through
 * their static getInstant(), so the pager and the filter clicks share the same instances.
 */
package com.syralio.ling.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.order.fragment.AfterSaleFragment;
import com.syralio.ling.order.fragment.TotalOrderFragment;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends VolleyBaseActivity {
	private ViewPager shopViewPage;
	// 全部
	private RadioButton suroundBtn;
	// 售后
	private RadioButton salesBtn;
	/**
	 * Tap counters for the two tabs, used to tell a first tap (which only selects the tab) from a
	 * repeat tap (which opens the dropdown). Checking a tab resets its counter to 0 and each click
	 * adds 1, so a count of 2 or more means the tab was already selected.
	 */
	private int surondSum = 1, salesNum = 1;
	private MyFragmentPagerAdapter myadapter;
	private List<Fragment> listFragment;
	/**
	 * Last status code chosen, overwritten by each filter click and reset to "all" on page
	 * changes; the code itself is passed straight to the fragments.
	 */
	private String orderStatus = "all";

	private PopupWindow pop;
	// 全部订单 待付款订单 待发货订单 待收货订单 已完成订单 已退货取消订单
	private RadioButton totalOrderRadioBtn, obligationOrderRadioBtn,
			waitDeliveryOrderRadioBtn, waitReceiptsOrderRadioBtn,
			hadDownRadioBtn, hasCancelRadioBtn;
	// 售后
	private RadioButton saleTotalOrderRadioBtn, saleRefundRadioBtn,
			refunfSucessRadioBtn, refundCancelRadioBtn;
	private RadioGroup statusOrderRadioGp, statusRefundRadioGp;
	private View view1, view2;
	/**
	 * Base label text for the two tabs, kept so the arrow suffix can be swapped without losing the
	 * label.
	 */
	private String cache_message = "", cache_state = "";
	private RadioGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initView();
	}

	private void initView() {
		HeaderBar.createCommomBack(MyOrderActivity.this, "我的订单",
				getString(R.string.back), R.drawable.img_search, this);
		suroundBtn = (RadioButton) findViewById(R.id.suround);
		suroundBtn.setOnClickListener(this);
		salesBtn = (RadioButton) findViewById(R.id.sales);
		salesBtn.setOnClickListener(this);

		// Checked before the group listener is attached, so surondSum stays at its initial 1 and
		// the very first tap on this tab raises it to 2 and opens the dropdown.
		suroundBtn.setChecked(true);

		listFragment = new ArrayList<Fragment>();
		// Order fixes the page indexes: 0 is all orders and 1 is after-sale, matching the switch
		// cases below.
		listFragment.add(TotalOrderFragment.getInstant());
		listFragment.add(AfterSaleFragment.getInstant());
		myadapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				listFragment);
		shopViewPage = (ViewPager) findViewById(R.id.shop_pager);
		shopViewPage.setAdapter(myadapter);
		shopViewPage.setCurrentItem(0);
		// Stops the ViewPager from restoring its own saved page, so it starts on page 0 every time
		// the activity is built.
		shopViewPage.setSaveEnabled(false);
		shopViewPage.setCurrentItem(0);
		shopViewPage.setOnPageChangeListener(new OnPageChangeListener() {
			// Checking the tab fires the group listener first, which zeroes the counter; the
			// increment after it leaves the counter at 1, so one more tap opens that tab's
			// dropdown.
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					suroundBtn.setChecked(true);
					surondSum++;
					orderStatus = "all";
					break;
				case 1:
					salesBtn.setChecked(true);
					salesNum++;
					orderStatus = "all";
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		group = (RadioGroup) findViewById(R.id.group);
		// Moves the pager to the checked tab's page and zeroes that tab's counter so the tap that
		// selected it does not also open the popup.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.suround:
					shopViewPage.setCurrentItem(0);
					surondSum = 0;
					break;
				case R.id.sales:
					shopViewPage.setCurrentItem(1);
					salesNum = 0;
					break;

				default:
					break;
				}
			}
		});

		View view = LayoutInflater.from(this).inflate(R.layout.search_choice,
				null);
		// A non-null background is needed for an outside touch to dismiss the popup.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		// On any dismissal, whether by a filter choice, a repeat tap or a touch outside, the arrow
		// of the selected tab goes back to ▼.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (salesBtn.isChecked() && salesNum >= 2) {
					salesBtn.setText(getInvertedTriangleMessage(cache_state));
				} else if (suroundBtn.isChecked() && surondSum >= 2) {
					suroundBtn.setText(getInvertedTriangleMessage(cache_message));
				}
			}
		});

		view1 = view.findViewById(R.id.view_1);
		view2 = view.findViewById(R.id.view_2);

		statusOrderRadioGp = (RadioGroup) view.findViewById(R.id.status_order);
		statusRefundRadioGp = (RadioGroup) view.findViewById(R.id.status_refund);
		totalOrderRadioBtn = (RadioButton) view.findViewById(R.id.total_order);
		totalOrderRadioBtn.setOnClickListener(this);
		obligationOrderRadioBtn = (RadioButton) view
				.findViewById(R.id.obligation_order);
		obligationOrderRadioBtn.setOnClickListener(this);
		waitDeliveryOrderRadioBtn = (RadioButton) view
				.findViewById(R.id.wait_delivery_order);
		waitDeliveryOrderRadioBtn.setOnClickListener(this);
		waitReceiptsOrderRadioBtn = (RadioButton) view
				.findViewById(R.id.wait_receipts_order);
		waitReceiptsOrderRadioBtn.setOnClickListener(this);
		hadDownRadioBtn = (RadioButton) view.findViewById(R.id.had_down);
		hadDownRadioBtn.setOnClickListener(this);
		hasCancelRadioBtn = (RadioButton) view.findViewById(R.id.has_cancel);
		hasCancelRadioBtn.setOnClickListener(this);

		// 退款订单
		saleTotalOrderRadioBtn = (RadioButton) view
				.findViewById(R.id.sale_total_order);
		saleTotalOrderRadioBtn.setOnClickListener(this);
		saleRefundRadioBtn = (RadioButton) view.findViewById(R.id.sale_refund);
		saleRefundRadioBtn.setOnClickListener(this);
		refunfSucessRadioBtn = (RadioButton) view
				.findViewById(R.id.refund_sucess);
		refunfSucessRadioBtn.setOnClickListener(this);
		refundCancelRadioBtn = (RadioButton) view
				.findViewById(R.id.refund_cancel);
		refundCancelRadioBtn.setOnClickListener(this);

		// Both tabs start with the ▼ suffix, e.g. the total order label followed by ▼.
		cache_message = getResources().getString(R.string.total_order);
		cache_state = getResources().getString(R.string.after_sale);
		suroundBtn.setText(getInvertedTriangleMessage(cache_message));
		salesBtn.setChecked(false);
		salesBtn.setText(getInvertedTriangleMessage(cache_state));
		suroundBtn.setGravity(Gravity.CENTER);
		salesBtn.setGravity(Gravity.CENTER);
	}

	/**
	 * Returns the fragments from the list it is given, so the pages are the same instances that
	 * the filter clicks update.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> listFragment;

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public Fragment getItem(int position) {
			return listFragment.get(position);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.suround:// 全部
			surondSum++;
			// Trace: tab selected by a swipe leaves surondSum at 1; a tap makes it 2, so the popup
			// opens under this tab with the order filters shown and the refund filters hidden;
			// another tap makes it 3 and, since the popup is showing, closes it.
			if (suroundBtn.isChecked() && surondSum >= 2) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					suroundBtn.setText(getTriangleMessage(cache_message));
					salesBtn.setText(getInvertedTriangleMessage(cache_state));
					pop.showAsDropDown(view);
					statusOrderRadioGp.setVisibility(View.VISIBLE);
					statusRefundRadioGp.setVisibility(View.INVISIBLE);
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.sales:// 售后
			salesNum++;
			// Same toggle as the order tab, but the popup shows the refund filters, and the ▲
			// moves to this tab.
			if (salesBtn.isChecked() && salesNum >= 2) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					suroundBtn.setText(getInvertedTriangleMessage(cache_message));
					salesBtn.setText(getTriangleMessage(cache_state));
					pop.showAsDropDown(view);
					statusOrderRadioGp.setVisibility(View.INVISIBLE);
					statusRefundRadioGp.setVisibility(View.VISIBLE);
					view1.setVisibility(View.GONE);
					view2.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.iv_right:
			startActivity(new Intent(MyOrderActivity.this,
					SearchOrderActivity.class));
			break;
		// Each order filter stores its status code ("all", or "1" to "4" and "0" for the later
		// states), checks its button so the popup keeps the choice, hands the code to the order
		// fragment and closes the popup, which resets the arrow.
		case R.id.total_order:// 全部订单
			orderStatus = "all";
			totalOrderRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;
		case R.id.obligation_order:// 待付款订单
			orderStatus = "1";
			obligationOrderRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;
		case R.id.wait_delivery_order:// 待发货订单
			orderStatus = "2";
			waitDeliveryOrderRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;
		case R.id.wait_receipts_order:// 待收货订单
			orderStatus = "3";
			waitReceiptsOrderRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;
		case R.id.had_down:// 已完成订单
			orderStatus = "4";
			hadDownRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;
		case R.id.has_cancel:// 已退货取消订单
			orderStatus = "0";
			hasCancelRadioBtn.setChecked(true);
			TotalOrderFragment.getInstant().receiveOrderCatAndStatus(
					orderStatus);
			pop.dismiss();
			break;

		// After-sale filters work like the order filters but send text codes to the after-sale
		// fragment.
		case R.id.sale_total_order:// 售后 / 全部退款订单
			orderStatus = "all";
			saleTotalOrderRadioBtn.setChecked(true);
			AfterSaleFragment.getInstant().receiveOrderCatAndStatus(orderStatus);
			pop.dismiss();
			break;
		case R.id.sale_refund:// 退款中
			orderStatus = "refunding";
			saleRefundRadioBtn.setChecked(true);
			AfterSaleFragment.getInstant().receiveOrderCatAndStatus(orderStatus);
			pop.dismiss();
			break;
		case R.id.refund_sucess:// 退款成功
			orderStatus = "refund_success";
			refunfSucessRadioBtn.setChecked(true);
			AfterSaleFragment.getInstant().receiveOrderCatAndStatus(orderStatus);
			pop.dismiss();
			break;
		case R.id.refund_cancel:// 退款关闭
			orderStatus = "refund_cancel";
			refundCancelRadioBtn.setChecked(true);
			AfterSaleFragment.getInstant().receiveOrderCatAndStatus(orderStatus);
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Adds a downward arrow to a label, e.g. a label followed by ▼, marking the tab's dropdown as
	 * closed.
	 */
	private String getInvertedTriangleMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(message);
		sb.append("▼");
		return sb.toString();
	}

	/**
	 * Adds an upward arrow, used while the tab's dropdown is open.
	 */
	private String getTriangleMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(message);
		sb.append("▲");
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 returning OK reloads the order list. Any result of 360 is passed on to this
		// activity's caller and checks the after-sale tab, which through the group listener moves
		// the pager to page 1 and zeroes salesNum.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			TotalOrderFragment.getInstant().RefreshUI();
		}
		if (resultCode == 360) {
			setResult(360);
			salesBtn.setChecked(true);
		}
	}

}
