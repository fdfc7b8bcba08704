/*
 * Drives the edit dialog for an RF switch device as one shared instance. showStudy fills the
 * dialog with the device's name, icon, room grid and scene grid, and onClick handles its buttons.
 * Learning picks an RF device in the same room, through a chooser when there are several, and
 * sends a "dev.rf.sty" task through XlinkAgent. On success it stores that RF device's id in the
 * switch's mac and the learned code in F2, which networkSendRF later replays with
 * "dev.universal.ctrl". The dialog state lives in instance fields set by showStudy, so showStudy
 * must run before any click, and isStudy blocks a second learn while a request is pending.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.adapter.DeviceListAdapter;
import com.syralio.ling.home.adapter.RoomListViewAdapter;
import com.syralio.ling.home.adapter.SceneListViewAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.Room;
import com.syralio.ling.home.entity.Scene;
import com.syralio.ling.home.icon.DeviceIcon;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * One listener serves every clickable view in the dialog, and onClick tells them apart by view id.
 */
public class RFSwitchControl implements View.OnClickListener {
    private RFSwitchControl() {
    }

    private static RFSwitchControl instance;

    /**
     * Creates the instance lazily on first call. Every caller shares the fields below, so opening
     * a second dialog replaces the state of the first.
     */
    public static RFSwitchControl getInstance() {
        if (instance == null) {
            instance = new RFSwitchControl();
        }
        return instance;
    }

    CustomDialog editDevice;
    EditText edit_device_name;
    GridView roomGridView;
    RoomListViewAdapter adapter;
    SparseArray<Room> rooms;
    /**
     * Room id chosen in the grid, where 0 means no room. It is written back to the device's group
     * id on save.
     */
    int seleroomid;
    Context con;
    TextView lin;
    TextView select;
    TextView tips;
    GridView sceneGridView;
    SceneListViewAdapter ida;
    RelativeLayout study;
    /**
     * Scene ids linked to this device. They are kept as Integer objects so that remove can match
     * them by value.
     */
    ArrayList<Integer> seleScene;
    /**
     * Tracks which of the two grids is shown. The select button flips it.
     */
    boolean is_visible_Room_grid = true;
    Device dev;
    /**
     * True while a learn request is pending. The reply, a timeout, or a missing endpoint clears
     * it.
     */
    boolean isStudy = false;

