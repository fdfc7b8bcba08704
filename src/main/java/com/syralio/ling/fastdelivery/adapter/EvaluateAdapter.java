/*
 * Binds a list of EvaluateVo reviews to item_evaluate rows, each showing the reviewer's picture
 * and name, the review text, and the time and spec on one line. Each row's view lookups are kept
 * in a ViewHolder stored as the view's tag and reused when a row is recycled. A null list shows
 * zero rows.
 */
package com.syralio.ling.fastdelivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.fastdelivery.vo.EvaluateVo;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	List<EvaluateVo> evaluateList;

	Context mContext;
	public EvaluateAdapter(Context mContext,List<EvaluateVo>  evaluateList){
		this.mContext = mContext;
		this.evaluateList = evaluateList;
		layoutInflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		return evaluateList==null?0:evaluateList.size() ;
	}

	@Override
	public EvaluateVo getItem(int position) {
		return evaluateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<EvaluateVo> getEvaluateList(){return evaluateList;}
	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setEvaluateList(List<EvaluateVo> evaluateList){this.evaluateList=evaluateList;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder is
		// read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_evaluate, null);
			holder.ivEvalManHead = (ImageView)convertView.findViewById(R.id.iv_eval_man_head);
			holder.tvEvalManName = (TextView)convertView.findViewById(R.id.tv_eval_man_name);
			holder.tvEvalContent = (TextView)convertView.findViewById(R.id.tv_eval_content);
			holder.tvEvalTimeAndSpec = (TextView)convertView.findViewById(R.id.tv_time_and_spec);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateVo evaluateVo = evaluateList.get(position);

		PictureHelper.showPictureWithSquare(this.mContext, holder.ivEvalManHead, evaluateVo.getEvalManHead());
		holder.tvEvalManName.setText(evaluateVo.getEvalManName());
		holder.tvEvalContent.setText(evaluateVo.getEvalContent());
		// Time and spec share one TextView, joined by a full-width space.
		holder.tvEvalTimeAndSpec.setText(evaluateVo.getEvalTime()+"　"+evaluateVo.getEvalSpecContent());
		
		 return convertView;
	}

	class ViewHolder {
		ImageView ivEvalManHead;
		TextView tvEvalManName,tvEvalContent,tvEvalTimeAndSpec;
	}
	
}
