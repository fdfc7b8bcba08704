package com.syralio.ling.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.entity.FinancialRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务记录列表：第 0 行为标题行（时间、类型、详情），其后每行一条记录
 */
public class FinancialRecordsAdapter extends BaseAdapter {

	private final Context mContext;
	private List<FinancialRecords> mList;
	private FinancialRecords mTitle;

	public FinancialRecordsAdapter(Context context, List<FinancialRecords> list) {
		mContext = context;
		mList = list != null ? list : new ArrayList<FinancialRecords>();
	}

	public void setTitle(FinancialRecords title) {
		mTitle = title;
		notifyDataSetChanged();
	}

	public void setData(List<FinancialRecords> list) {
		mList = list != null ? list : new ArrayList<FinancialRecords>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size() + (mTitle != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (mTitle != null) {
			return position == 0 ? mTitle : mList.get(position - 1);
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_three_column_item, parent, false);
		}
		FinancialRecords record = (FinancialRecords) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_column1)).setText(record.getTimer());
		((TextView) convertView.findViewById(R.id.tv_column2)).setText(record.getType());
		((TextView) convertView.findViewById(R.id.tv_column3)).setText(record.getDetails());
		return convertView;
	}
}
