/*
 * Binds InvestmentProgject entries to rows showing title, subtitle, investor count, annual income,
 * total loans, period, a progress bar and a status label. getView recycles rows through a
 * ViewHolder tag. The numeric status string picks a label from btnStr and decides whether the
 * label is drawn selected. setData refills the list in place and notifies the view.
 */
package com.syralio.ling.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.entity.InvestmentProgject;

import java.util.ArrayList;
import java.util.List;

public class MoneyTreeAdapter extends BaseAdapter {

	/**
	 * Labels indexed by status code; index 0 is the placeholder used for any unknown status.
	 */
	private String btnStr[] = { "--", "进行中", "审核中", "还款中", "已还完", "已撤销" };
	/**
	 * Held by reference, so setData's clear and addAll change the caller's list too.
	 */
	List<InvestmentProgject> mList;

	private Context mContext;

	public MoneyTreeAdapter(Context mContext, List<InvestmentProgject> mList) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.money_tree_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			viewHolder.tv_persion_number = (TextView) convertView.findViewById(R.id.tv_persion_number);
			viewHolder.tv_annual_income = (TextView) convertView.findViewById(R.id.tv_annual_income);
			viewHolder.tv_total_loans = (TextView) convertView.findViewById(R.id.tv_total_loans);
			viewHolder.tv_loan_period = (TextView) convertView.findViewById(R.id.tv_loan_period);
			viewHolder.pb_investment = (ProgressBar) convertView.findViewById(R.id.pb_investment);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MoneyTreeAdapter.ViewHolder) convertView.getTag();
		}
		InvestmentProgject investmentProgject = mList.get(position);
		
		viewHolder.tv_title.setText(investmentProgject.getTitle());
		viewHolder.tv_subtitle.setText(investmentProgject.getSubTitle());
		// Fills the the_number_has_invested format string with the project's investor count.
		String persionNumber = String.format( mContext.getResources().getString(R.string.the_number_has_invested), investmentProgject.getPersonNumber());
		viewHolder.tv_persion_number .setText(persionNumber);
		viewHolder.tv_annual_income.setText(investmentProgject.getAnnualIncome());
		viewHolder.tv_total_loans.setText(investmentProgject.getTotalLoans());
		viewHolder.tv_loan_period.setText(investmentProgject	.getLoanPeriod());
		// Progress must be a numeric string; any other value throws NumberFormatException out of
		// getView, as nothing catches it here.
		viewHolder.pb_investment .setProgress(Integer.parseInt(investmentProgject.getProgress()));
		String status = investmentProgject.getStatus();

		// Starts at 0 so an unparseable status falls back to the "--" label.
		int status_int = 0;
		try {
			status_int = Integer.parseInt(status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 未知状态显示为 "--"
		if (status_int < 0 || status_int >= btnStr.length)
			status_int = 0;
		viewHolder.tv_status.setText(btnStr[status_int]);
		/**
		 * 根据状态生成背景
		 */
		switch (status_int) {
			case 0:
			case 2:
			case 4:
			case 5:
				viewHolder.tv_status.setSelected(false);
				break;
			case 1:
			case 3:
				viewHolder.tv_status.setSelected(true);
				break;
			default:
				break;
		}
		return convertView;
	}
	/**
	 * 用新数据替换列表内容
	 * @param list
	 */
	public void setData(List<InvestmentProgject> list) {
		// Clears and refills the existing list rather than replacing it; a null argument makes
		// addAll throw NullPointerException.
		if (mList == null)
			mList = new ArrayList<InvestmentProgject>();
		else
			mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_subtitle;
		TextView tv_persion_number;
		TextView tv_annual_income;
		TextView tv_total_loans;
		TextView tv_loan_period;
		ProgressBar pb_investment;
		TextView tv_status;
		ImageView iv_icon;
	}
}
