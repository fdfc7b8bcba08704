/*
 * Shows the home's rooms and the devices in the selected room, and lets the user add, edit and
 * delete rooms and edit, move, shortcut and bulk-switch devices. The room list is a
 * HorizontalListView in portrait and a ListView with an add footer in landscape. Picking a room
 * runs setRoomData, which splits that room's devices into a grid of ordinary devices and shortcut
 * devices laid out four per ViewPager page with dot indicators. Long presses open popups whose
 * buttons route back to onClick, which either sends an xlink SendTask and updates RoomManage or
 * DeviceManage from the reply, or hands the change to NetWorkManage. A broadcast receiver
 * registered in onCreateView refreshes the lists while the fragment runs; otherwise it sets
 * isUpdataUI so that the next onResume rebuilds the first room's view.
 */
package com.syralio.ling.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceListAdapter;
import com.syralio.ling.home.adapter.DeviceViewPagerAdapter;
import com.syralio.ling.home.adapter.LightGridviewAdapter;
import com.syralio.ling.home.adapter.RoomDeviceListAdapter;
import com.syralio.ling.home.adapter.RoomListViewAdapter;
import com.syralio.ling.home.control.AddNewDevice;
import com.syralio.ling.home.control.Control;
import com.syralio.ling.home.control.RFSwitchControl;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.icon.DeviceIcon;
import com.syralio.ling.home.icon.RoomIcon;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.HomeListManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.HorizontalListView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import org.json.JSONException;

/**
 * Also the click target for every dialog and popup button it creates, so onClick dispatches on the
 * view id.
 */
public class RoomFramgent extends BaseFragment implements OnClickListener {

	// 房间显示LsitView
	private ListView roomlistView;

	/**
	 * Index of the selected room in the room list, -1 before any selection; it is static, so it
	 * outlives this instance, and the click handlers compare against it to skip reloading the room
	 * already shown.
	 */
	public static int conut = -1;

	private RoomListViewAdapter adapter;

	// 存放所有房间
	private SparseArray<Room> rooms;

	// 全部打开图标
	private TextView allon;

	// 全部关闭图标
	private TextView alloff;

	private ViewPager viewPager;

	private LinearLayout mViewPoints;

	private GridView room_grid;

	private View vieww;

	private PopupWindow popupWindow;
	private PopupWindow mPopupWindow;

	/**
	 * Number of device updates sent by the last add-devices confirmation.
	 */
	private int count;

	private FrameLayout fl;

	/**
	 * Devices of the selected room as RoomManage returns them; updateDes splits this list into
	 * In_devices and not_devices.
	 */
	private ArrayList<Device> devices;

	/**
	 * The shortcut part of devices, shown on the ViewPager pages and switched by the all-on and
	 * all-off buttons.
	 */
	private ArrayList<Device> not_devices;

	private DeviceListAdapter deviceListAdapter;

	RoomDeviceListAdapter roomDeviceListAdapter;

	private CustomDialog addDeviceDialog;

	public CustomDialog addRoomDialog;

	private CustomDialog editRoom_dialog;

	public static TextView dialog_title;

	public static TextView num;

	/**
	 * Room id picked in the edit-device dialog; 0 stands for no room, as editDevice and the move
	 * button both use it.
	 */
	int seleroomid;

	/**
	 * Room id the device had when the edit dialog opened, passed on with the update so the old
	 * room is known.
	 */
	private int lastroomid;

	private int longPosition;

	private RelativeLayout select_user_rl;

	private EditText et;
	private EditText edit_device_name;

	ImageView icon_img;

	private static DeviceViewPagerAdapter myadapterAD;

	public static Room onClickRoom;

	private Device onClickDevice;

	private long lastClickTime;

	/**
	 * The non-shortcut part of devices, backing room_grid; positions from room_grid clicks index
	 * into it.
	 */
	private ArrayList<Device> In_devices;

	/**
	 * Width given to a device popup opened from a ViewPager page; popw2 below is the same for
	 * room_grid.
	 */
	int popw1;

	int popw2;

	/**
	 * Static gate for off_on: cleared while a bulk switch thread runs and set again when it ends,
	 * so a second tap meanwhile does nothing.
	 */
	private static boolean isAllowOffOn = true;

	/**
	 * Static so the network reply in addRoomNetWork can read the name typed before the request was
	 * sent.
	 */
	private static String add_room_name;

	private EditText add_room_edit;

	private ListView add_room_lst;

	private int numcount = 0;

	LightGridviewAdapter ad;

	private static ArrayList<GridView> gridArray;

	/**
	 * Number of ViewPager pages built by the last setGridViewData call.
	 */
	int page;
	private Button edit;
	private Button movetofirst;
	private Button move;
	private CustomDialog editDevice;
	private ImageView imageView;

	TextView fill_dialog_title;
	ImageView fill_dialog_back;
	TextView fill_dialog_title1;
	TextView edit_room_title;
	TextView add_newroom_title;

	ListView adddevicelv;
	ImageView ivIcon;

	private HorizontalListView hroomlistView;
	/**
	 * Index of the ViewPager page whose dot is drawn dark; setGridViewData reads it when it
	 * redraws the dots.
	 */
	private int posit = 0;
	/**
	 * Tells initPopupWindow which width to use: 1 for a long press on a pager page (popw1), 2 for
	 * one on room_grid (popw2).
	 */
	public int poptag = 0;
	ImageButton addicon;
	Button add_shortcut;
	boolean hasMeasured = false;
	boolean hasMeasuredb = false;
	private boolean isUIadapter = false;
	
	
	// 房间列表长按事件监听
		private OnItemLongClickListener roomLongClick = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 禁止子账号长按
				if (!SharedPreferencesUtil.queryValue("user_role").equals(
						"1")) {

					// Any stored role other than "1" leaves the long press unconsumed, so no room
					// popup opens.
					return false;
				}

				// A position at or past the room count is not a room (the landscape footer row
				// sits at rooms.size()), so the press is consumed with no popup.
				if (position >= rooms.size()) {

					return true;
				}

