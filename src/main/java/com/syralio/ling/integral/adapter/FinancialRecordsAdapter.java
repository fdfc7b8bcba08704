/*
 * Feeds FinancialRecords into the shared TextRowsAdapter, which fills the three text columns of
 * list_three_column_item from each record.
 */
package com.syralio.ling.integral.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;
import com.syralio.ling.entity.FinancialRecords;

import java.util.List;

/**
 * 财务记录列表：第 0 行为标题行（时间、类型、详情），其后每行一条记录
 */
public class FinancialRecordsAdapter extends TextRowsAdapter<FinancialRecords> {

	public FinancialRecordsAdapter(Context context, List<FinancialRecords> list) {
		super(context, list, R.layout.list_three_column_item, R.id.tv_column1, R.id.tv_column2, R.id.tv_column3);
	}

	@Override
	protected CharSequence[] texts(FinancialRecords record) {
		// The order sets the columns: time goes to tv_column1, type to tv_column2 and details to
		// tv_column3, matching the view ids given to the constructor.
		return new CharSequence[] {record.getTimer(), record.getType(), record.getDetails()};
	}
}
