/*
 * Binds point records to rows of a RecyclerView: each row inflates integrallist_item and shows a
 * record's description, creation time and points. The adapter keeps the caller's list reference
 * rather than a copy. Changes the owner makes to that list therefore appear after a notify call.
 */
package com.syralio.ling.integration.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.integration.bean.IntegralListBean;

import java.util.List;

public class MyIntegralListAdapter extends RecyclerView.Adapter<MyIntegralListAdapter.MyViewHolder> {
	/**
	 * Shared with the owning activity. getItemCount and binding read it directly, so it must not
	 * be null.
	 */
	private List<IntegralListBean.ListBean> Lists;

	public MyIntegralListAdapter(List<IntegralListBean.ListBean> Lists) {
		this.Lists = Lists;
	}

	/**
	 * Swaps in a new list reference and redraws every row, since no finer-grained change is
	 * computed.
	 */
	public void updateData(List<IntegralListBean.ListBean>Lists){
		this.Lists = Lists;
		this.notifyDataSetChanged();
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.integrallist_item, parent, false);
		MyViewHolder viewHolder = new MyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		holder.tvIntegralDescribe.setText(Lists.get(position).getDesc());
		holder.tvIntegralTime.setText(Lists.get(position).getCreate_time());
		holder.tvIntegralNum.setText(Lists.get(position).getPoints());
	}

	@Override
	public int getItemCount() {
		return Lists.size();
	}

	/**
	 * Looks up the three text views once per inflated row, so binding skips findViewById.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder  {
		public final TextView tvIntegralDescribe;
		public final TextView tvIntegralTime;
		public final TextView tvIntegralNum;

		public MyViewHolder(View itemView) {
			super(itemView);
			tvIntegralDescribe = (TextView) itemView.findViewById(R.id.integral_describe);
			tvIntegralTime = (TextView) itemView.findViewById(R.id.integral_time);
			tvIntegralNum = (TextView) itemView.findViewById(R.id.integral_num);
		}
	}


}
