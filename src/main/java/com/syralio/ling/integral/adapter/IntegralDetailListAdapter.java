/*
 * Adapts a list of maps, one per points change, to rows with a description, a points value and a
 * time. Rows are inflated only when none is recycled. Their three TextViews are cached in an
 * ObjectClass tag.
 */
package com.syralio.ling.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

public class IntegralDetailListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;  
    private List<Map<String, Object>> list;  
	private Context context;
	public IntegralDetailListAdapter(Context context,List<Map<String, Object>> data){
		this.context=context;
		this.layoutInflater=LayoutInflater.from(context);
		this.list=data;
	}
	
	/**
	 * Swaps the data without notifying, so callers must call notifyDataSetChanged afterwards.
	 */
	public void setlist(List<Map<String, Object>> data){
		this.list=data;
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

	
	private final class ObjectClass{
		TextView tx_title;
		TextView tx_points;
		TextView tx_time;
		
		public ObjectClass(TextView tx_title,TextView tx_points,TextView tx_time) {
			this.tx_title=tx_title;
			this.tx_points=tx_points;
			this.tx_time=tx_time;
	    }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tx_title;
		TextView tx_points;
		TextView tx_time;
		
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.list_integral_item_model, null);
			tx_title=(TextView) convertView.findViewById(R.id.tx_title);
			tx_points=(TextView) convertView.findViewById(R.id.tx_points);
			tx_time=(TextView) convertView.findViewById(R.id.tx_time);
			convertView.setTag(new ObjectClass(tx_title, tx_points,tx_time));  
		}else{
			ObjectClass oc=(ObjectClass) convertView.getTag();
			tx_title=oc.tx_title;
			tx_points=oc.tx_points;
			tx_time=oc.tx_time;
		}
		
		// Reads keys "desc", "points" and "create_time" in that order. If one is missing its
		// toString throws and the catch logs it. The later fields then keep the recycled row's
		// text.
		try {
			tx_title.setText(list.get(position).get("desc").toString());
			// Wrapping the points text in a StringBuffer and converting it back yields the same
			// string.
			tx_points.setText(new StringBuffer(list.get(position).get("points").toString()).toString());
			tx_time.setText(list.get(position).get("create_time").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
