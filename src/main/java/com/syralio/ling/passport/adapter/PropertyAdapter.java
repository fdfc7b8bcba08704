/*
 * Fills a list with one text row per element of a JSONArray. Each row's text is that element's
 * "smallCommunityName" followed directly by its "roomName": for example, the values "A" and "101"
 * give "A101". The array can be replaced through setPropertyArray without notifying the list, and
 * getItem returns the raw array element.
 */
package com.syralio.ling.passport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyAdapter extends BaseAdapter {
    Context mContext;
    JSONArray propertyArray;

    public PropertyAdapter(Context mContext, JSONArray propertyArray) {
        this.mContext = mContext;
        this.propertyArray = propertyArray;
    }

    @Override
    public int getCount() {
        // A null array yields zero rows.
        return propertyArray == null ? 0 : propertyArray.length();
    }

    @Override
    public Object getItem(int position) {
        // org.json's opt returns null for an index out of range instead of throwing.
        return propertyArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public JSONArray getPropertyArray() {
        return propertyArray;
    }

    public void setPropertyArray(JSONArray propertyArray) {
        this.propertyArray = propertyArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
            viewHolder.propertyName = (TextView) convertView.findViewById(R.id.listtext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = propertyArray.optJSONObject(position);
        // optString returns an empty string for a missing key, so an element with only "roomName"
        // shows just the room.
        viewHolder.propertyName.setText(obj.optString("smallCommunityName") + obj.optString("roomName"));
        return convertView;
    }

    class ViewHolder {
        TextView propertyName;
        CheckBox checkBox;
    }
}
