/*
 * Binds a list of InfoBean items to message rows, each showing title, state, summary and publish
 * time, with one ViewHolder per recycled row. The state text is tinted one of two colors depending
 * on the type description. setlist replaces the list and addList appends to it.
 */
package com.syralio.ling.newmessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.entity.InfoBean;

import java.util.List;

public class MessageListAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<InfoBean> list;
	private Context context;
	public MessageListAdapter(Context context,List<InfoBean> list){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.list=list;
	}
	public void setlist(List<InfoBean> list){
		this.list=list;
	}
	/**
	 * Appends into the list object held now, which must not be null; callers still need
	 * notifyDataSetChanged.
	 */
	public void addList(List<InfoBean> list){
		this.list.addAll(list);
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// with setTag is reused.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.layout_message_itemmodel, null);
				holder=new ViewHolder();
				holder.tv_title=(TextView)convertView.findViewById(R.id.tx_message_title);
				holder.tv_state=(TextView)convertView.findViewById(R.id.tx_message_state);
				holder.tv_content=(TextView)convertView.findViewById(R.id.tx_message_content);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tx_message_time);
				convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		InfoBean infoBean=list.get(position);
		// Any exception while binding is only logged, and the row is returned with whatever was
		// already set.
		try {
			holder.tv_title.setText(infoBean.getTitle());
			// A type description equal to the literal here gets color_f80000 and any other gets
			// top_color. Both branches set a color, so recycled rows do not keep the old one.
			if("未读".equals(infoBean.getTypeDesc())){
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.color_f80000));
			}else{
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.top_color));
			}
			holder.tv_state.setText(infoBean.getTypeDesc());
			holder.tv_content.setText(infoBean.getSummary());
			holder.tv_time.setText(infoBean.getPublishTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	private final class ViewHolder{
		TextView tv_title;
		TextView tv_state;
		TextView tv_content;
		TextView tv_time;
	}
}
