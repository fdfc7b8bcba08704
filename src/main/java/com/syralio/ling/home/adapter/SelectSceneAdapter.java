/*
 * Shows a SparseArray of Scene objects as rows with the scene name and a checkbox. Only the row
 * whose scene id equals the stored selectedId is checked. Callers set the selection with setSele
 * or setId and read it with getId. setData only swaps the backing array, so the list redraws once
 * the caller notifies the adapter.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.smartappliances.R;

public class SelectSceneAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<Scene> scenes;
	private LayoutInflater layoutInflater;
	/**
	 * Starts at 0 until set, so a scene whose id is 0 shows as checked before any selection is
	 * made.
	 */
	private int selectedId;//选中ID
	public SelectSceneAdapter(SparseArray<Scene> scenes,Context context){
		this.context=context;
		this.scenes=scenes;
		layoutInflater=LayoutInflater.from(context);
	}
	 public void setData(SparseArray<Scene> scenes){
		 this.scenes=scenes;
	 }
	 
	 public void setSele(int hashId){
			this.selectedId=hashId;
			
		}
	 
	 public int getId(){
		 
		 return selectedId;
	 }

	  public void setId(int selectedId){
		   this.selectedId=selectedId;
	   }
	@Override
	public int getCount() {
		// Positions are indices into the SparseArray, not its keys; for example, keys 5 and 9
		// become positions 0 and 1.
		return scenes.size();
	}

	@Override
	public Object getItem(int position) {
		return scenes.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder  viewHolder = null;
	     if (convertView == null)
	     {
	    	 convertView=layoutInflater.inflate(R.layout.select_scene_item, null);
	    	 viewHolder=new ViewHolder();
	    	 viewHolder.userName=(TextView)convertView.findViewById(R.id.scene_name);
	    	 viewHolder.selectCb=(CheckBox)convertView.findViewById(R.id.selectCb);
	    	 convertView.setTag(viewHolder);
	     }
	     else
	     {
	    	 viewHolder = (ViewHolder) convertView.getTag();
	     }
		 // Both branches set the checkbox because a recycled row may still carry the previous
		 // row's check.
		 if(selectedId== scenes.valueAt(position).getId()){
			   viewHolder.selectCb.setChecked(true);
		   }else{
			   viewHolder.selectCb.setChecked(false);
		   }
		viewHolder.userName.setText(scenes.valueAt(position).getName());
		return convertView;
	}
	public class ViewHolder {
		TextView userName;
		public CheckBox selectCb;
	}

}
