/*
 * Lists bill months, writing each string exactly as given into the single text field of
 * item_bill_month.
 */
package com.syralio.ling.bill.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;

/**
 * 账单月份列表：每行一个月份（如 "2026-05"），原样显示
 */
public class BillMonthAdapter extends TextRowsAdapter<String> {

	public BillMonthAdapter(Context context, List<String> months) {
		super(context, months, R.layout.item_bill_month, R.id.tx_bill_month);
	}

	@Override
	protected CharSequence[] texts(String month) {
		return new CharSequence[] {month};
	}
}