				// Stored statically so the popup's edit and delete buttons, handled in onClick,
				// know which room they act on.
				onClickRoom = rooms.valueAt(position);
				// 计算点击view在屏幕上的位置坐标
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// The room popup is built once and reused, since its content does not depend on
				// the room.
				if (popupWindow == null) {
					PopeditRoom();
				}
				// Centres the popup over the pressed item and lifts it by its own height; e.g. an
				// item at x=100 that is 200 wide with a 120-wide popup gives 100+100-60=140.
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
						+ view.getWidth() / 2 - HomeFramgent.popw1 / 2,
						location[1] - HomeFramgent.poph);

				// The popup is still shown for the already selected room, but its data is not
				// reloaded.
				if (conut == position) {
					return true;
				}
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				setRoomData(onClickRoom);
				conut = position;

				return true;
			}
		};

	 

		private AdapterView.OnItemClickListener roomItemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				
				// Positions past the last room belong to the add row, so the tap opens the
				// add-room dialog instead of selecting.
				if(position>=rooms.size()){
					
					addRoom();
					return;
					
				}
				
				// Tapping the already selected room does nothing, which avoids rebuilding its grid
				// and pages.
				if (conut == position) {

					return;

				}
				onClickRoom = rooms.valueAt(position);

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				setRoomData(onClickRoom);
				conut = position;

			}

		};

		private OnItemClickListener deviceItemclick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Positions come from room_grid, whose adapter holds In_devices, so the index
				// matches that list.
				onClickDevice = In_devices.get(position);

				// Passes the selected room's id with the device; this assumes onClickRoom is set,
				// which the room selection paths do before the grid is filled.
				Control.onClickListener(getActivity(), onClickDevice,onClickRoom.getId());
				p = position;
			}

		};
		/**
		 * Position of the last device tapped in room_grid, -1 until then.
		 */
		int p = -1;

		private OnItemLongClickListener deviceLongitemClick = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView tvAppName = (TextView) view.findViewById(R.id.tvAppName);

				onClickDevice = In_devices.get(position);

				// Devices that PermissionManage flags for this id get a no-authority toast and no
				// popup.
				if (PermissionManage.getInstance()
						.isPeDe(onClickDevice.getId())) {

					ToastUtil.make(getString(R.string.NO_AUTHORITY));
					return true;

				}

				poptag = 2;

				// Types "1" and "8" show the extra shortcut button in the popup, so it is widened
				// to 2*popw2-popw1; e.g. popw2=300 and popw1=200 give 400.
				if (onClickDevice.getPtype().equals("1")
						|| onClickDevice.getPtype().equals("8")) {
					popw2 = HomeFramgent.popw2 * 2 - HomeFramgent.popw1;

				} else {
					popw2 = HomeFramgent.popw2;
				}
				// Rebuilt on every long press, because its width and the shortcut label depend on
				// the pressed device.
				mPopupWindow = initPopupWindow();

				int[] location = new int[2];
				view.getLocationOnScreen(location);
				mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
						+ view.getWidth() / 2 - popw2 / 2,
						location[1] - HomeFramgent.poph);

				return true;
			}

		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			MoreFramgment.isMoreFg = false;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// rooms must be loaded before setUpView, because the room adapters are built from it.
			vieww = inflater.inflate(R.layout.room_fragment, container, false);

			rooms = RoomManage.getInstance().getRooms();

			// Makes the following onResume load the first room, since the grids stay empty until
			// then.
			isUpdataUI = true;

			setUpView(vieww);

			// Paired with the unregister in onDestroyView, so each created view holds one
			// registration.
			registerBoradcastReceiver();

			return vieww;
		}

		// 设置各项组件
		private void setUpView(View rootview) {

		    // The orientation flag picks between two room list widgets; both share the same
		    // adapter class and click listeners.
		    if(MainActivity.isPort){
				hroomlistView = (HorizontalListView) rootview.findViewById(R.id.room_listview_model_horiz);
				
				// The add-room button is shown only when Session.isRole() holds, and otherwise
				// stays as the layout leaves it.
				if(Session.isRole()){
					
					rootview.findViewById(R.id.room_add_but).setVisibility(View.VISIBLE);
					rootview.findViewById(R.id.room_add_but).setOnClickListener(this);
					
				}
				
				adapter = new RoomListViewAdapter(getActivity(), rooms);
				hroomlistView.setAdapter(adapter);
				hroomlistView.setOnItemClickListener(roomItemClick);
				hroomlistView.setOnItemLongClickListener(roomLongClick);
		    }else{
		    	
		    	roomlistView = (ListView) rootview.findViewById(R.id.room_listview_model);
				// A transparent selector leaves the highlight of the selected room to the
				// adapter's setSelectedPosition.
				roomlistView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
				if(Session.isRole()){
					
					// The footer is added before setAdapter, and it puts an extra row at position
					// rooms.size(), which the click listeners treat as the add row.
					View addRoom=getActivity().getLayoutInflater().inflate(R.layout.listview_footer, roomlistView, false);
					
					addRoom.findViewById(R.id.add_but).setOnClickListener(this);
					
					roomlistView.addFooterView(addRoom);
				}
				
				adapter = new RoomListViewAdapter(getActivity(), rooms);
				roomlistView.setAdapter(adapter);
				roomlistView.setOnItemClickListener(roomItemClick);
				roomlistView.setOnItemLongClickListener(roomLongClick);
		    }
			
			viewPager = (ViewPager) rootview.findViewById(R.id.myviewpager);
			mViewPoints = (LinearLayout) rootview.findViewById(R.id.viewGroup);
			room_grid = (GridView) rootview.findViewById(R.id.room_grid);
			// Device grid wiring: taps run the device control, long presses open the device popup.
			room_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			room_grid.setOnItemClickListener(deviceItemclick);
			room_grid.setOnItemLongClickListener(deviceLongitemClick);
			allon = (TextView) rootview.findViewById(R.id.on_ico);
			alloff = (TextView) rootview.findViewById(R.id.off_ico);
			allon.setOnClickListener(this);
			alloff.setOnClickListener(this);
			addicon = (ImageButton) rootview.findViewById(R.id.room_addDevice);
			addicon.setOnClickListener(this);
			
		}
		
		/**
		 * Builds and shows the add-room dialog; the confirm button (aaadd_newRoom_qd) and the icon
		 * picker route to onClick, which reads add_room_edit and calls addRoomNetWork.
		 */
		private void addRoom() {

			// Portrait uses the screen-sized dialog with its own back button; landscape hides that
			// included header and uses a separate title view.
			if (MainActivity.isPort) {

				addRoomDialog = new CustomDialog(getActivity(), Constant.sw1,
						Constant.sh1, R.layout.add_new_room, R.style.Theme_dialogw);
				fill_dialog_title = (TextView) addRoomDialog
						.findViewById(R.id.fill_dialog_title);

				fill_dialog_title.setText(getString(R.string.ADD_ROOM));

				addRoomDialog.findViewById(R.id.fill_dialog_back)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								addRoomDialog.dismiss();

							}
						});

			} else {

				addRoomDialog = new CustomDialog(getActivity(), -2, -2,
						R.layout.add_new_room, R.style.Theme_dialog);
				addRoomDialog.findViewById(R.id.add_newroom_inclu).setVisibility(
						View.GONE);

				add_newroom_title = (TextView) addRoomDialog
						.findViewById(R.id.add_newroom_title);
				add_newroom_title.setText(getString(R.string.ADD_ROOM));

			}

		
			// The device list and the room layout inside this shared layout are hidden, leaving
			// only the name field, icon and confirm button.
			addRoomDialog.findViewById(R.id.add_room_icon).setOnClickListener(this);

			add_room_lst = (ListView) addRoomDialog.findViewById(R.id.adddevice_lv);

			add_room_lst.setVisibility(View.GONE);

			addRoomDialog.findViewById(R.id.addnewroom_rl)
					.setVisibility(View.GONE);

			RoomDeviceListAdapter adapter = new RoomDeviceListAdapter(1,
					getActivity(), RoomManage.getInstance().getRooms());

			adapter.setNotHome(new ArrayList<Device>());

			add_room_lst.setAdapter(adapter);
		
			// The confirm listener and add_room_edit are looked up after show, on the views of the
			// dialog just shown.
			addRoomDialog.show();

			addRoomDialog.findViewById(R.id.aaadd_newRoom_qd).setOnClickListener(
					this);

			add_room_edit = (EditText) addRoomDialog
					.findViewById(R.id.add_newdev_name_edit);
			
			
			// Reloads rooms from RoomManage so the field matches the manager's current collection.
			rooms = RoomManage.getInstance().getRooms();
			new RoomListViewAdapter(getActivity(), rooms).setSelectedPosition(-1);
		}

		// 获取每个房间的设备
		private void upDateRoomDes() {

			// Refreshes rooms from RoomManage and attaches to each room its current device list,
			// so the room adapter can show per-room contents.
			rooms = RoomManage.getInstance().getRooms();

			for (int i = 0; i < rooms.size(); i++) {

				// 设置当前房间的设备
				rooms.valueAt(i).setArrayList(
						RoomManage.getInstance().getRoomDevice(rooms.valueAt(i).getId()));

			}

		}

		private void addRoomNetWork() {

			// Request body for creating a room: type group.add, the typed name and, when one was
			// picked, RoomIcon's current icon.
			HashMap<String, Object> nMap = new HashMap<String, Object>();
			nMap.put("type", "group.add");
			nMap.put("name", add_room_name);
			if (RoomIcon.getInstance().icon != null) {

				nMap.put("icon", RoomIcon.getInstance().icon);

			}

			// The reply arrives through XlinkPacketListener; onReceive handles a parsed answer and
			// onTimeout a missing one.
			XlinkAgent.sendTask(new SendTask(nMap, new XlinkPacketListener() {

				@Override
				public void onReceive(String arg0) {

					try {

						PacketParse packetParse = new PacketParse(arg0);

						// The dialog is closed on any parsed reply, whatever its result code.
						addRoomDialog.dismiss();
						// Result 0 means created: the room is rebuilt locally with the id from the
						// reply, added to RoomManage and the list is refreshed; -2 means the name
						// exists; any other code is reported as a failure.
						if (packetParse.getRet() == 0) {
							
							Room room = new Room();
							room.setId(packetParse.getroomId());
							room.setName(add_room_name);
							
							if (RoomIcon.getInstance().icon != null) {

								room.setIcon(RoomIcon.getInstance().icon);

							}

							RoomManage.getInstance().addRoom(room);
							
							upDateRoomDes();

							adapter.setData(rooms);
							adapter.notifyDataSetChanged();
							
							// With exactly one room it must be the new one, and nothing else would
							// fill the grids, so its data is loaded directly.
							if(rooms.size()==1){
								
								setRoomData(room);
								
							}
																			
						} else if (packetParse.getRet() == -2) {

							ToastUtil.make(getString(R.string.ROOM_EXISTED));

						} else {

							ToastUtil.make(getString(R.string.ADD_ROOM_FAILED));
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

				@Override
				public void onTimeout() {

					addRoomDialog.dismiss();

					ToastUtil.make(getString(R.string.ADD_ROOM_OVERTIME));

				}

			}));

		}

		//修改房间
		private void editRooms() {

			// Same orientation split as addRoom; both layouts end with the name field and icon
			// looked up after show.
			if (MainActivity.isPort) {

				editRoom_dialog = new CustomDialog(getActivity(), Constant.sw1,
						Constant.sh1, R.layout.edit_room, R.style.Theme_dialogw);
				fill_dialog_title1 = (TextView) editRoom_dialog
						.findViewById(R.id.fill_dialog_title);

				fill_dialog_title1.setText(getString(R.string.edit_room));
				editRoom_dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								editRoom_dialog.dismiss();

							}
						});

			} else {

				editRoom_dialog = new CustomDialog(getActivity(), -2, -2,
						R.layout.edit_room, R.style.Theme_dialog);
				editRoom_dialog.findViewById(R.id.edit_room_inclu).setVisibility(
						View.GONE);

				edit_room_title = (TextView) editRoom_dialog
						.findViewById(R.id.edit_room_title);
				edit_room_title.setText(getString(R.string.edit_room));

			}

			editRoom_dialog.show();

			icon_img = (ImageView) editRoom_dialog.findViewById(R.id.room_edit_ico);

			editRoom_dialog.findViewById(R.id.dialog_edit_room_qd)
					.setOnClickListener(this);

			// Prefills the dialog from onClickRoom, set by the room long press that opened the
			// popup.
			icon_img.setImageResource(onClickRoom.getSelectedImage());

			icon_img.setOnClickListener(this);

			et = (EditText) editRoom_dialog.findViewById(R.id.edit_room_name);

			et.setText("" + onClickRoom.getName());

		}

		// 删除房间
		private void deleteRoomNetWork() {

			// Request body for deleting a room: type group.del and the id of the long-pressed
			// room.
			HashMap<String, Object> mMap = new HashMap<String, Object>();
			mMap.put("type", "group.del");
			mMap.put("id", onClickRoom.getId());

			XlinkAgent.sendTask(new SendTask(mMap, new XlinkPacketListener() {

				@Override
				public void onReceive(String arg0) {

					try {

						PacketParse packetParse = new PacketParse(arg0);

						// On success the room's devices are updated in DeviceManage before the
						// room is removed from RoomManage, so the id is still known when they are
						// detached.
						if (packetParse.getRet() == 0) {

							ToastUtil.make(getString(R.string.DEL_ROOM_SUCCESSED));
							DeviceManage.getInstance()
									.upDataRoom(onClickRoom.getId());
							RoomManage.getInstance().removeRoom(onClickRoom.getId());

							upDateRoomDes();

							adapter.setData(rooms);
							adapter.notifyDataSetChanged();

							// After a delete the first remaining room becomes the selection, index
							// 0, so conut, the highlight and the grids agree.
							if (rooms.size() > 0) {

								onClickRoom = rooms.valueAt(0);
								setRoomData(onClickRoom);
								adapter.setSelectedPosition(0);
								adapter.notifyDataSetChanged();
								conut = 0;

							} else {

								Room room = new Room();
								room.setId(-1);
								setRoomData(onClickRoom);
								onClickRoom = null;

							}

							// Announces device.update through NetWorkManage so other listeners
							// refresh after the devices changed rooms.
							NetWorkManage.DeviceReceiver("device.update", null);

						} else {

							ToastUtil.make(getString(R.string.DEL_ROOM_FAILED)
									+ packetParse.getDesc());

						}
					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

				@Override
				public void onTimeout() {

					ToastUtil.make(getString(R.string.DEL_ROOM_OVERTIME));

				}

			}));

		}

		// 长按点击的POPWINDOW
		private void PopeditRoom() {

			// Room popup content: edit (remove_erid) and delete (remove_delete), both handled in
			// onClick.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.roompop1,
					null);
			// 编辑按钮
			v.findViewById(R.id.remove_erid).setOnClickListener(this);
			// 删除按钮
			v.findViewById(R.id.remove_delete).setOnClickListener(this);
			popupWindow = new PopupWindow(v, HomeFramgent.popw1, HomeFramgent.poph);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable so that tapping outside
			// closes the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);

		}

		private void setGridViewData() {
			// Rebuilds the ViewPager pages from the shortcut devices and redraws the dot row;
			// callers hand gridArray to the pager adapter afterwards.
			gridArray = null;
			gridArray = new ArrayList<GridView>();
			not_devices = DeviceManage.getInstance().getShortcutDev(devices);

			if (not_devices.size() == 0) {

				Log.i("RoomFragment", "homeDes.size()=0");
			}

			// Pages hold four devices each, rounded up: 9 devices give 9/4+1=3 pages, 8 give 2,
			// none give 0.
			if (not_devices.size() % 4 == 0) {
				page = not_devices.size() / 4;
			} else {
				page = not_devices.size() / 4 + 1;
			}

			for (int i = 0; i < page; i++) {
				appPage = new GridView(getActivity());
				appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Scroll bar style 8 is not one of the View.SCROLLBARS_* constants; the value is
				// passed as it stands.
				appPage.setScrollBarStyle(8);
				appPage.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Each page has its own adapter, so the device is read from the adapter of
						// the page that was tapped, not from a fragment list.
						ad = (LightGridviewAdapter) parent.getAdapter();
						onClickDevice = ad.getmList().get(position);

						if (PermissionManage.getInstance().isPeDe(
								onClickDevice.getId())) {

							ToastUtil.make(getString(R.string.NO_AUTHORITY));
							return;

						}
						Control.onClickListener(getActivity(), onClickDevice,onClickRoom.getId());

					}

				});
				appPage.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						ad = (LightGridviewAdapter) parent.getAdapter();
						onClickDevice = ad.getmList().get(position);
						poptag = 1;

						if (onClickDevice.getPtype().equals("1")
								|| onClickDevice.getPtype().equals("8")) {
							popw1 = HomeFramgent.popw2 * 2 - HomeFramgent.popw1;

						} else {
							popw1 = HomeFramgent.popw2;
						}
						mPopupWindow = initPopupWindow();

						int[] location = new int[2];
						view.getLocationOnScreen(location);
						mPopupWindow.showAtLocation(
								view,
								Gravity.NO_GRAVITY,
								location[0] + view.getWidth() / 2 - popw1 / 2,
								location[1] - HomeFramgent.poph);

						return true;
					}
				});

				// Each adapter gets the whole list, its page index and a column count, 4 in
				// portrait and 5 in landscape, matching setNumColumns.
				if(MainActivity.isPort){
					appPage.setAdapter(new LightGridviewAdapter(getActivity(),
							not_devices, i, 4));
					appPage.setNumColumns(4);
				}else{
					
					appPage.setAdapter(new LightGridviewAdapter(getActivity(),
							not_devices, i, 5));
					appPage.setNumColumns(5);
					
				}
				
				gridArray.add(appPage);
				appPage.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// Indicator dots are kept in imgViews so the page listener can recolour them later.
			imgViews = new ImageView[page];

			// With fewer than two pages no dots are shown; the dot row is emptied before it is
			// refilled, so repeated calls don't stack dots.
			if (page >= 2) {

				mViewPoints.setVisibility(View.VISIBLE);
				mViewPoints.removeAllViews();

				for (int i = 0; i < page; i++) {

					imageView = new ImageView(getActivity());

					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					imageView.setLayoutParams(lp);

					imgViews[i] = imageView;

					// The dot at posit is drawn dark and the others light.
					if (i == posit) {

						imgViews[i].setBackgroundResource(R.drawable.dot_deep);

					} else {

						imgViews[i].setBackgroundResource(R.drawable.dot_tint);

					}
					mViewPoints.addView(imgViews[i]);
				}

			} else {

				mViewPoints.setVisibility(View.GONE);

			}

		}

		// 点击=》在房间下添加设备
		private void addDevice() {

			// Opens the add-devices dialog for the selected room; its confirm button
			// (dialog_add_device_qd) and new-device button route to onClick.
			if (devices == null) {
				devices = new ArrayList<Device>();
			}

			// Without any room there is nothing to add to, so only a toast is shown.
			if (rooms.size() == 0) {

				ToastUtil.make(getString(R.string.NO_ROOM));

				return;

			}

			addDeviceDialog = DialogManage.addDevice(getActivity());

			addDeviceDialog.findViewById(R.id.dialog_add_device_qd).setOnClickListener(
					this);
			addDeviceDialog.findViewById(R.id.add_newDevice).setOnClickListener(this);

			if (MainActivity.isPort) {

				fill_dialog_back = (ImageView) addDeviceDialog
						.findViewById(R.id.fill_dialog_back);
				dialog_title = (TextView) addDeviceDialog
						.findViewById(R.id.fill_dialog_title);
				num = (TextView) addDeviceDialog.findViewById(R.id.fill_dialog_num);
				num.setVisibility(View.VISIBLE);
				fill_dialog_back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addDeviceDialog.dismiss();

					}
				});

			} else {

				dialog_title = (TextView) addDeviceDialog
						.findViewById(R.id.add_device_title_tv);
				fl = (FrameLayout) addDeviceDialog.findViewById(R.id.fl);
				num = (TextView) addDeviceDialog.findViewById(R.id.num);
				addDeviceDialog.findViewById(R.id.add_device_inclu).setVisibility(
						View.GONE);
				fl.setVisibility(View.VISIBLE);
				num.setVisibility(View.VISIBLE);

			}

			num.setText("" + devices.size());

			// With no selection yet, the first room becomes the target.
			if (onClickRoom == null) {

				onClickRoom = rooms.valueAt(0);

			}

			dialog_title.setText(getString(R.string.ADD_DEVIECS_TO)
					+ onClickRoom.getName());

			ListView lst = (ListView) addDeviceDialog
					.findViewById(R.id.add_device_listview);

			// The adapter starts from the room's current devices via setNotHome and is told the
			// room id; the confirm handler later reads back getNotHome and the static once map.
			roomDeviceListAdapter = new RoomDeviceListAdapter(2,
					getActivity(), RoomManage.getInstance().getRooms());

			roomDeviceListAdapter.setNotHome(devices);
			roomDeviceListAdapter.setRoomId(onClickRoom.getId());

			lst.setAdapter(roomDeviceListAdapter);

		}

		

		// 编辑所点击的设备Dialog
		private void editDevice() {

			// Builds the edit-device dialog: name field, icon picker and a room grid whose taps
			// set seleroomid; the confirm button is handled in onClick.
			editDevice = DialogManage.editDevice(getActivity());

			ivIcon = (ImageView) editDevice.findViewById(R.id.dev_edit_ico);

			ivIcon.setOnClickListener(this);

			ivIcon.setImageDrawable(onClickDevice.getSelectImag());

			select_user_rl = (RelativeLayout) editDevice
					.findViewById(R.id.select_user_rl);

			// 确定
			editDevice.findViewById(R.id.dialog_edit_device_qd).setOnClickListener(
					this);
			
			edit_device_name = (EditText) editDevice
					.findViewById(R.id.edit_device_name);
			edit_device_name.setText(  onClickDevice.getName());

			GridView room_gridview = (GridView) editDevice
					.findViewById(R.id.room_gridview);

			// 所有房间
			final SparseArray<Room> rooms = RoomManage.getInstance().getRooms();

			final RoomListViewAdapter adapter = new RoomListViewAdapter(
					getActivity(), rooms, 1);

		 
			// Both fields start from the device's current group; seleroomid changes with taps on
			// the room grid, lastroomid stays.
			lastroomid = onClickDevice.getGroupid();
			seleroomid = onClickDevice.getGroupid();

			 
				// Group 0 means no room, so nothing is highlighted; otherwise the room's position
				// is found with indexOfKey, which treats the SparseArray keys as room ids and
				// gives a negative index when the id is absent.
				if (seleroomid == 0) {

					adapter.setSelectedPosition(-1);

				} else {

					adapter.setSelectedPosition(rooms.indexOfKey(seleroomid));

				}

			 

			room_gridview.setAdapter(adapter);
			room_gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The tapped position maps to a room through valueAt, matching the adapter
					// built on the same rooms array.
					seleroomid = rooms.valueAt(position).getId();

					adapter.setSelectedPosition(position);
					adapter.notifyDataSetInvalidated();

				}
			});

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {

			// Any button click closes both popups first, since most buttons here live inside them.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			if (popupWindow != null) {

				popupWindow.dismiss();

			}

			if (v.getId() == R.id.add_but) {

					addRoom();

			}else if (v.getId() == R.id.aaadd_newRoom_qd) {

				// The name is trimmed, so a name of only spaces counts as empty.
				add_room_name = add_room_edit.getText().toString().trim();

				if (add_room_name == null || add_room_name.equals("")) {

					ToastUtil.make(getString(R.string.ROOM_NAME_EMPTY));
					return;

				}
				// The dialog is closed before the request; the reply handler in addRoomNetWork
				// closes it again.
				addRoomDialog.dismiss();

				addRoomNetWork();

			} else if (v.getId() == R.id.remove_erid) {

				editRooms();

			} else if (v.getId() == R.id.remove_delete) {

				deleteRoomNetWork();

			} else if (v.getId() == R.id.dialog_edit_room_qd) {//房间修改确定按钮

				editRoom_dialog.dismiss();

				String name = et.getText().toString().trim();

				// An unchanged name sends nothing; the icon is changed through RoomIcon, not
				// through this button.
				if (name.equals(onClickRoom.getName())) {

					return;

				}
				onClickRoom.setName(name);

				NetWorkManage.netWorkUpdateRoom(onClickRoom);

			} else if (v.getId() == R.id.room_edit_ico) {//修改房间中点击图片

				RoomIcon.getInstance().show(v, onClickRoom, getActivity());

			} else if (v.getId() == R.id.add_room_icon) {

				RoomIcon.getInstance().showAdd(v, getActivity());

			} else if (v.getId() == R.id.room_addDevice) {

				// Only stored role "1" may add devices; others get a toast.
				if (!SharedPreferencesUtil.queryValue("user_role").equals(
						"1")) {

					ToastUtil.tips(getString(R.string.SUBACCOUNT_CANT_ADD));

					return;
				}

				// Ignores the tap while an add-devices dialog is already showing, so two are never
				// stacked.
				if (addDeviceDialog != null && addDeviceDialog.isShowing()) {

					return;
				}

				addDevice();

			} else if (v.getId() == R.id.edit) {//设备dialog修改

				if (!SharedPreferencesUtil.queryValue("user_role").equals(
						"1")) {

					ToastUtil.tips(getString(R.string.SUBACCOUNT_CANT_EDIT));

					return;
				}

				// Devices of ptype "69" with ctype "1" open RFSwitchControl's learning dialog
				// instead of the normal edit dialog.
				if (onClickDevice.getPtype().equals("69")
						&& onClickDevice.getCtype().equals("1")) {

					RFSwitchControl.getInstance().showStudy(onClickDevice,
							getActivity());

				} else {

					editDevice();// 创建编辑Dialog

				}

			} else if (v.getId() == R.id.dialog_edit_device_qd) {//设备Dialog确定按钮

				String name = edit_device_name.getText().toString().trim();

				if (name == null || name.equals("")) {

					ToastUtil.make(getString(R.string.DEVICES_NAME_EMPTY));

					return;

				}

				
				  // With neither the room nor the name changed, the dialog is just closed and no
				  // request is sent.
				  if(seleroomid==onClickDevice.getGroupid()&&name.equals(onClickDevice.getName())){
					  
					  editDevice.dismiss();
					  
				  	  return;
				  	  
				  }
				 
				onClickDevice.setName(name);
				// The device is changed in place before the update, and lastroomid is passed so
				// the previous room is known.
				onClickDevice.setGroupid(seleroomid);

				NetWorkManage.NetWorkUpdataDevice(editDevice,
						onClickDevice, null, 0,lastroomid);

			} else if (v.getId() == R.id.movetofirst) {//添加到首页

				// Devices already on the home list get a toast; otherwise the id list returned by
				// addHomeID is sent.
				if (HomeListManage.getInstance().isHomeDe(onClickDevice.getId())) {

					ToastUtil.make(getString(R.string.DEVICES_ALREADY_HOME));

				} else {

					NetWorkManage.NetWorksetHomeDevice(null, HomeListManage
							.getInstance().addHomeID(onClickDevice.getId()));

				}

			} else if (v.getId() == R.id.move) {//移到房间外

				if (!SharedPreferencesUtil.queryValue("user_role").equals(
						"1")) {

					ToastUtil.tips(getString(R.string.SUBACCOUNT_CANT_DEL));

					return;
				}

				Device device = onClickDevice;

				// Group 0 detaches the device from every room.
				device.setGroupid(0);

				NetWorkManage.NetWorkUpdataDevice(null, device, null, 0,null);

			} 
			
			else if (v.getId() == R.id.dialog_add_device_qd) {//添加设备到房间

				// Collects the membership changes: devices in the adapter's list that this room
				// doesn't hold yet join it, and entries of the static once map that this room
				// holds are set to group 0.
				addDeviceDialog.dismiss();

				ArrayList<Device> lst = new ArrayList<Device>();
				
				ArrayList<Device> notHome = roomDeviceListAdapter.getNotHome();

				if (notHome == null) {
					return;
				}

				for (int i = 0; i < notHome.size(); i++) {

					Device device = notHome.get(i);

					// Membership is decided by contains on the room's current devices list.
					if (!devices.contains(device)) {
						
						device.setGroupid(onClickRoom.getId());
						lst.add(device);

					}

				}

				for (Entry<String, Device> entry : RoomDeviceListAdapter.once
						.entrySet()) {
					Device s = entry.getValue();

					if (devices.contains(s)) {

						s.setGroupid(0);

						lst.add(s);

					}
				}

				// Nothing changed: the dialog closes and the adapter's static lists are cleared,
				// as in the path below.
				if (lst.size() == 0) {

					addDeviceDialog.dismiss();
					RoomDeviceListAdapter.notHome = null;
					RoomDeviceListAdapter.once = null;
					return;

				}

				// One NetWorkUpdataDevice call is made per changed device, each with mode 3.
				count = lst.size();

				for (int i = 0; i < lst.size(); i++) {

					NetWorkManage.NetWorkUpdataDevice(null, lst.get(i), null, 3,null);

				}

				 
				// The adapter's static lists are cleared so the next dialog starts from fresh
				// data.
				RoomDeviceListAdapter.notHome = null;
				RoomDeviceListAdapter.once = null;

			} else if(v.getId() == R.id.add_newDevice){//添加设备

				addDeviceDialog.dismiss();

				if (!SharedPreferencesUtil.queryValue("user_role").equals(
						"1")) {

					ToastUtil.tips(getString(R.string.SUBACCOUNT_CANT_ADD));

					return;
				}

				AddNewDevice.getInstance().showAddNewsDevice(getActivity());

			}else if(v.getId() == R.id.add_shortcut){

				// Toggles field f2 of the device between "1" and "0" with a device.update request;
				// shortcut is a field because the reply handler reads it.
				shortcut = "";

				final HashMap<String, Object> reqDat = new HashMap<String, Object>();

				HashMap<String, Object> objValues = new HashMap<String, Object>();

				reqDat.put("type", "device.update");

				reqDat.put("id", onClickDevice.getId());

				// Any f2 other than "1" is treated as off, so the request turns it on.
				if (!onClickDevice.getF2().equals("1")) {

					shortcut = "1";

				} else {

					shortcut = "0";
				}

				objValues.put("f2", shortcut);
				// The value map is wrapped by JsonPut.getObject before being sent.
				reqDat.put("value", JsonPut.getObject(objValues));

				XlinkAgent.sendTask(new SendTask(reqDat, new XlinkPacketListener() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onReceive(String arg0) {

						// The reply applies the new f2 locally and reloads the room, which moves
						// the device between the grid and the pager pages.
						onClickDevice.setF2(shortcut);

						DeviceManage.getInstance().upDateDevice(onClickDevice);

						setRoomData(onClickRoom);

					}

				}));
				
			}else if (v.getId() == R.id.on_ico) {

				off_on(1);

			} else if (v.getId() == R.id.off_ico) {

				off_on(0);

			} else if (v.getId() == R.id.dev_edit_ico) {// 修改设备图标

				DeviceIcon.getInstance().show(v, onClickDevice, getActivity());

			} else if (v.getId() == R.id.room_add_but) {//添加房间

				addRoom();
				
			}

		}

		private void off_on(final int tag) {

			// Sends the same on or off command to each shortcut device in turn; tag 1 switches on,
			// 0 switches off, and is sent as the string "1" or "0".
			if (!isAllowOffOn) {

				return;

			} else {

				// Before any room has loaded there is no shortcut list, so only a toast is shown.
				if (not_devices == null) {

					if (tag == 0) {

						ToastUtil.tips(getString(R.string.ALL_OFF_FAILED));

					} else {

						ToastUtil.tips(getString(R.string.ALL_OFF_ON));

					}
					return;
				}

				isAllowOffOn = false;

				// The locals capture the list and the message at click time; later reassignments
				// of not_devices do not change what the thread walks.
				final ArrayList<Device> devicesToSwitch = not_devices;
				final String done = getString(R.string.EXCUTE_SUCCESSED);
				// The pauses between devices run off the main thread, so the screen keeps answering.
				new Thread(new Runnable() {

					@Override
					public void run() {

						for (Device device : devicesToSwitch) {

							NetWorkManage.NetWorkControldevice(device, null, tag + "");

							try {

								// A 500 ms pause between commands, so ten devices take about five
								// seconds.
								Thread.sleep(500);

							} catch (InterruptedException e) {

								e.printStackTrace();
							}
						}

						ToastUtil.tips(done);

						// Reopens the gate only after the whole list is done.
						isAllowOffOn = true;
					}
				}).start();
			}
		}

		/**
		 * 判断点击是否过快的方法
		 * 
		 * @param ms
		 *            间隔时间 毫秒
		 * @return 点击的间隔时间短 返回true 否则返回false
		 */
		public boolean isFastClick(int ms) {

			// Reports whether less than ms milliseconds passed since the last call; e.g. ms=500
			// with the last call at 1000 and now 1300 gives true, and the time is stored in both
			// cases.
			long time = System.currentTimeMillis();

			if (time - lastClickTime < ms) {
				lastClickTime = time;

				return true;
			}
			lastClickTime = time;

			return false;

		}
		
		/**
		 * New f2 value of the last shortcut toggle, read by its reply handler.
		 */
		String shortcut;

		@Override
		public void onResume() {

			super.onResume();

			Log.e("RoomFragment", "onResume");

			rooms = RoomManage.getInstance().getRooms();

			// Rebuilds only when flagged by onCreateView or by a broadcast received while not
			// running; otherwise the current view is kept.
			if (isUpdataUI) {

				// With no rooms the grids are left untouched, but the flag is still cleared.
				if (rooms.size() != 0) {

					conut = 0;

					onClickRoom = rooms.valueAt(0);

					// The first room becomes the selection, index 0, and its devices fill both the
					// grid and the pager.
					devices = RoomManage.getInstance().getRoomDevice(
							onClickRoom.getId());

					updateDes();

					deviceListAdapter = new DeviceListAdapter(getActivity(),
							In_devices);

					room_grid.setAdapter(deviceListAdapter);

					setGridViewData();

					/*--------------ViewPager------------------*/

					myadapterAD = new DeviceViewPagerAdapter(getActivity(),
							gridArray);

					viewPager.setAdapter(myadapterAD);
					viewPager.setOnPageChangeListener(new myPageChangeListener());

				}

				isUpdataUI = false;
				
			}
			
		}

		/*----------------- ViewPager--------------------*/

		private ImageView[] imgViews;

		/**
		 * Set by onCreateView and by the receiver while the fragment isn't running; onResume
		 * clears it after rebuilding.
		 */
		boolean isUpdataUI = false;

		/**
		 * Keeps the dot row in step with the ViewPager page and records the page in posit.
		 */
		private class myPageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {

				// Exceptions from the dots, such as an index past the array after a rebuild, are
				// ignored.
				try {
					for (int i = 0; i < imgViews.length; i++) {

						posit = arg0;
						imgViews[arg0].setBackgroundResource(R.drawable.dot_deep);
						if (arg0 != i) {
							imgViews[i].setBackgroundResource(R.drawable.dot_tint);
						}

					}
				} catch (Exception e) {
				}

			}

		}

		/*----------------------初始化popuwindow-----------------------------*/

		GridView appPage;

		/**
		 * Builds the device popup with edit, add-to-home, move-out and shortcut buttons, all
		 * routed to onClick; onClickDevice and poptag must be set first.
		 */
		private PopupWindow initPopupWindow() {

			View v = LayoutInflater.from(getActivity()).inflate(R.layout.roompop2,
					null);

			edit = (Button) v.findViewById(R.id.edit);
			movetofirst = (Button) v.findViewById(R.id.movetofirst);
			move = (Button) v.findViewById(R.id.move);
			add_shortcut = (Button) v.findViewById(R.id.add_shortcut);
			
			// The width comes from popw1 or popw2 depending on where the long press happened.
			if (poptag == 1) {
				mPopupWindow = new PopupWindow(v, popw1,

				HomeFramgent.poph);
			}

			if (poptag == 2) {
				mPopupWindow = new PopupWindow(v, popw2,

				HomeFramgent.poph);
			}
			mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
			// The shortcut button is shown only for ptype "1" and "8"; its label follows f2, "1"
			// meaning it can be removed.
			if(onClickDevice.getPtype().equals("1")||onClickDevice.getPtype().equals("8")){
				
				add_shortcut.setVisibility(View.VISIBLE);
				
			}else{
				
				add_shortcut.setVisibility(View.GONE);
				
			}
			
			if (onClickDevice.getF2().equals("1")) {
				
				add_shortcut.setText(getString(R.string.REMOVE_SHORT));
				
			} else {
				add_shortcut.setText(getString(R.string.ADD_SHORT));
			}
			

			add_shortcut.setOnClickListener(this);
			mPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);

			edit.setOnClickListener(this);
			movetofirst.setOnClickListener(this);
			move.setOnClickListener(this);

			return mPopupWindow;

		}

		@Override
		public void onAttach(Activity activity) {

			super.onAttach(activity);

		}

		@Override
		public void onPause() {

			super.onPause();

			Log.e("RoomFragment", "onPause");

		}

		/**
		 * Hides the root view while the menu is not visible and shows it again when it is.
		 */
		@Override
		public void setMenuVisibility(boolean menuVisible) {

			super.setMenuVisibility(menuVisible);

			if (this.getView() != null)
				this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);

		}

		// 设置房间内容
		private void setRoomData(Room room) {

			// Reloads the given room: fetches its devices, splits them and then updates the
			// existing adapters or creates them on first use; a null room does nothing.
			if (room == null) {
				return;
			}

			devices = RoomManage.getInstance().getRoomDevice(room.getId());

			updateDes();

			if (deviceListAdapter != null) {
				
				deviceListAdapter.setData(In_devices);
				deviceListAdapter.notifyDataSetChanged();
				
			} else {
				deviceListAdapter = new DeviceListAdapter(getActivity(),
						In_devices);
				room_grid.setAdapter(deviceListAdapter);
			}

			// The pages are rebuilt each time, so the pager adapter gets the new gridArray through
			// setDate.
			setGridViewData();

			if (myadapterAD != null) {
				
				myadapterAD.setDate(gridArray);
				myadapterAD.notifyDataSetChanged();
				
			} else {
				myadapterAD = new DeviceViewPagerAdapter(getActivity(), gridArray);

				viewPager.setAdapter(myadapterAD);

				viewPager.setOnPageChangeListener(new myPageChangeListener());
			}

		}

		/**
		 * Splits devices into the grid list and the shortcut list using DeviceManage; both must be
		 * refreshed together because the clicks index into them.
		 */
		private void updateDes() {

			In_devices = DeviceManage.getInstance().getNotShortcutDev(devices);
			not_devices = DeviceManage.getInstance().getShortcutDev(devices);

		}

		private void registerBoradcastReceiver() {

			IntentFilter myIntentFilter = new IntentFilter();

			// Room actions carry type and content extras; device actions need none.
			myIntentFilter.addAction("io.xlink.home.receiver.room");
			myIntentFilter.addAction("io.xlink.home.receiver.device");
			// 注册广播
			getActivity().registerReceiver(receiver, myIntentFilter);

		}

		private BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// While the fragment isn't running the event is only flagged, and onResume
				// rebuilds later.
				if(!getIsRun()){
					isUpdataUI = true;
					return;
				}

				String action = intent.getAction();

				if (action.equals("io.xlink.home.receiver.room")) {

					String type = intent.getStringExtra("type");

					// content must be a numeric room id; Integer.parseInt throws on anything else.
					int grupId = Integer.parseInt(intent.getStringExtra("content"));

					if (type.equals("group.update")) {

						rooms = RoomManage.getInstance().getRooms();

						adapter.notifyDataSetChanged();

					} else if (type.equals("group.add")) {

						upDateRoomDes();
						
						// For group.add the rooms are refreshed, but the list adapter is updated
						// only when isUIadapter is set.
						if(isUIadapter){
							
							 adapter.setData(rooms);
							 adapter.notifyDataSetChanged();
							
						}
						
					} else if (type.equals("group.del")) {

						rooms = RoomManage.getInstance().getRooms();

						// If the deleted room was the selected one, the first remaining room is
						// selected and loaded.
						if (onClickRoom != null && onClickRoom.getId() == grupId) {

							if (rooms.size() > 0) {

								onClickRoom = rooms.valueAt(0);
								setRoomData(onClickRoom);
								adapter.setSelectedPosition(0);
								conut = 0;

							}
						}

						adapter.setData(rooms);
						adapter.notifyDataSetChanged();

					}

				} else if (action.equals("io.xlink.home.receiver.device")) {

					// Device events reload the selected room, if there is one.
					if (onClickRoom != null) {

						setRoomData(onClickRoom);

					}

				}

			}

		};

		@Override
		public void onDestroyView() {

			super.onDestroyView();

			if (receiver != null) {
				try {

					// Unregistering throws if the receiver isn't registered; that is caught and
					// ignored.
					getActivity().unregisterReceiver(receiver);

				} catch (Exception e) {

				}
			}

		}

	}
