/*
 * Builds the twelve month cells of one year in the constructor and returns those same views from
 * getView, ignoring convertView, so a checked box keeps its state when the grid redraws.
 */
package com.syralio.ling.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.syralio.ling.R;

/**
 * 预存月份表的一年：十二格，第 i 格是 i+1 月。已缴或已预存的月份（arr[page][i] 大于 0）盖上
 * “已预存”（frame_bill_yu）；当年已过的月份（含本月）字为灰色。格子只做一次，勾选状态留在格子里，
 * 由页面读取。
 */
public class YearGridViewAdapter extends BaseAdapter {
	private final View[] cells = new View[12];

	/**
	 * @param currentYear  今年
	 * @param showYear     这一页的年份
	 * @param currentMonth 本月，0 为一月
	 * @param arr          已缴月份表，行是页
	 * @param page         这一页在表中的行
	 */
	public YearGridViewAdapter(Context context, int currentYear, int showYear, int currentMonth, int[][] arr, int page) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < 12; i++) {
			View cell = inflater.inflate(R.layout.item_year_month, null);
			CheckBox month = (CheckBox) cell.findViewById(R.id.month);
			month.setText((i + 1) + "月");
			// Example: with currentYear equal to showYear and currentMonth 4, cells 0 to 4
			// (January to May) turn grey; a showYear before currentYear greys all twelve, and a
			// later one greys none.
			if (showYear < currentYear || showYear == currentYear && i <= currentMonth) {
				month.setTextColor(context.getResources().getColor(R.color.bill_past));
			}
			// arr[page] must hold at least twelve entries, one per month.
			if (arr[page][i] > 0) {
				cell.findViewById(R.id.frame_bill_yu).setVisibility(View.VISIBLE);
			}
			cells[i] = cell;
		}
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are month numbers 1 to 12, not indexes.
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cells[position];
	}
}
