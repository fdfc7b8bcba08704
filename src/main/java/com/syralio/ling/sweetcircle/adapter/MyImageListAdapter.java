/*
 * Supplies one picture view per PraiseBean of a post, sizes each from the screen width and loads
 * it through PictureHelper.showPictureWithSquare.
 */
package com.syralio.ling.sweetcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.common.response.bean.PraiseBean;

import java.util.List;

public class MyImageListAdapter extends BaseAdapter {
	List<PraiseBean> list;

	private LayoutInflater inflater;
	 LinearLayout.LayoutParams para;
	 
  Context mContext;
	public MyImageListAdapter(Context context,List<PraiseBean> list) {
	this.list =list;
	inflater = LayoutInflater.from(context);
	mContext=context;
	
	// Each picture gets about a third of the screen after side space. Example: at 1080 px and
	// density 3 the width is (1080-282)/3 = 266 px and the height (1080-288)/3 = 264 px.
	int width = Session.get(mContext).getWidth();
	int widthimage = (width -Dp2Px(this.mContext, 94)) / 3;
	int picheight = (width -Dp2Px(this.mContext, 96)) / 3;
	
	
	
    para = new LinearLayout.LayoutParams(widthimage, picheight);
	
	}
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; callers index their own list, as MainListAdapter2 does on a tap.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_ttqimgview,
					null);
			
			holder.img_pic = (ImageView)convertView.findViewById(R.id.img_pic);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder2) convertView.getTag();
		}

		// The same LayoutParams object is reapplied on every bind, to new and recycled views
		// alike.
		holder.img_pic.setLayoutParams(para);
		PictureHelper.showPictureWithSquare(mContext,holder.img_pic, list.get(position).getPicturePath());

		
		
		return convertView;
	 
}
	
	public int Dp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.0f does no rounding, so the cast truncates: 95 dp at density 1.5 gives 142, not
		// 143.
		return (int) (dp * density + 0.0f);
	}

class ViewHolder2 {
	ImageView img_pic ;
	LinearLayout ll_picparent ;
	LinearLayout ly;
}
	
}
