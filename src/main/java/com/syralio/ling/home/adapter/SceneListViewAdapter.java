/*
 * Shows scenes from a SparseArray as icon-and-name cells, using the array's index order, not scene
 * ids, as positions. Highlighting has two modes. By default only the row at selectedPosition uses
 * the scene's not-selected image. Once setSeleList has been called, every scene whose id is in
 * that list uses it instead. The type passed to the three-argument constructor picks between two
 * item layouts when rows are first inflated.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class SceneListViewAdapter extends BaseAdapter {
   private SparseArray<Scene> data;
   private LayoutInflater layoutInflater;
   private ArrayList<Integer> seleList;

   /**
    * Becomes true when setSeleList is called and is never set back, so from then on the position
    * mode no longer applies.
    */
   boolean isList;
   /**
    * -1 matches no row, so nothing is highlighted until a position is set.
    */
   private int selectedPosition = -1;
   /**
    * 1 selects model_item1; any other value, including the default 0 from the two-argument
    * constructor, selects model_item.
    */
   private int type;

   public void setData(SparseArray<Scene> data) {
      this.data = data;
   }
   public void setSelectedPosition(int position) {
      selectedPosition = position;
   }
   public int getCount() {
      return data.size();
   }

   public Object getItem(int position) {
      // Position is an index into the SparseArray, so valueAt returns the scene at that index in
      // key order.
      return data.valueAt(position);
   }

   public long getItemId(int position) {
      return 0;
   }

   public SceneListViewAdapter(Context context, SparseArray<Scene> data) {
      super();
      this.data = data;
      isList=false;
      layoutInflater = LayoutInflater.from(context);
   }

   public SceneListViewAdapter(Context context, SparseArray<Scene> data, int type) {
      super();
      this.data = data;
      this.type = type;
      layoutInflater = LayoutInflater.from(context);
   }

   class ViewHodler {
      private TextView but;
      private ImageView ico;

   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHodler viewHodler;
      if (convertView == null) {
         if(type==1){
             convertView = layoutInflater.inflate(R.layout.model_item1, null);
         }else{
             convertView = layoutInflater.inflate(R.layout.model_item, null);
         }
         viewHodler = new ViewHodler();

         viewHodler.but = (TextView) convertView.findViewById(R.id.test_but);
         // Kept non-focusable so the text view does not take focus from the row and block list
         // item clicks.
         viewHodler.but.setFocusable(false);
         viewHodler.ico = (ImageView) convertView.findViewById(R.id.ico);
         convertView.setTag(viewHodler);

      } else {
         viewHodler = (ViewHodler) convertView.getTag();
      }

      Scene scene = data.valueAt(position);

      if(isList){
         // Scenes whose id is in seleList get getNotSelectedImage. All others get
         // getSelectedImage, and so does every scene when the list is null or empty.
         if(seleList==null||seleList.size()==0){
            viewHodler.ico.setBackgroundResource(scene.getSelectedImage());
         }else{
            if(seleList.contains(scene.getId())){
               viewHodler.ico.setBackgroundResource(scene.getNotSelectedImage());
            }else{
               viewHodler.ico.setBackgroundResource(scene.getSelectedImage());
            }
         }
      }else{
         // For example, with selectedPosition 2 only the third row uses getNotSelectedImage.
         if (selectedPosition == position) {
            viewHodler.ico.setBackgroundResource(scene.getNotSelectedImage());
         } else {
            viewHodler.ico.setBackgroundResource(scene.getSelectedImage());
         }
      }
      viewHodler.but.setText(scene.getName());
      return convertView;
   }

   /**
    * Switches to list mode even when passed null, and in that case no scene is highlighted.
    */
   public void setSeleList(ArrayList<Integer> seleList) {
      isList =true;
      this.seleList = seleList;
   }
}
