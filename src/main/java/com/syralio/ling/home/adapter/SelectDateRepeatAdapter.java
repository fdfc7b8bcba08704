/*
 * Shows seven fixed day labels with check boxes and turns a comma-separated day string into the
 * set of checked row indexes. setWeek maps day number 0 to row 6 and any other number n to row
 * n-1. getView checks each row whose index is in that list. getList and setList expose that same
 * list, so callers can read or replace the selection directly.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectDateRepeatAdapter extends BaseAdapter {
   private LayoutInflater layoutInflater;
   /**
    * Row labels; their order fixes the row index that setWeek computes for each day number.
    */
   String[] strIds = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
   private static HashMap<Integer, Boolean> isSelected;
   private Context context;
   private ArrayList<Integer> list;

   public ArrayList<Integer> getList() {
      return list;
   }

   public void setList(ArrayList<Integer> list) {
      this.list = list;
   }

   /**
    * Always starts a new list, so a null or empty week leaves no day checked. For example, "1,3,0"
    * gives rows 0, 2 and 6. A token that cannot be parsed ends the loop but keeps the rows already
    * added, so "2,x,4" keeps only row 1. Numbers above 7 give indexes that match no row.
    */
   public void setWeek(String week) {
      list = new ArrayList<Integer>();
      if (week != null && !week.equals("")) {
         list.clear();
         String[] arr = week.split(",");
         try {
            // day 0 (Sunday) maps to the last row; other days shift down by one
            for (String s : arr) {
               if (Integer.parseInt(s) == 0) {
                  list.add(6);
               } else {
                  list.add(Integer.parseInt(s) - 1);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public int getCount() {
      // Always seven rows, whatever the selection.
      return strIds.length;
   }

   public Object getItem(int position) {
      return strIds[position];
   }

   public long getItemId(int position) {
      return position;
   }

   public SelectDateRepeatAdapter(Context context) {
      this.context = context;
      layoutInflater = LayoutInflater.from(context);

   }

   public class ViewHolderr {
      TextView userName;
      public CheckBox selectCb;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolderr viewHolder;
      if (convertView == null) {
         convertView = layoutInflater.inflate(R.layout.addpushuser_item, null);
         viewHolder = new ViewHolderr();
         viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
         viewHolder.selectCb = (CheckBox) convertView.findViewById(R.id.selectCb);

         convertView.setTag(viewHolder);

      } else {
         viewHolder = (ViewHolderr) convertView.getTag();
      }
      viewHolder.userName.setText(strIds[position]);

      // With a null list, whether set before setWeek or through setList(null), every box is
      // unchecked.
      if (list != null) {
         if (list.contains(position)) {
            viewHolder.selectCb.setChecked(true);
         } else {
            viewHolder.selectCb.setChecked(false);
         }
      } else {
         viewHolder.selectCb.setChecked(false);
      }

      return convertView;
   }
}
