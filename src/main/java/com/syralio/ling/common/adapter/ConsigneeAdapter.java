/*
 * Shows a list of consignee records in a list view, inflating item_consignee rows and reusing them
 * through a ViewHolder kept in each row's tag. The edit view, delete view and row body of every
 * row carry that row's ConsigneeVo as their tag and share this adapter as click listener. onClick
 * reads the record back from the clicked view and forwards it to the IConsigneeUpdate callback,
 * which must be set through setConsigneeUpdate, since clicks do nothing while it is null. Edit and
 * delete are refused with a toast when the record has a house number.
 */
package com.syralio.ling.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.fastdelivery.vo.ConsigneeVo;
import com.syralio.ling.util.Tools;

import java.util.List;

public class ConsigneeAdapter extends BaseAdapter implements View.OnClickListener{

	public Context context;
	IConsigneeUpdate consigneeUpdate;
	public List<ConsigneeVo> consigneeList;
	private LayoutInflater layoutInflater;
	Tools tools = null;

	public ConsigneeAdapter(Context context, List<ConsigneeVo> consigneeList) {
		this.context = context;
		this.consigneeList = consigneeList;
		layoutInflater = LayoutInflater.from(context);
		tools = new Tools(context, "nearbySetting");
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView index the list directly, so they are
		// only reached when the count is above zero.
		return consigneeList==null ? 0 : consigneeList.size();
	}

	public IConsigneeUpdate getConsigneeUpdate() {
		return consigneeUpdate;
	}

	public void setConsigneeUpdate(IConsigneeUpdate consigneeUpdate) {
		this.consigneeUpdate = consigneeUpdate;
	}

	/**
	 * Returns the same list as getConsigneeList.
	 */
	public List<ConsigneeVo> getOrderGoodsList() {
		return consigneeList;
	}

	public List<ConsigneeVo> getConsigneeList() {
		return consigneeList;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view shows the new list only once the caller
	 * does.
	 */
	public void setConsigneeList(List<ConsigneeVo> consigneeList) {
		this.consigneeList = consigneeList;
	}

	@Override
	public ConsigneeVo getItem(int position) {
		return consigneeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView==null){

			convertView = layoutInflater.inflate(R.layout.item_consignee, null);
			holder = new ViewHolder();

			holder.tv_consignee_name = (TextView) convertView.findViewById(R.id.tv_consignee_name);
			holder.tv_consignee_phone = (TextView) convertView.findViewById(R.id.tv_consignee_phone);
			holder.tv_consignee_addr = (TextView) convertView.findViewById(R.id.tv_consignee_addr);
			holder.tv_edit_consignee = (TextView) convertView.findViewById(R.id.tv_edit_consignee);
			holder.tv_del_consignee = (TextView) convertView.findViewById(R.id.tv_del_consignee);
			holder.rl_consignee = (RelativeLayout) convertView.findViewById(R.id.rl_consignee);

			convertView.setTag(holder);
		}else{
			// A recycled row keeps the holder set on first inflation, skipping the findViewById
			// lookups.
			holder = (ViewHolder)convertView.getTag();
		}

		ConsigneeVo vo = consigneeList.get(position);
		holder.tv_consignee_name.setText(vo.getName());
		holder.tv_consignee_phone.setText(vo.getMobile());
		// Area and address are joined by one space, so area "A" and address "B" give "A B"; a null
		// part is appended as the text "null".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(vo.getArea()).append(" ").append(vo.getAddress());
		holder.tv_consignee_addr.setText(stringBuffer.toString());
		// Tags are set again on every call because a recycled row would otherwise still point at
		// the record it showed before.
		holder.tv_edit_consignee.setTag(vo);
		holder.tv_del_consignee.setTag(vo);
		holder.rl_consignee.setTag(vo);

		holder.tv_edit_consignee.setOnClickListener(this);
		holder.tv_del_consignee.setOnClickListener(this);
		holder.rl_consignee.setOnClickListener(this);
		return convertView;
	}

	public interface IConsigneeUpdate{

		//编辑收货人
		void editConsignee(ConsigneeVo consigneeVo);

		//删除收货人
		void deleteConsignee(ConsigneeVo consigneeVo);

		//选中收货人
		void selectConsignee(ConsigneeVo consigneeVo);
	}

	class ViewHolder{

		TextView tv_consignee_name;
		TextView tv_consignee_phone;
		TextView tv_consignee_addr;
		TextView tv_edit_consignee;
		TextView tv_del_consignee;
		RelativeLayout rl_consignee;
	}

	@Override
	public void onClick(View v) {
		ConsigneeVo vo = null;
		// Views without a record tag leave vo null, which makes every branch below do nothing.
		if(v.getTag()!=null && v.getTag() instanceof ConsigneeVo){
			vo = (ConsigneeVo) v.getTag();
		}
		switch (v.getId()) {
			// 编辑收货人
			case R.id.tv_edit_consignee:
				if (consigneeUpdate != null && vo != null) {
					// A house number that is empty, null or the literal text "null" counts as
					// none; only then is editing passed on.
					if(TextUtils.isEmpty(vo.getHouseNo()) || "null".equals(vo.getHouseNo())){
						consigneeUpdate.editConsignee(vo);
					}else{
						ToastUtils.showToast(context, "物业地址不能修改");
					}
				}
				break;

			// 删除收货人
			case R.id.tv_del_consignee:
				if (consigneeUpdate != null && vo != null) {
					// Same house-number rule as for editing; otherwise a toast says the property
					// address can't be deleted.
					if(TextUtils.isEmpty(vo.getHouseNo()) || "null".equals(vo.getHouseNo())){
						consigneeUpdate.deleteConsignee(vo);
					}else{
						ToastUtils.showToast(context, "物业地址不能删除");
					}
				}
				break;
			// Reached by the row body, which selects the record.
			default:
				if (consigneeUpdate != null && vo != null) {
					consigneeUpdate.selectConsignee(vo);
				}
				break;
		}
	}

}
