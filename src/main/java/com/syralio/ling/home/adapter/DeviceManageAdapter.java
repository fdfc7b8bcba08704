/*
 * Builds the device-management list, in which each row is a room title over a grid of that room's
 * devices, and each grid is drawn by a MoreDeviceGridViewAdap. The room list starts with two rooms
 * made here: id 0 holds the unassigned devices and id 1111111 the security devices, and the rooms
 * passed in follow them. AdapteGrid then stores one grid adapter per room id in the static arrS,
 * and getView, upDateDev, UpdateUI, updateRoomDev and the update callback all look adapters up
 * there by id. A tap on a device either arms or disarms security or is handed to Control. A long
 * press opens a popup whose edit entry leads to a rename-and-move dialog sent as device.update,
 * and whose move entry asks before deleting. Because rooms and arrS are static, building a new
 * adapter or calling setData replaces what the static updateRoomDev works on.
 */
package com.syralio.ling.home.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.control.Control;
import com.syralio.ling.home.control.RFSwitchControl;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.fragment.SecurityFragment;
import com.syralio.ling.home.icon.DeviceIcon;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.NoScrollGridView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DeviceManageAdapter extends BaseAdapter implements View.OnClickListener, IBtnCallListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Position 0 is the unassigned room, position 1 the security room, and the caller's rooms
     * follow in their SparseArray order.
     */
    public static ArrayList<Room> rooms;
    /**
     * Keyed by room id, not by row position. getView and upDateDev dereference the lookup without
     * a null check, so every room id in rooms needs an entry; AdapteGrid puts one in for each.
     */
    public static SparseArray<MoreDeviceGridViewAdap> arrS;

    private PopupWindow mPopupWindow;
    int poph, popw;

    RelativeLayout select_user_rl;

    /**
     * p is the row position of the long-pressed room and c the device index inside that room's
     * list. Both are set on long press and read later by the move branch and by
     * deviceUpdateNetWork.
     */
    int p, c, xx;
    View myview;

    /**
     * Device from the most recent long press; the edit, move, icon and confirm actions all act on
     * it.
     */
    Device dev;

    boolean hasMeasured = false;

    /**
     * The inflater comes from the session's current activity, not from context. The two fixed
     * rooms are added before the caller's rooms, which are read by valueAt and so come in
     * ascending key order.
     */
    public DeviceManageAdapter(Context context, SparseArray<Room> arrays) {
        inflater = LayoutInflater.from(Session.getInstance().getCurrentActivity());
        this.context = context;
        rooms = new ArrayList<Room>();
        addNotDevice();
        for (int i = 0; i < arrays.size(); i++) {
            rooms.add(arrays.valueAt(i));
        }

        AdapteGrid();
    }
	/**
	 * Rebuilds rooms and every grid adapter from scratch, but does not call notifyDataSetChanged
	 * itself.
	 */
	public void setData(SparseArray<Room> rooms) {
        this.rooms = null;
        this.arrS = null;
        this.rooms = new ArrayList<Room>();
        addNotDevice();
        for (int i = 0; i < rooms.size(); i++) {
            this.rooms.add(rooms.valueAt(i));
        }
        AdapteGrid();
    }

    /**
     * A null list from either manager is replaced by an empty list, so both fixed rooms start with
     * a non-null list.
     */
    private void addNotDevice() {
        ArrayList<Device> arrayList = RoomManage.getInstance().getContentTRoomDevice(0);
        if (arrayList == null)
            arrayList = new ArrayList<Device>();
        Room r1 = new Room();
        r1.setId(0);
        r1.setName(context.getString(R.string.NO_DISTRIBUTE));
        r1.setArrayList(arrayList);
        rooms.add(r1);


        ArrayList<Device> ccontents = SecurityManage.getInstance().getSecurityDevList();
        if (ccontents == null)
            ccontents = new ArrayList<Device>();
        Room r2 = new Room();
        // This id is what the rest of the class checks to load this room from SecurityManage
        // instead of RoomManage.
        r2.setId(1111111);
        r2.setName(context.getString(R.string.SECURITY_DEVICE));
        r2.setArrayList(ccontents);
        rooms.add(r2);

    }

    /**
     * i is a room id, not a row position, and it must have an adapter in arrS. The same list
     * object is set on every room with that id and on its grid adapter.
     */
    public void upDateDev(int i) {
        ArrayList<Device> list = i == 1111111 ? SecurityManage.getInstance().getSecurityDevList()
                : RoomManage.getInstance().getContentTRoomDevice(i);
        for (Room room : rooms) {
            if (room.getId() == i)
                room.setArrayList(list);
        }
        arrS.get(i).setData(list);
        arrS.get(i).notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A non-empty security room keeps its own list. Every other room, and the security room when
     * it is empty, is reloaded from RoomManage by id. For example, an empty security room calls
     * getContentTRoomDevice(1111111). If two rooms share an id, the later adapter overwrites the
     * earlier one in arrS.
     */
    private void AdapteGrid() {
        arrS = new SparseArray<MoreDeviceGridViewAdap>();
        for (int i = 0; i < rooms.size(); i++) {
            ArrayList<Device> contents;
            if (rooms.get(i).getArrayList() != null && rooms.get(i).getArrayList().size() != 0) {
                if (rooms.get(i).getId() == 1111111) {
                    contents = rooms.get(i).getArrayList();
                    rooms.get(i).setArrayList(contents);
                } else {
                    contents = RoomManage.getInstance().getContentTRoomDevice(rooms.get(i).getId());
                    rooms.get(i).setArrayList(contents);
                }

            } else {
                contents = RoomManage.getInstance().getContentTRoomDevice(rooms.get(i).getId());
                rooms.get(i).setArrayList(contents);
            }
            MoreDeviceGridViewAdap gridAdap = new MoreDeviceGridViewAdap(context, contents);
            arrS.put(rooms.get(i).getId(), gridAdap);
        }

    }

    /**
     * Reloads the security room from SecurityManage and every other room from RoomManage by id,
     * and skips rooms without a grid adapter. Any
     * exception is logged and ends the loop for the remaining rooms.
     */
    public void UpdateUI() {
        try {
            for (int i = 0; i < rooms.size(); i++) {
                ArrayList<Device> devlist = rooms.get(i).getId() == 1111111 ? SecurityManage.getInstance().getSecurityDevList()
                        : RoomManage.getInstance().getContentTRoomDevice(rooms.get(i).getId());
                if (arrS.get(rooms.get(i).getId()) != null) {
                    arrS.get(rooms.get(i).getId()).setData(devlist);
                    arrS.get(rooms.get(i).getId()).notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * p and c are captured when the dialog opens. On OK the local list entry is removed first,
     * then SecurityManage, SecurityFragment (with message "3"), the list and the network delete
     * follow in that order.
     */
    private void showDialog(final int p, final int c, final Device device) {
        if (device == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.CONFIRM_DEL_DEVICE));
        builder.setTitle(context.getString(R.string.TIPS));
        builder.setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Any exception here, such as an index past the end of the list, is swallowed
                    // so the steps after it still run.
                    rooms.get(p).getArrayList().remove(c);
                } catch (Exception e) {
                }
                SecurityManage.getInstance().delete(device.getId());
                SecurityFragment.getInstance().transfermsg("3", device);
                notifyDataSetInvalidated();

                NetWorkManage.DeleteDevice(device);
            }
        });
        builder.setNegativeButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * A new popup is built on every long press. Only edit and move route to this adapter's
     * onClick; movetofirst and add_shortcut are hidden.
     */
    private void initPopupWindow() {
        myview = LayoutInflater.from(context).inflate(R.layout.roompop2, null);

        myview.findViewById(R.id.edit).setOnClickListener(this);
        Button btn = (Button) myview.findViewById(R.id.movetofirst);
        btn.setText(context.getString(R.string.REMOVE_HOME));
        btn.setVisibility(View.GONE);
        myview.findViewById(R.id.add_shortcut).setVisibility(View.GONE);
        myview.findViewById(R.id.move).setOnClickListener(this);

        mPopupWindow = new PopupWindow(myview, HomeFramgent.popw1, HomeFramgent.poph);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // On the platform's PopupWindow, a background drawable is what lets outside touches and
        // the back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setTouchable(true);
    }


    /**
     * Set while an alert.status request is outstanding, so that repeated taps send only one
     * request; it is cleared on timeout or on reply.
     */
    boolean isAlret = false;

    /**
     * alret is sent as the string value of alert.status. When the reply has ret 0, that same
     * string is cached in UserManage.isallAlert, which the item-click handler compares with "1"
     * and "0" to skip a request for a state already set.
     */
    private void sendAlret(final int alret) {
        if (isAlret)
            return;
        isAlret = true;

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("type", "app.props.set");
        props.put("uid", "0");
        props.put("key", "alert.status");
        props.put("value", alret + "");
        XlinkAgent.sendTask(new SendTask(props, new XlinkPacketListener() {

            @Override
            public void onTimeout() {
                isAlret = false;
            }

            @Override
            public void onReceive(String packet) {
                // Cleared before parsing, so a JSONException still allows a retry.
                isAlret = false;
                try {
                    PacketParse parse = new PacketParse(packet);
                    if (parse.getRet() == 0) {
                        UserManage.getInstance().isallAlert = alret + "";
                        if (alret == 1)
                            ToastUtil.tips(context.getString(R.string.DEFENCE_SUCCESSED));
                        else ToastUtil.tips(context.getString(R.string.UNDEFENCE_SUCCESSED));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Each bind first pushes the room's current list into its id-keyed adapter, so the grid data
     * and room.getArrayList() are the same list that the click handlers index into. Both listeners
     * are recreated on every bind and capture this row's room and position i.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (view == null) {
            view = inflater.inflate(R.layout.add_device_item, viewGroup, false);
            hodler = new ViewHodler();
            hodler.tv = (TextView) view.findViewById(R.id.add_device_title);
            hodler.gridView = (NoScrollGridView) view.findViewById(R.id.add_device_grid);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        hodler.tv.setVisibility(View.VISIBLE);
        hodler.gridView.setVisibility(View.VISIBLE);
        // A transparent colour (0) removes the pressed highlight on grid cells.
        hodler.gridView.setSelector(new ColorDrawable(0));
        final Room room = rooms.get(i);
        hodler.tv.setText(room.getName());
        arrS.get(room.getId()).setData(room.getArrayList());
        hodler.gridView.setAdapter(arrS.get(room.getId()));
        hodler.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Device device = room.getArrayList().get(i);
                // "67" arms and "68" disarms the whole security system
                if (device.getPtype().equals("67")) {
                    if (UserManage.getInstance().isallAlert.equals("1")) {
                        ToastUtil.tips(context.getString(R.string.DEFENCE_SUCCESSED));
                        return;
                    }
                    sendAlret(1);
                    return;
                } else if (device.getPtype().equals("68")) {
                    if (UserManage.getInstance().isallAlert.equals("0")) {
                        ToastUtil.tips(context.getString(R.string.UNDEFENCE_SUCCESSED));
                        return;
                    }
                    sendAlret(0);
                    return;
                }
                // The room id is passed along so that Control knows which room the tapped device
                // belongs to.
                Control.onClickListener(context, device, room.getId());
            }
        });

        hodler.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int i1, long arg3) {
                // The position, index and device are recorded here because the popup's click
                // handlers run later and read them from fields.
                initPopupWindow();
                p = i;
                c = i1;
                dev = room.getArrayList().get(i1);
                int[] dw = new int[2];
                view.getLocationOnScreen(dw);
                int pop_x = mPopupWindow.getWidth();
                // Centres the popup over the cell and places it just above it. For example, a
                // 300-wide popup over a 100-wide cell gives x = 100, so the popup's left edge sits
                // 100 pixels left of the cell.
                int x = (pop_x - view.getMeasuredWidth()) / 2;
                mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, dw[0] - x, dw[1] - mPopupWindow.getHeight());
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });


        return view;
    }

    CustomDialog editDevice;
    EditText edit_device_name;
    /**
     * Room chosen in the edit dialog; it starts as the device's current groupid.
     */
    int roomid;
    private SparseArray<Room> sprooms;
    ImageView icon;

    /**
     * Opens the edit dialog prefilled with dev's name and icon. The room grid is preselected by
     * the index of dev's groupid in RoomManage's rooms, or by -1 (nothing selected) when groupid
     * is 0, meaning unassigned. Tapping a room updates both the selection and roomid.
     */
    private void editDevice() {
        editDevice = DialogManage.editDevice(context);
        select_user_rl = (RelativeLayout) editDevice.findViewById(R.id.select_user_rl);
        editDevice.findViewById(R.id.dev_edit_ico).setOnClickListener(this);
        GridView gv = (GridView) editDevice.findViewById(R.id.room_gridview);

        icon = (ImageView) editDevice.findViewById(R.id.dev_edit_ico);
        icon.setOnClickListener(this);
        icon.setImageDrawable(dev.getSelectImag());
        editDevice.findViewById(R.id.dialog_edit_device_qd).setOnClickListener(this);

        edit_device_name = (EditText) editDevice.findViewById(R.id.edit_device_name);
        edit_device_name.setText(dev.getName());
        sprooms = RoomManage.getInstance().getRooms();
        final RoomListViewAdapter adapter = new RoomListViewAdapter(context, sprooms, 1);

        roomid = dev.getGroupid();
        adapter.setSelectedPosition(dev.getGroupid() != 0 ? sprooms.indexOfKey(dev.getGroupid()) : -1);

        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetInvalidated();
                roomid = sprooms.valueAt(i).getId();
            }
        });
    }

    /**
     * Sends the name and groupid already written into dev. On ret 0 the device manager and
     * receivers are updated. If the room changed, the old room at position p is reloaded with
     * getContentTRoomDevice and the new room dev.getGroupid() with getRoomDevice. A timeout or a
     * rejected update restores the previous name and groupid in dev.
     */
    private void deviceUpdateNetWork() {
        final HashMap<String, Object> values = new HashMap<String, Object>();
        HashMap<String, Object> v = new HashMap<String, Object>();
        v.put("name", dev.getName());
        v.put("groupid", dev.getGroupid());

        values.put("type", "device.update");
        values.put("id", dev.getId());
        values.put("value", JsonPut.getObject(v));
        // Final copies tie the callbacks to this device and its previous values, even if a later
        // long press replaces dev or the editOld fields before the reply.
        final Device editedDev = dev;
        final String oldName = editOldName;
        final int oldGroupid = editOldGroupid;
        XlinkAgent.sendTask(new SendTask(values, new XlinkPacketListener() {

            @Override
            public void onTimeout() {
                editedDev.setName(oldName);
                editedDev.setGroupid(oldGroupid);
            }

            @Override
            public void onReceive(String packet) {
                PacketParse pp;
                try {
                    pp = new PacketParse(packet);
                    if (pp.getRet() == 0) {
                        DeviceManage.getInstance().upDateDevice(dev);
                        NetWorkManage.DeviceReceiver("device.update", dev.getId());
                        NetWorkManage.RoomReceiver("device.update", dev.getId());
                        // Only when the room changed: the old room at position p is reloaded with
                        // getContentTRoomDevice and the new room with getRoomDevice. The new room
                        // id must have an adapter in arrS.
                        if (isUpdateRoom) {
                            ArrayList<Device> contents_tw = RoomManage.getInstance().getContentTRoomDevice(rooms.get(p).getId());
                            arrS.get(rooms.get(p).getId()).setData(contents_tw);
                            rooms.get(p).setArrayList(contents_tw);
                            arrS.get(rooms.get(p).getId()).notifyDataSetChanged();

                            ArrayList<Device> contents_f = RoomManage.getInstance().getRoomDevice(dev.getGroupid());
                            for (Room room : rooms) {
                                if (room.getId() == dev.getGroupid()) {
                                    room.setArrayList(contents_f);
                                }
                            }
                            arrS.get(dev.getGroupid()).setData(contents_f);
                            arrS.get(dev.getGroupid()).notifyDataSetChanged();
                        }
                    } else {
                        // The previous name and room are restored and the server description is
                        // shown.
                        editedDev.setName(oldName);
                        editedDev.setGroupid(oldGroupid);
                        ToastUtil.tips(context.getString(R.string.UPDATA_DEVICE_FAILED) + pp.getDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));
    }


    /**
     * The popup is dismissed before any action, and then the action is chosen by the clicked
     * view's id.
     */
    @Override
    public void onClick(View view) {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        if (view.getId() == R.id.edit) {
            // Reset here so that only the confirm step of this edit can set it.
            isUpdateRoom = false;
            String ptype = dev.getPtype();
            // Devices with ptype 65, 67 or 68 cannot be edited, and ptype 69 opens
            // RFSwitchControl's study screen instead of the edit dialog.
            if (ptype.equals("65") || ptype.equals("67") || ptype.equals("68")) {
                ToastUtil.tips(context.getString(R.string.SECURITY_DEVICE_CANT_EDIT));
                return;
            }
            if (dev.getPtype().equals("69")) {
                RFSwitchControl.getInstance().showStudy(dev, context);
            } else {
                editDevice();
            }
        } else if (view.getId() == R.id.move) {
            showDialog(p, c, dev);
        } else if (view.getId() == R.id.dialog_edit_device_qd) {
            editDevice.dismiss();
            // Nothing is sent when the trimmed name and the room are unchanged. For example, "Lamp
            // " typed for a device named "Lamp" in the same room returns here.
            if (dev.getName().equals(edit_device_name.getText().toString().trim()) && dev.getGroupid() == roomid) {
                return;
            } else {
                if (dev.getGroupid() != roomid) {
                    isUpdateRoom = true;
                }
            }

            // dev is changed before the request goes out, so the old values are saved first; the
            // timeout and rejection paths restore them.
            editOldName = dev.getName();
            editOldGroupid = dev.getGroupid();
            dev.setName(edit_device_name.getText().toString().trim());
            dev.setGroupid(roomid);
            deviceUpdateNetWork();
        } else if (view.getId() == R.id.dev_edit_ico) {
            DeviceIcon.getInstance().show(view, dev, context);
        }
    }

    boolean isUpdateRoom = false;
    String editOldName;
    int editOldGroupid;

    /**
     * Reloads each room with the same rule as AdapteGrid but reuses the existing adapters. It
     * returns early when no adapter has built rooms yet, and every room in rooms needs an adapter
     * in arrS.
     */
    public static void updateRoomDev(Device newdev) {
        if (rooms == null)
            return;
        for (int i = 0; i < rooms.size(); i++) {
            ArrayList<Device> contents;
            if (rooms.get(i).getArrayList() != null && rooms.get(i).getArrayList().size() != 0) {
                if (rooms.get(i).getId() == 1111111) {
                    contents = rooms.get(i).getArrayList();
                    rooms.get(i).setArrayList(contents);
                } else {
                    contents = RoomManage.getInstance().getContentTRoomDevice(rooms.get(i).getId());
                    rooms.get(i).setArrayList(contents);
                }

            } else {
                contents = RoomManage.getInstance().getContentTRoomDevice(rooms.get(i).getId());
                rooms.get(i).setArrayList(contents);
            }
            arrS.get(rooms.get(i).getId()).setData(rooms.get(i).getArrayList());
            arrS.get(rooms.get(i).getId()).notifyDataSetChanged();
        }

    }

    /**
     * Callback from IBtnCallListener; it has no effect in this adapter.
     */
    @Override
    public void transfermsg(String msg, Object obj) {

    }

    class ViewHodler {
        private TextView tv;
        private NoScrollGridView gridView;
    }
}
