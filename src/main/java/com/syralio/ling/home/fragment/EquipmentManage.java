/*
 * Lists rooms and their devices and can send "dev.add" (check for new devices) and "dev.clear"
 * (update) requests. onCreateView builds a DeviceManageAdapter over RoomManage's rooms and
 * registers a receiver for room and device broadcasts. The receiver keeps the list current by
 * refreshing that adapter or rebuilding it. onDestroyView undoes this: it nulls the static
 * adapter, the static DeviceManageAdapter fields and the list view, then unregisters the receiver.
 */
package com.syralio.ling.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceManageAdapter;
import com.syralio.ling.home.adapter.RoomDeviceListAdapter;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

public class EquipmentManage extends BaseFragment implements View.OnClickListener {


	/**
	 * Static, so it stays reachable until onDestroyView nulls it. The receiver checks it to choose
	 * between refreshing in place and building a new adapter.
	 */
	public static DeviceManageAdapter roomDeviceListAdapter;
	private View view; 
	ImageView equip_back;
	TextView fill_dialog_title;
	TextView check_newdevice;
	private static ListView sort_device;
	private ImageView add_device_img;
	private SparseArray<Room> roomsa;
	FragmentManager manager;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		roomDeviceListAdapter = null;
		DeviceManageAdapter.arrS = null;
		DeviceManageAdapter.rooms = null;
		sort_device = null;
		// Unregistration goes through Session's current activity, while registration used
		// getActivity(). Any exception is swallowed so teardown still finishes.
		if (receiver != null) {
			try {
				Session.getInstance().getCurrentActivity().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("EquipmentManage", "=onCreate=");
        MoreFramgment.isMoreChildFg = true;
		manager = getChildFragmentManager();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored entirely while getIsRun() is false.
			if(!getIsRun()){
				return ;
			}
			String action =intent.getAction();
			// Room and device broadcasts are handled the same way: the whole room set is reloaded
			// from RoomManage.
			if(action.equals("io.xlink.home.receiver.room")||action.equals("io.xlink.home.receiver.device")){
				if(roomDeviceListAdapter != null){
					   roomDeviceListAdapter.setData(RoomManage.getInstance()
								.getRooms());
					   roomDeviceListAdapter.notifyDataSetChanged();
				}else{
					// Rebuild path. The static DeviceManageAdapter fields are cleared before a new
					// adapter is created. The adapter is attached only if the list view still
					// exists, otherwise it just waits in the static field.
					roomsa = RoomManage.getInstance().getRooms();
					roomDeviceListAdapter = null;
					DeviceManageAdapter.arrS = null;
					DeviceManageAdapter.rooms = null;
					roomDeviceListAdapter= new DeviceManageAdapter(Session.getInstance().getCurrentActivity(), roomsa);
					if(sort_device != null){
					   sort_device.setAdapter(roomDeviceListAdapter);
					}
				}
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("io.xlink.home.receiver.room");
		myIntentFilter.addAction("io.xlink.home.receiver.device");
		getActivity().registerReceiver(receiver, myIntentFilter);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.equipment_manage,null);
		initwidgets(view);
		// Registered once per created view; the matching unregister is in onDestroyView.
		registerBoradcastReceiver();
		return view;
	}

	private void initwidgets(View view) {	
        view.findViewById(R.id.update_device).setOnClickListener(this);
        if(MainActivity.isPort){
        	fill_dialog_title = (TextView) view.findViewById(R.id.fill_dialog_title);
        	fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_DEVICE_MANAGE));
        	equip_back = (ImageView) view.findViewById(R.id.fill_dialog_back);
        	equip_back.setOnClickListener(this);
        }
		sort_device = (ListView) view.findViewById(R.id.sort_device_listview);
		check_newdevice = (TextView) view.findViewById(R.id.check_newdevice);
		check_newdevice.setOnClickListener(this);
		roomsa = RoomManage.getInstance().getRooms();
		// This static flag is set before the adapter is created.
		RoomDeviceListAdapter.ishomadapter = 1;
		roomDeviceListAdapter = new DeviceManageAdapter(getActivity(), roomsa);
		sort_device.setAdapter(roomDeviceListAdapter);
				

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_newdevice) {
			checknewdevice();
		}else if(v.getId() == R.id.update_device){
			updateDevice();
		}else if(v.getId() == R.id.fill_dialog_back){
			MoreFramgment.ismenu = false;
			((MainActivity)getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
		}
	}

	/**
	 * Fire-and-forget: no listener is attached, so the only feedback is the "checking" toast.
	 */
	private void checknewdevice() {
		HashMap<String, Object> propmap = new HashMap<String, Object>();
		propmap.put("type", "dev.add");
		ToastUtil.make(Session.getInstance().getCurrentActivity()
				.getString(R.string.T_CHECKING));
		XlinkAgent.sendTask(new SendTask(propmap));
	}
	
	/**
	 * A success tip appears only on ret 0. Timeouts, non-zero results and unparsable replies stay
	 * silent apart from the printed stack trace.
	 */
	private void updateDevice(){
		HashMap<String, Object> propmap = new HashMap<String, Object>();
		propmap.put("type", "dev.clear");
		ToastUtil.make(Session.getInstance().getCurrentActivity()
				.getString(R.string.T_UPDATING));
		XlinkAgent.sendTask(
				new SendTask(propmap, new XlinkPacketListener() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onReceive(String msg) {
						try {
							PacketParse packetParse = new PacketParse(msg);
							if (packetParse.getRet() == 0) {
								ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.T_UPDATA_SUCCEED));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

}