    /**
     * Builds and wires the edit dialog for dev and keeps dev and con for the click handlers. It
     * preselects the device's room and the scenes listed in F1, and it shows the room grid first.
     */
    public void showStudy(Device dev, Context con) {
        this.dev = dev;
        this.con = con;
        is_visible_Room_grid = true;
        editDevice = DialogManage.editDevice(con);
        lin = (TextView) editDevice.findViewById(R.id.security_study);
        lin.setVisibility(View.VISIBLE);
        lin.setOnClickListener(this);
        tips = (TextView) editDevice.findViewById(R.id.tips);
        select = (TextView) editDevice.findViewById(R.id.select);
        select.setVisibility(View.VISIBLE);
        select.setOnClickListener(this);
        // F2 holds the learned RF code, so any non-empty value counts as already learned.
        if (dev.getF2() != null && !dev.getF2().equals(""))
            lin.setText(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_HAS_LEARNED));
        else
            lin.setText(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_NOT_LEARNED));
        study = (RelativeLayout) editDevice.findViewById(R.id.edit_study);
        study.setVisibility(View.VISIBLE);
        editDevice.findViewById(R.id.security_study);
        roomGridView = (GridView) editDevice.findViewById(R.id.room_gridview);
        ImageView edit_ico = (ImageView) editDevice.findViewById(R.id.dev_edit_ico);
        edit_ico.setOnClickListener(this);
        edit_ico.setImageDrawable(dev.getSelectImag());
        editDevice.findViewById(R.id.dialog_edit_device_qd).setOnClickListener(this);
        edit_device_name = (EditText) editDevice.findViewById(R.id.edit_device_name);
        edit_device_name.setText(dev.getName());
        rooms = RoomManage.getInstance().getRooms();
        adapter = new RoomListViewAdapter(con, rooms, 1);
        seleroomid = dev.getGroupid();
        // indexOfKey maps the room id to a grid position. For example, with rooms keyed 3 and 7
        // and a group id of 7, position 1 is selected.
        if (seleroomid == 0)
            adapter.setSelectedPosition(-1);
        else
            adapter.setSelectedPosition(rooms.indexOfKey(seleroomid));
        roomGridView.setAdapter(adapter);
        roomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Stores the room's id rather than its position, because saving compares it with
                // the device's group id.
                seleroomid = rooms.valueAt(position).getId();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        });

        sceneGridView = (GridView) editDevice.findViewById(R.id.scene_gridview);
        final SparseArray<Scene> scenes = ScenesManage.getInstance().getScenes();
        seleScene = new ArrayList<Integer>();
        try {
            // F1 is a comma-separated list of scene ids, so "4,9" gives [4, 9]. Parsing stops at
            // the first bad entry and keeps the ids read so far, so "4,x" gives [4], and an empty
            // or null F1 gives an empty list.
            String fs[] = dev.getF1().split(",");
            for (String f : fs) {
                seleScene.add(Integer.parseInt(f));
            }
        } catch (Exception e) {

        }
        ida = new SceneListViewAdapter(con, scenes, 1);
        ida.setSeleList(seleScene);
        sceneGridView.setAdapter(ida);
        sceneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int sceneId = scenes.valueAt(position).getId();
                if (seleScene.contains(sceneId)) {
                    // The cast picks remove(Object), which removes the id by value. remove(int)
                    // would treat it as a list index.
                    seleScene.remove((Integer) sceneId);
                } else {
                    // at most two scenes can be linked
                    if (seleScene.size() >= 2) {
                        ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.TWO_SCENES));
                        return;
                    }
                    seleScene.add(sceneId);
                }
                // The adapter gets the list again and redraws, so selection marks follow every
                // toggle.
                ida.setSeleList(seleScene);
                ida.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a chooser grid of the candidate RF devices. Tapping one starts learning with it and
     * closes the chooser.
     */
    private void showSelete(final ArrayList<Device> devs) {
        final CustomDialog sele = new CustomDialog(con, Constant.sw1, Constant.sh1, R.layout.select_transcoder,
                R.style.Theme_dialog);
        sele.show();
        GridView select = (GridView) sele.findViewById(R.id.select_listv);
        select.setAdapter(new DeviceListAdapter(con, devs));
        select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Devicestudy(devs.get(position));
                sele.dismiss();

            }
        });
    }

    /**
     * Asks the RF device rf to learn a code. The result is bound to the device kept by showStudy.
     */
    private void Devicestudy(final Device rf) {
        if (rf == null) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_NOTFOUND));
            return;
        }
        String point = null;
        // The endpoint keyed "4","2" supplies the point string that addresses the request. Without
        // it, learning fails right away.
        Endpoint point1 = rf.getDevicePoint("4", "2");
        if (point1 != null)
            point = point1.getPoint();
        // Only one learn may be pending. The flag is set before sending and reset by either
        // callback.
        if (isStudy) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
            return;
        }
        ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING));
        isStudy = true;
        if (point != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "dev.rf.sty");
            // Copies dev and lin into finals so the callback updates this dialog's device and
            // button, even if showStudy later replaces the fields.
            final Device target = dev;
            final TextView learnButton = lin;
            map.put("id", rf.getId());
            map.put("point", point);
            SendTask task = new SendTask(map, new XlinkPacketListener() {
                @Override
                public void onTimeout() {
                    isStudy = false;
                    ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING_OVERTIME));
                }

                @Override
                public void onReceive(String packet) {
                    isStudy = false;
                    try {
                        PacketParse pp = new PacketParse(packet);
                        // A return code of 0 with a non-empty value is taken as a learned code.
                        // Anything else shows the failure with its description.
                        if (pp.getRet() == 0 && !pp.getValue().equals("")) {
                            // A code already bound to another device is refused, and the device is
                            // left unchanged.
                            if (SecurityManage.getInstance().getRFCodeIsExist(pp.getValue())) {
                                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_BIND_OTHER));
                                return;
                            }
                            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_SUCCESSED));
                            learnButton.setVisibility(View.GONE);
                            // mac now holds the RF device's id, and networkSendRF finds that
                            // device again through this value.
                            target.setMac(rf.getId());
                            target.setF2(pp.getValue());
                            // Saves the new mac and F2 to the network.
                            NetWorkManage.NetWorkUpdataDevice(null, target, null, 0, null);
                        } else {
                            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_FAILED) + pp.getDesc());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            XlinkAgent.sendTask(task);
        } else {
            isStudy = false;
            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARN_FAILED));
        }
    }

    /**
     * Replays the learned code in device's F2 through the RF device whose id is stored in its mac.
     * The RF device must exist, be in the same group, be online and have the "4","2" endpoint.
     * Each failed check shows a message and sends nothing.
     */
    public void networkSendRF(Device device) {
        Device device1 = DeviceManage.getInstance().inquireIDgetDevice(device.getMac());
        // Moving either device to another room after learning counts as unbound.
        if (device1 == null || device1.getGroupid() != device.getGroupid()) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_NOT_BINDED));
            return;
        }
        if (!device1.isOnline()) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_BINDED_OFFLINE));
            return;
        }
        String point = null;
        Endpoint point1 = device1.getDevicePoint("4", "2");
        if (point1 != null)
            point = point1.getPoint();
        if (point == null) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_BINDED_NOPOINT));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "dev.universal.ctrl");
        map.put("id", device1.getId());
        map.put("point", point);
        map.put("value", device.getF2());
        SendTask task = new SendTask(map, new XlinkPacketListener() {
            // A timeout gives no feedback. Only a reply shows a success or failure message.
            @Override
            public void onTimeout() {
            }

            @Override
            public void onReceive(String packet) {
                try {
                    PacketParse pp = new PacketParse(packet);
                    if (pp.getRet() == 0)
                        ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_CTRL_SUCCESSED));
                    else
                        ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_CTRL_FAILED) + pp.getDesc());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        XlinkAgent.sendTask(task);
    }


    @Override
    public void onClick(View v) {
        // Candidates come from the group saved on the device, not from a room newly picked in the
        // grid and not yet saved.
        if (v.getId() == R.id.security_study) {
            ArrayList<Device> rFdevices = DeviceManage.getInstance().getRFdevices(dev.getGroupid());
            if (rFdevices.size() == 0) {
                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_NOT_INROOM));
                return;
            }
            // With exactly one candidate, learning starts at once without the chooser.
            if (rFdevices.size() > 1)
                showSelete(rFdevices);
            else
                Devicestudy(rFdevices.get(0));
        } else if (v.getId() == R.id.dialog_edit_device_qd) {
            String trim = edit_device_name.getText().toString().trim();
            if (trim.length() == 0) {
                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NAME_EMPTY));
                return;
            }
            // The dialog closes before the change check, so saving without changes still closes
            // it.
            editDevice.dismiss();
            // Joins the scene ids with commas, then drops the trailing comma. For example, [4, 9]
            // gives "4,9," and then "4,9".
            StringBuffer sb = new StringBuffer();
            for (Integer i : seleScene) {
                sb.append(i + "");
                sb.append(",");
            }
            if (sb.length() != 0)
                sb.delete(sb.length() - 1, sb.length());
            // Skips the network update when the name, room and scene string all match the stored
            // values. Ids are joined in list order, so the same scenes in a different order count
            // as a change.
            if (trim.equals(dev.getName()) &&
                    seleroomid == dev.getGroupid() && sb.toString().equals(dev.getF1()))
                return;
            dev.setName(trim);
            dev.setGroupid(seleroomid);
            dev.setF1(sb.toString());
            NetWorkManage.NetWorkUpdataDevice(null, dev, null, 0, null);
        } else if (v.getId() == R.id.dev_edit_ico) {
            // Opens the icon picker for this device, anchored to the tapped icon.
            DeviceIcon.getInstance().show(v, dev, con);

        } else if (v.getId() == R.id.select) {
            // Switches between the room grid and the scene grid. It swaps the hint and button
            // labels so the button always names the other grid.
            if (is_visible_Room_grid) {
                tips.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_SCENE));
                roomGridView.setVisibility(View.GONE);
                sceneGridView.setVisibility(View.VISIBLE);
                select.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_ROOM));
                is_visible_Room_grid = false;
            } else {
                is_visible_Room_grid = true;
                tips.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_IN_AREA));
                select.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CHOOSE_SCENE));
                roomGridView.setVisibility(View.VISIBLE);
                sceneGridView.setVisibility(View.GONE);
            }
        }
    }

}
