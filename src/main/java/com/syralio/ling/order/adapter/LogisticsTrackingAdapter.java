/*
 * Shows a parcel's tracking steps as a list, one row per `LogisticsDetailVo`, with its time and
 * description text. The row's position chooses the marker image: the first row gets the
 * current-location image, the last row gets the start image, and all rows between get the normal
 * one. Rows are reused through a holder kept in each view's tag.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.order.Vo.LogisticsDetailVo;
import com.syralio.ling.util.AbStrUtil;

import java.util.ArrayList;

public class LogisticsTrackingAdapter extends BaseAdapter {

    /**
     * The tracking steps in display order; the position of each step decides its marker.
     */
    private ArrayList<LogisticsDetailVo> LogistaicsDetailList;
    private LayoutInflater layoutInflater;
    private ImageView locationImg;
    private TextView timeTv;
    private TextView locationTv;


    public LogisticsTrackingAdapter(Context mContext,ArrayList<LogisticsDetailVo> list) {
        layoutInflater = LayoutInflater.from(mContext);
        this.LogistaicsDetailList = list ;
    }


    @Override
    public int getCount() {
        // A `null` list counts as zero rows.
        return LogistaicsDetailList == null ? 0 : LogistaicsDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return LogistaicsDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, and every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled, and its three views are cached in the tag
        // holder.
        if (convertView == null) {
            //获得listview的必要组件
            convertView = layoutInflater.inflate(R.layout.listitem_logistics,null);
            //图片
            locationImg = (ImageView) convertView.findViewById(R.id.img_location);
            //文字
            locationTv = (TextView) convertView.findViewById(R.id.tv_location);
            //时间
            timeTv = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(new ObjectClass(locationImg,locationTv,timeTv));
        }else {
            ObjectClass objectClass =(ObjectClass)convertView.getTag();
            locationImg = objectClass.locationImg;
            locationTv = objectClass.locationTv;
            timeTv = objectClass.timeTv;
        }

        // The first branch wins, so a single-step list shows only the current marker. With three
        // steps, position 0 is current, 1 is normal and 2 is start.
        if (position == 0){
            locationImg.setBackgroundResource(R.drawable.img_current_location);
        }else if (position == LogistaicsDetailList.size()-1){
            locationImg.setBackgroundResource(R.drawable.img_start_location);
        }else {
            locationImg.setBackgroundResource(R.drawable.img_nomal_location);
        }
        // Time and description are each set only when the step's value is non-empty.
        if (!AbStrUtil.isEmpty(LogistaicsDetailList.get(position).getTime())){
            timeTv.setText(LogistaicsDetailList.get(position).getTime());
        }
        if (!AbStrUtil.isEmpty(LogistaicsDetailList.get(position).getContext())){
            locationTv.setText(LogistaicsDetailList.get(position).getContext());
        }

        return convertView;
    }

    /**
     * View holder stored as the row tag.
     */
    private final class ObjectClass {
        private ImageView locationImg;
        private TextView locationTv;
        private TextView timeTv;


        public ObjectClass(ImageView locationImg, TextView locationTv, TextView timeTv) {

            this.locationImg = locationImg;
            this.locationTv = locationTv;
            this.timeTv = timeTv;
        }
    }
}
