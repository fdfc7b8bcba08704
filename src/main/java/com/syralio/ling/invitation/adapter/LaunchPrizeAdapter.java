/*
 * Adapts a list of goods that can be bought with points into two-column grid cells with square
 * pictures. The constructor computes one picture edge length from the screen width. getView reuses
 * cells through a ViewHolder stored in the view tag, resizes the picture when needed and binds the
 * name, points and picture.
 */
package com.syralio.ling.invitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.invitation.vo.PointGoodsVo;
import com.syralio.ling.util.Utils;

import java.util.List;

/**
 * 积分商品adapter
 */
public class LaunchPrizeAdapter extends BaseAdapter {

	Context mContext;

	LayoutInflater layoutInflater;

	List<PointGoodsVo> pointGoodsList;

	int imgSize;

	public LaunchPrizeAdapter(Context context, List<PointGoodsVo> dataList) {
		// Screen width minus three 5dp gaps, split between two columns; for example, with width
		// 1080 and dip2px returning 15, the edge is (1080 - 45) / 2 = 517 pixels.
		imgSize = (Session.get(context).getWidth() - Utils.dip2px(context, 5.0F) * 3) / 2;

		mContext = context;

		pointGoodsList = dataList;

		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView do not check for null.
		return (null == pointGoodsList) ? 0 : pointGoodsList.size();
	}

	@Override
	public PointGoodsVo getItem(int position) {
		return pointGoodsList.get(position);
	}

	public List<PointGoodsVo> getPointGoodsList() {
		return this.pointGoodsList;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is needed for the grid to redraw.
	 */
	public void setPointGoodsList(List<PointGoodsVo> pointGoodsList) {
		this.pointGoodsList = pointGoodsList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new cell looks up its four views once and keeps them in the tag; recycled cells read
		// them back instead of calling findViewById again.
		if (null == convertView) {
			viewHolder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.item_launch_prize, null);

			viewHolder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);

			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);

			viewHolder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);

			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams params = viewHolder.ivGoodsPic.getLayoutParams();

		// The params are reassigned only when the size differs, so recycled cells already at
		// imgSize skip a new layout request.
		if (params.width != imgSize || params.height != imgSize) {
			params.width = params.height = imgSize;

			viewHolder.ivGoodsPic.setLayoutParams(params);
		}

		PointGoodsVo pointGoodVo = pointGoodsList.get(position);

		viewHolder.tvCount.setText(pointGoodVo.getGoodsPoint());

		viewHolder.tvGoodsName.setText(pointGoodVo.getGoodsName());

		viewHolder.tvPoint.setText(pointGoodVo.getGoodsPoint());

		PictureHelper.showPictureWithSquare(mContext, viewHolder.ivGoodsPic, pointGoodVo.getGoodsPic());

		return convertView;
	}

	class ViewHolder {

		ImageView ivGoodsPic;

		TextView tvGoodsName;

		TextView tvPoint;

		TextView tvCount;
	}
}
