/*
 * Feeds a list widget from a list of maps, one row per service entry keyed by serviceCode. getView
 * reuses a recycled row through the holder stored in its tag, except for codes 0003 and 0016,
 * which always get a newly inflated row and are not filled. Other rows get a title, a summary and
 * two counters from the map. Code 0030 hides both evaluation views; any other code shows them with
 * waitEvaluateNum and picks an image by code. Any exception thrown while filling is caught and
 * printed, which leaves the row filled only up to that point.
 */
package com.syralio.ling.myservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

public class MyServiceListAdapter extends BaseAdapter{
	public Context context;
	/**
	 * Public and replaceable through setList; setList does not notify the widget, so the caller
	 * must call notifyDataSetChanged to redraw.
	 */
	public List<Map<String, Object>> list;

	@Override
	public int getCount() {
		return list.size();
	}
	public MyServiceListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from( context );
	}
	
	public void setList( List<Map<String, Object>> list){
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes when entries move in the list.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ObjectClass holder = null;
		// String.valueOf turns a missing key into the string "null" instead of throwing, so the
		// reuse check below works for any map.
		String code = String.valueOf(list.get(position).get("serviceCode"));
		// 0003 and 0016 rows are left unfilled, so they take a fresh row, not one showing another row's data
		if ( convertView == null || "0003".equals(code) || "0016".equals(code) ){
			convertView = layoutInflater.inflate( R.layout.service_item_model, null );
			holder = new ObjectClass(
					(TextView)convertView.findViewById( R.id.tx_service_titile ),
					(TextView)convertView.findViewById( R.id.tx_evaluation ),
					(TextView)convertView.findViewById( R.id.tx_evaluation_1 ),
					(TextView)convertView.findViewById( R.id.tx_service_content ),
					(TextView)convertView.findViewById( R.id.tx_noDealNum ),
					(TextView)convertView.findViewById( R.id.tx_processingNum ),
					(ImageView) convertView.findViewById(R.id.img_service));
			// The holder goes into the row's tag so that a recycled row skips the seven
			// findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ObjectClass) convertView.getTag();
		}

		
		// toString throws on a missing key; the catch prints the trace and getView still returns
		// the row, filled only up to that point.
		try{
			//0003、0016 不填充条目
			if(!"0003".equals(list.get(position).get("serviceCode").toString()) &&
					!"0016".equals(list.get(position).get("serviceCode").toString())){
				// Code "0030" hides both evaluation views and leaves the image as it was. "0002"
				// or "0001" shows daojia_cpt, "0020" and "0031" also leave the image unchanged,
				// and any other code gets square_default_diagram.
				if("0030".equals(list.get(position).get("serviceCode").toString())){
					holder.tx_evaluation.setVisibility(View.GONE);
					holder.tx_evaluation_1.setVisibility(View.GONE);
				}else{
					holder.tx_evaluation.setVisibility(View.VISIBLE);
					holder.tx_evaluation_1.setVisibility(View.VISIBLE);
					holder.tx_evaluation.setText(list.get(position).get("waitEvaluateNum").toString());

					if("0002".equals(list.get(position).get("serviceCode").toString())){
						holder.img_service.setImageResource(R.drawable.daojia_cpt);
					}else if("0020".equals(list.get(position).get("serviceCode").toString()) || "0031".equals(list.get(position).get("serviceCode").toString())){
						//暂不处理
					}else if("0001".equals(list.get(position).get("serviceCode").toString())){
						holder.img_service.setImageResource(R.drawable.daojia_cpt);
					}else {
						holder.img_service.setImageResource(R.drawable.square_default_diagram);
					}
				}


				// These four fields are set for every filled row, whatever its code, so each map
				// needs title, summary, noDealNum and processingNum.
				holder.tx_service_titile.setText( list.get(position).get("title").toString()  );
				holder.tx_service_content.setText(list.get(position).get("summary"  ).toString());
				holder.tx_noDealNum.setText( list.get(position).get("noDealNum").toString() );
				holder.tx_processingNum.setText( list.get(position).get("processingNum").toString() );
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}
	
	
	/**
	 * Holds one row's seven views and is stored in the row's tag by getView.
	 */
	private final class ObjectClass{
		TextView 		tx_service_titile;
		TextView		tx_evaluation;
		TextView 		tx_evaluation_1;
		TextView		tx_noDealNum;
		TextView 		tx_processingNum;
		TextView		tx_service_content;
		ImageView     img_service;

		/**
		 * The arguments come in a different order from the fields: content comes before the two
		 * counters, matching the call in getView.
		 */
		public ObjectClass(TextView tx_service_titile, TextView tx_evaluation,
						   TextView tx_evaluation_1, TextView tx_service_content, TextView tx_noDealNum, TextView tx_processingNum, ImageView img_service) {
			super();
			this.tx_service_titile = tx_service_titile;
			this.tx_evaluation = tx_evaluation;
			this.tx_evaluation_1 = tx_evaluation_1;
			this.tx_service_content = tx_service_content;
			this.tx_noDealNum = tx_noDealNum;
			this.tx_processingNum = tx_processingNum;
			this.img_service = img_service;
		}
	}

	/**
	 * Set once in the constructor from the given context and used by getView for every inflate.
	 */
	private LayoutInflater layoutInflater;

}
