/*
 * Drop-down list of user name strings. Each name is trimmed for display, and its background is
 * picked by position so the rows read as one block: an only, top, middle or bottom shape. After
 * setPD every row gets the middle shape, except that a single-entry list still uses the only
 * shape.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class PopuserListAdapter extends BaseAdapter {
    /**
     * True means top, middle and bottom shapes are used; false means every row except a lone one
     * uses the middle shape.
     */
    boolean segmented = true;
    private LayoutInflater layoutInflater;
    private ArrayList<String> userInfos;

    public PopuserListAdapter(ArrayList<String> userInfos, Context context) {
        this.userInfos = userInfos;
        layoutInflater = LayoutInflater.from(context);
        segmented = true;
    }
    /**
     * No method sets the flag back to true. Rows already drawn change only after the list is
     * redrawn.
     */
    public void setPD(){
        segmented = false;
    }
    public void setData(ArrayList<String> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.userlist_popwindow_item, parent, false);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.pulldown_username_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Trimming changes only what is displayed; the stored strings are untouched.
        holder.userName.setText(userInfos.get(position).trim());
        // The only-item shape wins whatever the flag is. With segmented on, three names give top,
        // mid, bottom and two names give top, bottom.
        if (userInfos.size() == 1) {
            holder.userName.setBackgroundResource(R.drawable.selector_poppuronly);
        } else if (segmented) {
            if (position == 0) {
                holder.userName.setBackgroundResource(R.drawable.selector_poppurtop);
            } else if (position == userInfos.size() - 1) {
                holder.userName.setBackgroundResource(R.drawable.selector_poppurbottom);
            } else {
                holder.userName.setBackgroundResource(R.drawable.selector_poppurmid);
            }
        } else {
            holder.userName.setBackgroundResource(R.drawable.selector_poppurmid);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView userName;
    }
}
