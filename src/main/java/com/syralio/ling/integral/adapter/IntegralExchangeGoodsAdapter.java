/*
 * Adapts a list of maps, one per exchangeable good, to cells with a picture, name, points price
 * and stock. The constructor works out a square image size from the screen width once. getView
 * applies that size to each newly inflated cell before caching its views in an ObjectClass tag.
 */
package com.syralio.ling.integral.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.util.List;
import java.util.Map;

public class IntegralExchangeGoodsAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;  
    private List<Map<String, Object>> list;  
	private Context mContext;

	public IntegralExchangeGoodsAdapter(Context context,List<Map<String, Object>> data){
		this.layoutInflater=LayoutInflater.from(context);
		this.list=data;
		// The context must be an Activity, since it is cast to reach the WindowManager; any other
		// Context throws ClassCastException here.
		WindowManager wm = ((Activity) context).getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();  
		this.mContext=context;
		// Half the screen width less 6 dp, in pixels; on a 1080 px wide screen with density 3 this
		// is 540 - 18 = 522.
		result=width/2-Dp2Px(context,6);
	}
	private int result;
	/**
	 * Multiplies dp by the display density and truncates toward zero, so 6 dp at density 2.625
	 * gives 15.75, which becomes 15.
	 */
	public int Dp2Px(Context context, int dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.0f);
	}
	
	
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
		ImageView img_integral_goods;
		TextView tx_integral;
		TextView tx_goodname;
		TextView tx_Stock;
		public ObjectClass(ImageView img_integral_goods,TextView tx_goodname,TextView tx_integral,TextView tx_Stock) {
			this.img_integral_goods=img_integral_goods;
			this.tx_integral=tx_integral;
			this.tx_goodname=tx_goodname;
			this.tx_Stock=tx_Stock;
	    }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView img_integral_goods;
		TextView tx_integral;
		TextView tx_goodname;
		TextView tx_Stock;
		
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.layout_integral_exchangegoodsitemmodel, null);
			img_integral_goods=(ImageView) convertView.findViewById(R.id.img_integral_goods);
			// Only newly inflated cells are sized here; recycled cells already carry the size.
			img_integral_goods.setLayoutParams(new LinearLayout.LayoutParams(result, result));
			tx_goodname=(TextView) convertView.findViewById(R.id.tx_goodname);
			tx_integral=(TextView) convertView.findViewById(R.id.tx_integral);
			tx_Stock=(TextView) convertView.findViewById(R.id.tx_Stock);
			
			convertView.setTag(new ObjectClass(img_integral_goods, tx_goodname, tx_integral,tx_Stock));
		}else{
			ObjectClass oc=(ObjectClass) convertView.getTag();
			img_integral_goods=oc.img_integral_goods;
			tx_integral=oc.tx_integral;
			tx_goodname=oc.tx_goodname;
			tx_Stock=oc.tx_Stock;
		}
		
		
		// There is no try block here: a missing "points", "name", "stock" or "pic" key throws out
		// of getView.
		tx_integral.setText(list.get(position).get("points").toString());
		tx_goodname.setText(list.get(position).get("name").toString());
		tx_Stock.setText(list.get(position).get("stock").toString());
		PictureHelper.showPictureWithSquare(mContext, img_integral_goods, list.get(position).get("pic").toString());
		return convertView;
	}
}
