/*
 * Builds one PropertyBean per map from "newRoomCode" and from "smallCommunityName" joined directly
 * to "roomName". Each bean is both added as an adapter item and stored in sections at the same
 * index, so a sections index equals a list position. Rows are drawn in dark grey and tagged with
 * their position for a PinnedSectionListView.
 */
package com.syralio.ling.invitation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import java.util.List;
import java.util.Map;

public class SelectPropertyAdapter extends ArrayAdapter<PropertyBean> implements PinnedSectionListView.PinnedSectionListAdapter {

  private PropertyBean[] sections;

  public SelectPropertyAdapter(Context context, int resource, int textViewId, List<Map<String,String>> list) {
    super(context, resource, textViewId);

    if(list != null && list.size() > 0){
		// Left null when the list is null or empty.
		sections = new PropertyBean[list.size()]; // according to section count
		for (int i = 0; i < list.size(); i++){
			Map<String,String> map = list.get(i);
			PropertyBean propertyBean = new PropertyBean(map.get("newRoomCode"),map.get("smallCommunityName")+map.get("roomName"));
			onSectionAdded(propertyBean, i);
			add(propertyBean);
		}
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The cast needs the root of the row layout itself to be a TextView.
    TextView view = (TextView) super.getView(position, convertView, parent);
    view.setTextColor(Color.DKGRAY);
    view.setTag("" + position);

    return view;
  }

  protected void onSectionAdded(PropertyBean section, int sectionPosition) {
    sections[sectionPosition] = section;
  }

  public PropertyBean[] getSections() {
    return sections;
  }

  @Override public boolean isItemViewTypePinned(int viewType) {
    // Two view types are declared, and only type 1 is pinned.
    return viewType == 1;
  }

  @Override public int getViewTypeCount() {
    return 2;
  }

}
