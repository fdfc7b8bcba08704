/*
 * Lists rooms, each row holding a grid of that room's devices, and records excluded devices by id
 * in notDevId. A synthetic room with id 0 for unassigned devices always comes first, followed by
 * the rooms in SparseArray order. AdapteGrid builds one PurViewGrideViewAdapter per room and keys
 * it by room id in spaAdap. getView binds the matching grid and a tap listener. Tapping a device
 * toggles its id in notDevId and refreshes that room's grid, and setNotDev hands a new list to
 * every grid.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.view.NoScrollGridView;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class PurViewListViewAdapter extends BaseAdapter {
	private ArrayList<Room> rooms;
	/**
	 * Keyed by room id, not by list position; the unassigned room uses key 0.
	 */
	SparseArray<PurViewGrideViewAdapter> spaAdap;
	private LayoutInflater inflater;
	private Context context;
    private ArrayList<String> notDevId;
    /**
     * Room 0 is added before the passed rooms so it sits at position 0. AdapteGrid runs last
     * because it walks the finished rooms list.
     */
    public PurViewListViewAdapter(Context context,ArrayList<String> notDevId,
			SparseArray<Room>  rooms) {
		super();
		this.context = context;
        this.notDevId = notDevId;
		inflater = LayoutInflater.from(context);
		this.rooms = new ArrayList<>();
		addNotDevice();
		for (int i = 0; i <rooms.size() ; i++) {
			this.rooms.add(rooms.valueAt(i));
		}
		AdapteGrid();
	}
    /**
     * Reloads rooms from RoomManage rather than from a parameter and rebuilds every grid adapter.
     * Shown rows pick up the new adapters only when they are bound again.
     */
    public void setRoomAndNotDev(ArrayList<String> notDevId) {
        this.notDevId=notDevId;
        SparseArray<Room> roomsSpa=RoomManage.getInstance().getRooms();
        this.rooms = null;
        spaAdap = null;
        rooms=new ArrayList<>();
        addNotDevice();
        for (int i = 0; i <roomsSpa.size() ; i++) {
            this.rooms.add(roomsSpa.valueAt(i));
        }
        AdapteGrid();
    }
	public ArrayList<String> getNotDevId() {
		return notDevId;
	}
	
	/**
	 * Passes the same list instance to each existing grid and redraws them. Before AdapteGrid has
	 * run, only the field is stored.
	 */
	public void setNotDev(ArrayList<String> notDevId) {
		this.notDevId = notDevId;
		if(spaAdap!=null){
			for(int key=0;key<spaAdap.size();key++){
				spaAdap.valueAt(key).setNotDev(notDevId);
				spaAdap.valueAt(key).notifyDataSetChanged();
			}
		}
	}

	/**
	 * If two rooms share an id, the later one replaces the earlier adapter under that key.
	 */
	private void  AdapteGrid(){
		spaAdap=new SparseArray<>();
		for(final Room room:rooms){
			ArrayList<Device> devicesT= RoomManage.getInstance().getContentTRoomDevice(room.getId());
			PurViewGrideViewAdapter purViewGrideViewAdapter = new  PurViewGrideViewAdapter(devicesT, context);
			purViewGrideViewAdapter.setNotDev(notDevId);
			spaAdap.put(room.getId(),purViewGrideViewAdapter);
		}


	}
	/**
	 * Room 0 is added even when no device is unassigned; a null device list from RoomManage
	 * becomes an empty one.
	 */
	private void addNotDevice() {
		ArrayList<Device> roomDevice = RoomManage.getInstance().getContentTRoomDevice(0);
		if (roomDevice == null){
			roomDevice=new ArrayList<>();
		}
		Room room=new Room();//未分配添加到list无序的位置——0
		room.setId(0);
		// The label comes from whichever activity Session holds as current, so one must be set.
		room.setName(Session.getInstance().getCurrentActivity().getString(R.string.NO_DISTRIBUTE));
		room.setArrayList(roomDevice);
		rooms.add(room);
	}
	@Override
	public int getCount() {
		return this.rooms.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get rooms through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int arg, View view, ViewGroup arg2) {
        ViewHodler vh;
		if (view == null) {
			view = inflater.inflate(R.layout.add_device_item, null);
			vh = new ViewHodler();
			vh.tv = (TextView) view.findViewById(R.id.add_device_title);
			vh.gridView = (NoScrollGridView) view.findViewById(R.id.add_device_grid);
			view.setTag(vh);
		} else {
			vh = (ViewHodler) view.getTag();
		}
			vh.tv.setVisibility(View.VISIBLE);
		vh.gridView.setVisibility(View.VISIBLE);
			// A transparent selector hides the default press highlight on grid cells.
			vh.gridView.setSelector(new ColorDrawable(0));
        final Room room= rooms.get(arg);
        vh.tv.setText(room.getName());
		// The adapter and listener are reset on every bind because a recycled row may have shown a
		// different room.
		vh.gridView.setAdapter(spaAdap.get(room.getId()));
		vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Uses the room captured at bind time. The toggle works like this: with ["a"],
                // tapping a gives [] and tapping b gives ["b"].
                Device device =spaAdap.get(room.getId()).getDevices().get(position);
				 if (notDevId.contains(device.getId())){
                     notDevId.remove(device.getId());
				 } else {
                     notDevId.add(device.getId());
				 }
                // Only this room's grid is refreshed; other rooms redraw on their next bind.
                spaAdap.get(room.getId()).setNotDev(notDevId);
                spaAdap.get(room.getId()).notifyDataSetChanged();
			}
		});
		return view;
	}

	class ViewHodler {
		private TextView tv;
		private NoScrollGridView gridView;
	}
 

	
}
