/*
 * Adapts a list of maps, one per points-exchange record, to rows showing product name, per-item
 * points, total points, time and a square picture. getView inflates a row only when no recycled
 * view is given. It caches the row's views in an ObjectClass tag, so later calls skip
 * findViewById.
 */
package com.syralio.ling.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.util.List;
import java.util.Map;

public class IntegralChangeRecordsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;  
    private List<Map<String, Object>> list;  
	private Context context;

	public IntegralChangeRecordsAdapter(Context context,List<Map<String, Object>> data){
		this.context=context;
		this.layoutInflater=LayoutInflater.from(context);
		this.list=data;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify for the
	 * new rows to appear.
	 */
	public void setlist(List<Map<String, Object>> data){
		this.list=data;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list draws nothing.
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

	/**
	 * Holder for the five views of one row, stored as the row's tag.
	 */
	private final class ObjectClass{
		ImageView img_change;
		TextView tx_change_goodname;
		TextView tx_change_singleprice;
		TextView tx_change_totalprice;
		TextView tx_change_time;
		public ObjectClass(ImageView img_change,TextView tx_change_goodname,TextView tx_change_singleprice,TextView tx_change_totalprice,TextView tx_change_time) {
			this.img_change=img_change;
			this.tx_change_goodname=tx_change_goodname;
			this.tx_change_singleprice=tx_change_singleprice;
			this.tx_change_totalprice=tx_change_totalprice;
			this.tx_change_time=tx_change_time;
	    }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img_change;
		TextView tx_change_goodname;
		TextView tx_change_singleprice;
		TextView tx_change_totalprice;
		TextView tx_change_time;
		
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.layout_integralchangerecord_itemmodel, null);
			img_change=(ImageView) convertView.findViewById(R.id.img_change);
			tx_change_goodname=(TextView) convertView.findViewById(R.id.tx_change_goodname);
			tx_change_singleprice=(TextView) convertView.findViewById(R.id.tx_change_singleprice);
			tx_change_totalprice=(TextView) convertView.findViewById(R.id.tx_change_totalprice);
			tx_change_time=(TextView) convertView.findViewById(R.id.tx_change_time);
			
			convertView.setTag(new ObjectClass(img_change, tx_change_goodname, tx_change_singleprice,tx_change_totalprice,tx_change_time));
		}else{
			ObjectClass oc=(ObjectClass) convertView.getTag();
			img_change=oc.img_change;
			tx_change_goodname=oc.tx_change_goodname;
			tx_change_singleprice=oc.tx_change_singleprice;
			tx_change_totalprice=oc.tx_change_totalprice;
			tx_change_time=oc.tx_change_time;
		}
		
		
		// Each value is read by key and turned into text with toString. A missing key throws, and
		// the catch logs it. The fields after it then keep whatever a recycled row last showed.
		try {
			tx_change_goodname.setText(list.get(position).get("product_name").toString());
			tx_change_singleprice.setText(list.get(position).get("points").toString());
			tx_change_totalprice.setText(list.get(position).get("allpoint").toString());
			tx_change_time.setText(list.get(position).get("create_time").toString());
			
			// Loads the image named by the "pic" value into the ImageView through PictureHelper's
			// square display.
			PictureHelper.showPictureWithSquare(context, img_change, list.get(position).get("pic").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}

}
