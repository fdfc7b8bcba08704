package com.syralio.ling.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;

/**
 * 账单月份列表：每行一个月份（如 "2026-05"），原样显示
 */
public class BillMonthAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> months;

	public BillMonthAdapter(Context context, List<String> months) {
		this.inflater = LayoutInflater.from(context);
		this.months = months;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bill_month, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tx_bill_month)).setText(months.get(position));
		return convertView;
	}
}
