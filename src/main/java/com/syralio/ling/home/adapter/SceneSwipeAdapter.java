/*
 * Lists scenes as swipeable rows. Each row has a full-width left part with the scene name and a
 * check box, and a right part whose pixel width is fixed at construction. One scene is marked by
 * its id in id_2, set through setSele or setId, and the row holding that scene is checked on each
 * bind. Taps on either right-side text go to the single onRightItemClickListener with the row
 * position, so the listener tells delete from edit only by the view it receives.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.smartappliances.R;

public class SceneSwipeAdapter extends BaseAdapter {
    private Context mContext = null;
    private SparseArray<Scene> scenes;
    /**
     * Width in pixels given to the right part of every row; 0 gives it no width.
     */
    private int mRightWidth = 0;
    private onRightItemClickListener mListener = null;
    private onImageItemClickListener imageListener = null;
    /**
     * Id of the scene whose row is checked; it starts at 0, so a scene with id 0 is checked until
     * another id is set.
     */
    private int id_2;

    public SceneSwipeAdapter(Context mContext, SparseArray<Scene> scenes, int rightWidth) {
        this.mContext = mContext;
        this.scenes = scenes;
        mRightWidth = rightWidth;
    }

    public void setData(SparseArray<Scene> scenes) {
        this.scenes = scenes;
    }

    public void setSele(int id) {
        // Writes the same field as setId, so the two calls have the same effect.
        id_2 = id;
    }

    public int getId() {
        // Returns the marked scene id, which is unrelated to getItemId.
        return id_2;
    }

    public void setId(int id) {
        id_2 = id;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        // Position is an index into the SparseArray, not a scene id.
        return scenes.valueAt(position);
    }

    public class ViewHolder {
        TextView userName;
        public CheckBox selectCb;
        RelativeLayout item_left;
        LinearLayout item_right;
        TextView item_right_txt;
        TextView item_right_edit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_scene_item2, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.scene_name);
            holder.selectCb = (CheckBox) convertView.findViewById(R.id.selectCb);
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.smart_item_left);
            holder.item_right = (LinearLayout) convertView.findViewById(R.id.smart_item_right);
            holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_delete);
            holder.item_right_edit = (TextView) convertView.findViewById(R.id.item_right_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The check compares scene ids, not positions, so the checked mark follows the scene when
        // positions shift.
        if (id_2 == scenes.valueAt(position).getId()) {
            holder.selectCb.setChecked(true);
        } else {
            holder.selectCb.setChecked(false);
        }

        // Layout params are set on every bind, not only when the row is inflated, so each recycled
        // row gets the same sizes again.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        // Both right-side texts call the same callback with the same position; only the view
        // argument tells them apart.
        holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        holder.item_right_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        holder.userName.setText(scenes.valueAt(position).getName());
        return convertView;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int pos);
    }

    public void setOnImageItemClickListenerClickListener(onImageItemClickListener listener) {
        imageListener = listener;
    }

    public interface onImageItemClickListener {
        void onImageItemClick(View v, int pos);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when the list changes.
        return position;
    }

}
