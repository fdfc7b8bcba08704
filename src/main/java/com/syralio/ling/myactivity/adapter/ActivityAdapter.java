/*
 * Binds a list of ActivityVo records to list rows, inflating item_activity only when no recycled
 * row is given and caching its child views in a ViewHolder stored as the row's tag. The list is
 * held by reference and can be swapped with setActivityList, after which the caller must notify
 * the adapter. Each row shows picture, name, status, initiator, joined and total counts, date and
 * address, and hides its list_item view on the last row.
 */
package com.syralio.ling.myactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.myactivity.vo.ActivityVo;

import java.util.List;

/**
 * @description: 活动列表adapter
 */
public class ActivityAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied; may be null, in which case getCount reports zero rows.
	 */
	private List<ActivityVo> activityList;
	private Context mcontent;
	
	public ActivityAdapter(Context mcontent,List<ActivityVo> activityList) {
		this.mcontent=mcontent;
		this.activityList = activityList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty so the list view asks for no rows.
		return activityList==null?0:activityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this needs a non-null list and a position from 0 to size-1.
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same id can point to a different record after the list
		// changes.
		return position;
	}
	
	public List<ActivityVo> getActivityList() {
		return activityList;
	}

	/**
	 * Replaces the backing list without notifying; the fragment calls notifyDataSetChanged right
	 * after.
	 */
	public void setActivityList(List<ActivityVo> activityList) {
		this.activityList = activityList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A new row is inflated and its children looked up once; a recycled convertView reuses the
		// holder saved in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(mcontent).inflate(R.layout.item_activity, null);
			holder.iv_activity_pic = (ImageView) view.findViewById(R.id.iv_activity_pic);
			holder.tv_activity_name = (TextView) view.findViewById(R.id.tv_activity_name);
			holder.tv_activity_status = (TextView) view.findViewById(R.id.tv_activity_status);
			holder.activity_initiator = (TextView) view.findViewById(R.id.activity_initiator);
			holder.activity_scale = (TextView) view.findViewById(R.id.activity_scale);
			holder.activity_time = (TextView) view.findViewById(R.id.activity_time);
			holder.activity_addr = (TextView) view.findViewById(R.id.activity_addr);
			holder.list_item = view.findViewById(R.id.list_item);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ActivityVo activityVo = activityList.get(position);
		PictureHelper.showPictureWithSquare(mcontent, holder.iv_activity_pic, activityVo.getActivityPic());
		holder.tv_activity_name.setText(activityVo.getActivityName());
		holder.tv_activity_status.setText(activityVo.getActivityStatus());
		holder.activity_initiator.setText(activityVo.getActivityInitiator());
		// Example: join "30" and total "60" give "参加:30,总人数:60".
		holder.activity_scale.setText(String.format("参加:%s,总人数:%s", activityVo.getActivityJoinNum(),activityVo.getActivityTotalNum()));
		holder.activity_time.setText(activityVo.getActivityDate());
		holder.activity_addr.setText(activityVo.getActivityAddr());
		// Visibility is set on every bind because recycled rows keep their old state; with five
		// rows only position 4 hides list_item.
		if (position==activityList.size()-1) {
			holder.list_item.setVisibility(View.GONE);
		}else {
			holder.list_item.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Cache of one row's child views, so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder{
		ImageView iv_activity_pic;
		TextView tv_activity_name;
		TextView tv_activity_status;
		TextView activity_initiator;
		TextView activity_scale;
		TextView activity_time;
		TextView activity_addr;
		View list_item;
	}

}
