/*
 * Feeds a list with timing entries held in a SparseArray. Each row shows a name, a run time, a
 * cycle text and an on/off image, plus a right panel of fixed width holding delete and edit
 * buttons. getView reuses rows through a ViewHolder kept in the view tag and refills every field
 * on each bind. Clicks on the panel buttons and on the image go to listeners set by the owner,
 * together with the row position. setData swaps the array without notifying the list, so callers
 * must call notifyDataSetChanged themselves.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.entity.TimingInfo;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.TimingManage;
import com.syralio.ling.smartappliances.R;

public class SmarttimeSwipeAdapter extends BaseAdapter{
    private Context mContext = null;
    /**
     * Adapter positions index the array with valueAt, not with its keys.
     */
    private SparseArray<TimingInfo> timingInfos;
    /**
     * Pixel width given to the right panel on every bind.
     */
    private int    mRightWidth = 0;
    /**
     * Overwritten on each getView call with the row just bound.
     */
    View convertView ;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;
    /**
     * 图片监听事件
     */
    private onImageItemClickListener imageListener = null;
    public SmarttimeSwipeAdapter (Context context ,SparseArray<TimingInfo>timingInfos, int rightWidth) {
        mContext = context;
        this.timingInfos = timingInfos;
        mRightWidth = rightWidth;
    }
    public void setData(SparseArray<TimingInfo>timingInfos){
        this.timingInfos = timingInfos;
    }

    public int getCount() {
        return timingInfos.size();
    }

    public Object getItem(int position) {
        return timingInfos.valueAt(position);
    }

    /**
     * The id is the position itself, not the SparseArray key.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in. Otherwise the cached holder
        // is taken from the tag.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.smarthome_item, parent, false);
            holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.smart_item_left);
            holder.item_right = (LinearLayout) convertView.findViewById(R.id.smart_item_right);
            holder.smartmode =(TextView) convertView.findViewById(R.id.smart_mode);
            holder.modetime =(TextView) convertView.findViewById(R.id.mode_time);
            holder.smarttime =(TextView) convertView.findViewById(R.id.smart_time);
            holder.item_right_txt = (TextView) convertView
                    .findViewById(R.id.item_right_delete);
            holder.item_right_edit = (TextView) convertView.findViewById(R.id.item_right_edit);
            holder.tim_on_off = (ImageView) convertView.findViewById(R.id.tim_on_off);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        this.convertView =convertView;
        TimingInfo timingInfo = timingInfos.valueAt(position);
        // When a safety device exists, the trigger is compared with its id and then with the annul
        // device id, and a match shows that device's name. Otherwise the trigger is parsed as a
        // scene number, and a non-numeric trigger throws NumberFormatException.
        if(DeviceManage.getInstance().safetyDev!=null){
            if(timingInfo.getTrigger().equals(DeviceManage.getInstance().safetyDev.getId())){
                holder.smartmode.setText(""+DeviceManage.getInstance().safetyDev.getName());
            }else if(timingInfo.getTrigger().equals(DeviceManage.getInstance().annulDev.getId())){
                holder.smartmode.setText(""+DeviceManage.getInstance().annulDev.getName());
            }else{
                Scene scene = ScenesManage.getInstance().getScene(Integer.parseInt(timingInfo.getTrigger()));
                if(scene!=null){
                    String name = scene.getName();
                    // Scene names get a full-width comma appended; device names do not.
                    holder.smartmode.setText(name+"，");
                }
            }
        }else{
            Scene scene = ScenesManage.getInstance().getScene(Integer.parseInt(timingInfo.getTrigger()));
            if(scene!=null){
                String name = scene.getName();
                holder.smartmode.setText(name+"，");
            }
        }

        String time = timingInfo.getRuntime();
        // A run time longer than 7 characters loses its last 3, so "12:30:45" shows as "12:30".
        // Shorter strings are shown unchanged.
        if(timingInfo.getRuntime().length()>7){
            time =  timingInfo.getRuntime().substring(0, timingInfo.getRuntime().length()-3);
        }
        holder.smarttime.setText(""+time );
        holder.modetime.setText(""+ TimingManage.getInstance().getDate(timingInfo.getTimecycle()));

        // An F1 of "1" shows the on image with black text, and any other value shows the off image
        // with grey text. Both branches set every color because rows are recycled.
        if(timingInfo.getF1().equals("1")){
            holder.tim_on_off.setBackgroundResource(R.drawable.smart_on);
            holder.smartmode.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.smarttime.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.modetime.setTextColor(mContext.getResources().getColor(R.color.black));
        }else{
            holder.tim_on_off.setBackgroundResource(R.drawable.smart_off);
            holder.smartmode.setTextColor(mContext.getResources().getColor(R.color.color_grey));
            holder.smarttime.setTextColor(mContext.getResources().getColor(R.color.color_grey));
            holder.modetime.setTextColor(mContext.getResources().getColor(R.color.color_grey));
        }
        // Layout params are reset on each bind: the left part fills the row, and the right panel
        // gets mRightWidth beside it.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);
        // Delete and edit both call onRightItemClick, so the handler can tell them apart only by
        // the clicked view passed as v.
        holder.item_right_txt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        holder.item_right_edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        final View rowView = convertView;
        // The listeners are created again on each bind and capture the current position, so a
        // recycled row reports its new position.
        holder.tim_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageListener!= null) {
                    // Passes the whole row view, not the image, along with the position.
                    imageListener.onImageItemClick(rowView, position);
                }
            }
        });

        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        RelativeLayout item_left;
        LinearLayout item_right;
        TextView item_right_txt,item_right_edit,smartmode,modetime,smarttime;
        ImageView tim_on_off;
    }
    /**
     * 单击事件监听器接口
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
    /**
     * 图片点击事件
     */
    public interface onImageItemClickListener {
        void onImageItemClick(View v, int position);
    }

    /**
     * 图片点击事件接口
     * @param listener
     */
    public void setOnImageItemClickListenerClickListener(onImageItemClickListener listener) {
        // Passing null removes the listener, and image clicks are then ignored.
        imageListener = listener;
    }
    /**
     *  按钮点击事件接口
     * @param listener
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        // Passing null removes the listener, and delete and edit clicks are then ignored.
        mListener = listener;
    }
}
