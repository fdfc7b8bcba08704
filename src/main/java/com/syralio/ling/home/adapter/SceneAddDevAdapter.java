/*
 * Lists rooms as rows, each with a title and a grid of that room's devices, and passes a tapped
 * grid cell to a registered listener together with its Device. AdapteGrid builds one
 * SelectDeviceAdapter per room that has devices and stores it in the static arrS, keyed by room
 * id. getView later looks up each row's grid adapter by that id. Because arrS is static, every
 * instance shares the latest map. Building it also sets RoomDeviceListAdapter.notHome to null,
 * which makes SelectDeviceAdapter choose icons by device status.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class SceneAddDevAdapter extends BaseAdapter {
   private ArrayList<Room> rooms;
   private LayoutInflater layoutInflater;
   private Context context;
   /**
    * Maps room id to grid adapter and is replaced by a new map on every rebuild; rooms with an
    * empty device list get no entry, so a lookup for them returns null.
    */
   public static SparseArray<SelectDeviceAdapter> arrS;
   private GridViewOnItemClickListener clickListener;

   /**
    * Swaps the room list and rebuilds every grid adapter; nothing here calls notifyDataSetChanged,
    * so the caller must do that for the list to redraw.
    */
   public void setData(ArrayList<Room> rooms) {
      this.rooms = rooms;
      arrS.clear();
      AdapteGrid();
   }

   public int getCount() {
      return rooms.size();
   }

   public Object getItem(int position) {
      return rooms.get(position);
   }

   public long getItemId(int position) {
      return 0;
   }

   public SceneAddDevAdapter(Context context, ArrayList<Room> rooms) {
      this.rooms = rooms;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
      AdapteGrid();
   }

   /**
    * Walks the rooms in list order, so if two rooms share an id the later room's adapter
    * overwrites the earlier one; each room's device list must be non-null here because its size is
    * read directly.
    */
   private void AdapteGrid() {
      // With notHome cleared, every SelectDeviceAdapter built below starts in its status-based
      // icon mode.
      RoomDeviceListAdapter.notHome = null;
      arrS = new SparseArray<SelectDeviceAdapter>();
      for (int i = 0; i < rooms.size(); i++) {
         ArrayList<Device> arrayList = rooms.get(i).getArrayList();
         if (rooms.get(i).getId() == 0) {
            System.out.println();
         }
         // Empty rooms get no grid adapter; getView collapses their rows, so no lookup is made for
         // them.
         if (arrayList.size() == 0) {
            continue;
         }
         SelectDeviceAdapter sda = new SelectDeviceAdapter(context, arrayList);
         arrS.put(rooms.get(i).getId(), sda);

      }
   }

   public void setGridViewOnItemClickListener(GridViewOnItemClickListener clickListener) {
      this.clickListener = clickListener;
   }

   /**
    * Caches the title and grid views of an inflated row in its tag, so recycled rows skip
    * findViewById.
    */
   public class ViewHodler1 {
      GridView gridView;
      TextView tv;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHodler1 viewHolder;
      if (convertView == null) {
         convertView = layoutInflater.inflate(R.layout.add_scenedevice_item, parent, false);
         viewHolder = new ViewHodler1();
         viewHolder.gridView = (GridView) convertView.findViewById(R.id.add_device_grid);
         viewHolder.tv = (TextView) convertView.findViewById(R.id.add_device_title);
         convertView.setTag(viewHolder);

      } else {
         viewHolder = (ViewHodler1) convertView.getTag();
      }

      final Room room = rooms.get(position);
      ArrayList<Device> arrayList = room.getArrayList();

      // A room without devices keeps its row but hides both views, so row positions still match
      // indexes in rooms.
      if (arrayList == null || arrayList.size() == 0) {
         viewHolder.tv.setVisibility(View.GONE);
         viewHolder.gridView.setVisibility(View.GONE);
      } else {
         viewHolder.tv.setVisibility(View.VISIBLE);
         viewHolder.gridView.setVisibility(View.VISIBLE);
         // The title is the room name followed by a localized string read from the session's
         // current activity, so that activity must exist when rows are bound.
         viewHolder.tv.setText(room.getName() + Session.getInstance().getCurrentActivity().getString(R.string.allarm_robot));
         // The grid adapter reflects the room's device list as it stood at the last AdapteGrid
         // run, not any later change to it.
         viewHolder.gridView.setAdapter(arrS.get(room.getId()));

         // A new listener is set on every bind, so a recycled row reports the room it now shows;
         // inside it, position is the grid cell index and shadows the row position.
         viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
               if (SceneAddDevAdapter.this.clickListener != null) {
                  // The Device is read by cell index from the room's current list rather than
                  // through the grid adapter.
                  SceneAddDevAdapter.this.clickListener.onGridViewOnItemClickListener(view, position, room.getArrayList().get(position));
               }
            }
         });

      }

      return convertView;
   }


   public interface GridViewOnItemClickListener {
      /**
       * Receives the tapped cell view, its index within the room's grid, and the Device at that
       * index.
       */
      void onGridViewOnItemClickListener(View view, int position, Device arrayList);

   }

}
