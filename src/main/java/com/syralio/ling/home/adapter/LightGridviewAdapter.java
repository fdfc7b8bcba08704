/*
 * Shows one page of a device list in a grid. The constructor and setDev copy only the slice from
 * pageIndex*pagesize up to (pageIndex+1)*pagesize, clipped to the source size, into the adapter's
 * own list. getView then draws each entry's name and its checked or unchecked icon. The name is
 * greyed out when the entry's hex type is below 100 and its status is not "1". For example, with
 * pagesize 8, pageIndex 2 and 20 devices, the page holds indices 16 to 19, which is four items.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.List;

public class LightGridviewAdapter extends BaseAdapter {
	private ArrayList<Device> mList;
	private Context mContext;
	public int pagesize=0;
	public ArrayList<Device> getmList() {
		return mList;
	}
	/**
	 * Refills the same list object with the slice for the stored pageIndex and pagesize.
	 * notifyDataSetChanged is not called here, so the grid redraws only when the caller triggers
	 * it.
	 */
	public void setDev(List<Device> mList) {
		this.mList.clear();
		int start=pageIndex*pagesize;
		int end=(pageIndex+1)*pagesize;
		// Clipping end keeps a short last page in range. If start is already past the size, end
		// ends up below start and the loop adds nothing.
		if(end > mList.size()){
			end =mList.size();
		}
		for (int i=start;i<end;i++) {
			this.mList.add(mList.get(i));
		}
	}


	/**
	 * Copies the page out of the caller's list, so later changes to that list show only after
	 * setDev.
	 */
	public LightGridviewAdapter(Context context,List<Device> mList,int pageIndex,int pagesize) {
		this.pagesize = pagesize;
		this.mContext = context;
		this.mList = new ArrayList<>();
		 this.pageIndex = pageIndex;
		int start=this.pageIndex*pagesize;
		 end=(this.pageIndex+1)*pagesize;
		if(end>mList.size()){
			end=mList.size();
		}
		for (int i=start;i<end;i++) {
			this.mList.add(mList.get(i));
		}
	}
	int pageIndex;
	int end;

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View view, ViewGroup arg2) {
		// Holder cached in the view tag, so findViewById runs once per inflated cell rather than
		// on each bind.
		ViewHrae reView=null;
		if (view==null) {
			view=LayoutInflater.from(mContext).inflate(R.layout.light_item, arg2,false);
			reView=new ViewHrae();
			reView.name=(TextView) view.findViewById(R.id.tvAppName);
			reView.icon=(ImageView) view.findViewById(R.id.ivAppIcon);
			view.setTag(reView);
		}else {
			reView=(ViewHrae) view.getTag();
		}
		Device appinfo=mList.get(position);
		try {
			reView.name.setText(""+appinfo.getName());
			if (appinfo.isChecked()){
				reView.icon.setImageDrawable(appinfo.getSelectImag());
			}else {
				reView.icon.setImageDrawable(appinfo.getNotSelectImag());
			}
			// Ptype is parsed as base 16. "63" gives 99, so with status "0" the name uses
			// notlinetxt, while "64" gives 100 and the name stays white. A non-hex ptype or a null
			// status throws and is caught below, and the recycled cell then keeps its previous
			// text colour.
			if (Integer.parseInt(appinfo.getPtype(),16)<100&&!appinfo.getStatus().equals("1")){
				reView.name.setTextColor(mContext.getResources().getColor(R.color.notlinetxt));
			}else {
				reView.name.setTextColor(Color.WHITE);
			}
		}catch (Exception ex){
			ex.printStackTrace();
			System.out.println(appinfo.getName());
		}
		return view;
	}
	class ViewHrae{
		ImageView icon;
		TextView name;
	}
}
