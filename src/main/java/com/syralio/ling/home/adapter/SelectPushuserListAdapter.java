/*
 * Lists users by uid, each with a check box that is checked when the uid appears in the string
 * list given to setAlertList. getSs returns that same list object, so a caller can pass a list in
 * and read it back after changing it elsewhere. setData and setAlertList only store their
 * arguments, so changes show only after the caller triggers a redraw.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class SelectPushuserListAdapter extends BaseAdapter {
   private ArrayList<UserInfo> userInfos;
   private LayoutInflater layoutInflater;
   private Context context;
   /**
    * Uids to show as checked; null means no user is checked.
    */
   private ArrayList<String> ss;

   public SelectPushuserListAdapter(ArrayList<UserInfo> userInfos, Context context) {
      this.context = context;
      this.userInfos = userInfos;
      layoutInflater = LayoutInflater.from(context);
   }

   public void setData(ArrayList<UserInfo> userInfos) {
      this.userInfos = userInfos;
   }

   public ArrayList<String> getSs() {
      return ss;
   }

   public void setAlertList(ArrayList<String> ss) {
      this.ss = ss;
   }

   public int getCount() {
      return userInfos.size();
   }

   public Object getItem(int position) {
      return userInfos.get(position);
   }

   public long getItemId(int position) {
      // Uses the position as the id, so ids change when the list changes.
      return position;
   }

   public class ViewHolder {
      TextView userName;
      public CheckBox selectCb;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
         convertView = layoutInflater.inflate(R.layout.addpushuser_item, null);
         viewHolder = new ViewHolder();
         viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
         viewHolder.selectCb = (CheckBox) convertView.findViewById(R.id.selectCb);

         convertView.setTag(viewHolder);

      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      if (ss != null) {
         // Matches by uid string equality, so a user with a null uid is checked only if the list
         // holds null.
         if (ss.contains(userInfos.get(position).getUid())) {
            viewHolder.selectCb.setChecked(true);
         } else {
            viewHolder.selectCb.setChecked(false);
         }

      } else {
         viewHolder.selectCb.setChecked(false);
      }

      // The row text is the uid itself, not a display name.
      viewHolder.userName.setText(userInfos.get(position).getUid());
      return convertView;
   }
}
