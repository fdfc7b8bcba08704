/*
 * Feeds a ListView one row per RoomBean, using the list position as item id and showing the
 * small-community name and the room name joined by a space.
 */
package com.syralio.ling.abrefactor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.bean.RoomBean;

import java.util.ArrayList;

/**
 * 房屋列表：每行“小区名 房屋名”
 */
public class RoomListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RoomBean> rooms;

    public RoomListAdapter(Context context, ArrayList<RoomBean> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list hands over no recycled view; a recycled row just
        // gets its text replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_community, null);
        }
        // String concatenation turns a null name into the text null, e.g. a null room name shows
        // as "Garden null".
        RoomBean room = rooms.get(position);
        ((TextView) convertView.findViewById(R.id.h_smallCommunityName))
                .setText(room.getSmallCommunityName() + " " + room.getRoomName());
        return convertView;
    }
}
