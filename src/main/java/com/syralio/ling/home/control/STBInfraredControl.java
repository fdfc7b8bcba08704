/*
 * Shows a set-top-box infrared remote dialog and learns or sends its button codes through a
 * transcoder device. showControl resolves the box, then either reopens it with the transcoder
 * saved in its Mac field (when both share a group) or picks a transcoder from the room and enters
 * learning mode. Every button in the dialog goes through one click listener to infraredControl. In
 * learning mode a press sends a study request via XlinkAgent, and a non-empty reply merges the
 * code slot into the box's F3 JSON array; otherwise the code stored in F3 is sent. The box, the
 * room device list and the learning flag are static and reset by getInstance, so a fresh
 * showControl needs a real device id.
 */
package com.syralio.ling.home.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.DeviceListAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机顶盒红外
 */
public class STBInfraredControl {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static STBInfraredControl instance;
    /**
     * The set-top box being controlled. Its F3 holds a JSON array of single-key objects mapping
     * button ids to learned code slots, and its Mac holds the id of the transcoder that learned
     * them.
     */
    private static Device infraredDev;
    /**
     * Room device list from the last learning setup; getInstance clears it.
     */
    private static ArrayList<Device> devices;
    private Context context;
    private CustomDialog sele;
    private GridView select_listv;
    /**
     * Candidate transcoders in the room, those with ptype "4" and ctype "1". The selection grid's
     * positions index this same list.
     */
    private ArrayList<Device> hwid;
    /**
     * True while button presses learn codes instead of sending them; the study label toggles it.
     */
    private static boolean learnMode;

    private static TextView tvStudyStatus;
    /**
     * Current control dialog, closed when learning cannot start or the mismatch prompt is
     * cancelled.
     */
    private static CustomDialog inferDevice;
    private static TextView tvTitle;
    private String devname;
    /**
     * Transcoder used to learn and send; infraredControl refuses presses while it is null or
     * offline.
     */
    private Device devtranscoder;
    /**
     * Kept so the relearn path can call showControl again for the same room.
     */
    int roomid;

    /**
     * Resets the static box, device list and learning flag on every call so an earlier dialog's
     * state does not carry over; instance fields such as devtranscoder and hwid keep their values.
     */
    public static STBInfraredControl getInstance() {
        if (instance == null) {
            instance = new STBInfraredControl();
        }
        infraredDev = null;
        devices = null;
        learnMode = false;
        return instance;
    }

    private STBInfraredControl() {

    }

    /**
     * 有多个转码器时显示转码器选择列表
     */
    private void showSelete() {
        // Learning is forced on because this picker is only reached when the box has no saved
        // codes.
        learnMode = true;
        sele = new CustomDialog(context, Constant.sw1, Constant.sh1,
                R.layout.select_transcoder, R.style.Theme_dialog);
        sele.show();
        select_listv = sele.findViewById(R.id.select_listv);
        // The adapter shows hwid, so the clicked position maps straight back to a transcoder.
        DeviceListAdapter adapter = new DeviceListAdapter(context, hwid);
        select_listv.setAdapter(adapter);
        select_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen transcoder becomes current before the control dialog opens, so
                // presses learn against it.
                devtranscoder = hwid.get(position);
                sele.dismiss();
                showInfrared();
            }
        });

    }

    /**
     * 提示转码器不匹配，可选择重新学习
     */
    private void showDialog() {
        // Shown when saved codes name a transcoder that no longer exists or sits in another group.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.ROOM_NOT_MATCH));
        builder.setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS));
        builder.setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.LEARN_AGAIN),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing F3 and Mac and pushing the device makes the following
                        // showControl find no learned codes and take the learning branch for
                        // roomid.
                        infraredDev.setF3("");
                        infraredDev.setMac("");
                        NetWorkManage.NetWorkUpdataDevice(null, infraredDev, null, 0, null);
                        // "重新学习" is passed as the id, so the lookup is skipped and the held
                        // device is reopened.
                        showControl("重新学习", context, roomid);
                    }
                });
        builder.setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also closes any open control dialog, since its saved
                        // transcoder cannot be used.
                        dialog.dismiss();
                        if (inferDevice != null)
                            inferDevice.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 控制显示
     */
    public void showControl(String id, Context _context, int roomid) {

        // A null id stops here before context, roomid or the held box change.
        if (id == null) {
            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEV_CANT_NULL));
            return;
        }
        context = _context;
        this.roomid = roomid;
        // Except on relearn, the box is looked up by id and replaces the held one.
        if (!id.equals("重新学习"))
            infraredDev = DeviceManage.getInstance().inquireIDgetDevice(id);// 拿到的是机顶盒
        devname = infraredDev.getName();// 红外设备的名称

        // A non-empty F3 means codes were learned, and Mac then holds the transcoder id written by
        // NetWorkStudyInf.
        if (null != infraredDev.getF3() && !infraredDev.getF3().equals("")) {// 如果已经学习过，则对该转码器有所保存
            devtranscoder = DeviceManage.getInstance().inquireIDgetDevice(infraredDev.getMac());// 拿到转码器
            if (devtranscoder != null) {// 存在
                // Offline only warns here; the dialog still opens, and infraredControl refuses
                // each press later.
                if (!devtranscoder.isOnline()) {
                    ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.DEVICE_OFFLINE));
                }
                // Example: box and transcoder both in group 3 opens the dialog in sending mode; a
                // transcoder in group 5 opens the relearn prompt instead.
                if (infraredDev.getGroupid() == devtranscoder.getGroupid()) {// 判断是否处于同一个房间组

                    learnMode = false;
                    showInfrared();
                } else {
                    showDialog();
                    ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.INFRARED_ID_NOT_MATCH));
                }
            } else {
                showDialog();
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.INFRARED_NOT_EXIST));
            }
        } else {// 需要进行学习
            // Without a room there is no list to pick a transcoder from, so learning cannot start.
            if (roomid == 0) {
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.INFRARED_NOT_LEARN));
                return;
            }
            devices = RoomManage.getInstance().getContentTRoomDevice(roomid);// 同房间设备集合
            hwid = new ArrayList<Device>();
            // Keeps only devices whose ptype is "4" and ctype is "1" as transcoder candidates.
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getPtype().equals("4")) {

                    if (devices.get(i).getCtype().equals("1")) {
                        hwid.add(devices.get(i));// 将所有的同类设备存储
                    }
                }
            }
            // Zero candidates closes any dialog, one is used directly, and more opens the picker.
            // Example: two candidates lead to showSelete.
            if (hwid.size() == 0) { // 没有转换器
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.NO_INFRARED_INROOM));
                if (inferDevice != null)
                    inferDevice.dismiss();
            } else if (hwid.size() == 1) {// 只有一个转换器
                // The transcoder is looked up again by id through DeviceManage rather than taken
                // from the room list entry.
                devtranscoder = DeviceManage.getInstance().inquireIDgetDevice(hwid.get(0).getId());// 赋值转码器
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.IN_STUDY_MODE));
                learnMode = true;
                showInfrared();
            } else {// 有多个转换器
                showSelete();
            }
        }
    }

    /**
     * 显示控制界面
     */
    private CustomDialog showInfrared() {

        // Portrait uses a sized layout with its own back button and title; landscape wraps content
        // and sets no title.
        if (MainActivity.isPort) {
            inferDevice = new CustomDialog(context, Constant.sw1, Constant.sh1,
                    R.layout.dialog_controltv_box_port, R.style.Theme_dialog);
            inferDevice.findViewById(R.id.fill_dialog_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inferDevice.dismiss();
                        }
                    });
            tvTitle = inferDevice.findViewById(R.id.fill_dialog_title);
            // devname was captured from the box in showControl.
            tvTitle.setText("控制-" + devname);
        } else {
            inferDevice = new CustomDialog(context,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_controltv_box, R.style.Theme_dialog);
        }
        inferDevice.show();

        // All ten controls share one listener, which maps each view id to a button key.
        tvStudyStatus = inferDevice.findViewById(R.id.tv_study);
        tvStudyStatus.setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_but_top).setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_but_below).setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_but_left).setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_but_right).setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_onoff).setOnClickListener(listener);
        inferDevice.findViewById(R.id.tv_but_ok).setOnClickListener(listener);
        inferDevice.findViewById(R.id.menu).setOnClickListener(listener);
        inferDevice.findViewById(R.id.home).setOnClickListener(listener);
        inferDevice.findViewById(R.id.back).setOnClickListener(listener);

        // The label reflects the mode at the moment the dialog opens.
        if (learnMode) {
            tvStudyStatus.setText(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
        } else {
            tvStudyStatus.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_LEARN));
        }
        return inferDevice;
    }

    /**
     * True while a study request awaits its reply or timeout; NetWorkStudyInf refuses new requests
     * meanwhile.
     */
    boolean isStudy = false;

    /**
     * 开始控制逻辑 -发送命令
     */
    private void infraredControl(String butId) {
        // Both checks run before any mode logic, so a missing or offline transcoder blocks
        // learning and sending alike.
        if (devtranscoder == null) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.STB_NO_TRANSCODER));
            return;
        }
        if (!devtranscoder.isOnline()) {
            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_TRANSCODER_OFFLINE));
            return;
        }
        String point = null;
        // The transcoder endpoint of type "4","1" gives the port address. Without it, learning is
        // refused and sending only shows a toast.
        Endpoint point2 = devtranscoder.getDevicePoint(
                "4", "1");
        if (null != point2) {
            point = point2.getPoint();
        }
        // With an existing F3, a button learned before reuses its stored code and does not advance
        // F1. A new button, or any button without F3, uses the transcoder's F1, with "1" when F1
        // is empty.
        if (learnMode) {
            String f1 = "";
            if (null != point) {// 有地址
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING2));
                Log.d("学习", Session.getInstance().getCurrentActivity().getString(R.string.RF_START_LEARNING2));
                boolean f1Updata = true;
                if (null != infraredDev.getF3()
                        && !infraredDev.getF3().equals("")) {
                    // A JSON parse failure is only printed and f1 stays empty, so the press falls
                    // back to the transcoder's F1.
                    try {
                        JSONArray jArray = new JSONArray(
                                infraredDev.getF3());
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObj = jArray.getJSONObject(i);
                            if (jsonObj.has(butId)) { // 是否曾经学习过
                                f1 = jsonObj.getString(butId);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Example: F3 is [{"btn_1":"7"}]. Pressing btn_1 reuses "7" with f1Updata false.
                // Pressing btn_2 with transcoder F1 "12" uses "12" with f1Updata true.
                if (f1.equals("")) {
                    f1Updata = true;
                    f1 = devtranscoder.getF1();
                    if (f1.equals("")) {
                        f1 = "1";
                    }
                } else {
                    f1Updata = false;
                }
                NetWorkStudyInf(point, butId, f1, f1Updata);

            } else {
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_NO_POINT_NO_LEARN));
                Log.d("学习", "该转码器无端口号，无法学习");
            }
        } else {// 不在学习模式
            // Sending needs both a port and learned codes; otherwise the final else reports which
            // one is missing.
            if (point != null && null != infraredDev.getF3()
                    && !infraredDev.getF3().equals("")) {// 曾经学习过
                try {
                    JSONArray jArray = new JSONArray(
                            infraredDev.getF3());
                    boolean flag = true;
                    // The loop does not stop at a match, so every object holding butId sends its
                    // code.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        if (jsonObj.has(butId)) { // 是否存在
                            flag = false;
                            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_START_CTRL));
                            NetWorkManage.NetWorksendInf(
                                    devtranscoder.getId(),
                                    jsonObj.getString(butId), point);
                        }

                    }
                    // No object held butId, so this button was never learned.
                    if (flag) {
                        ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_NOT_LEARN));// 该操作未学习

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (point == null) {
                    ToastUtil.make("point==null" + point);
                } else {
                    ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_NOT_LEARN)
                            + point);
                }
            }
        }
    }

    /**
     * 发送红外学习请求，成功后保存学习结果
     */
    public void NetWorkStudyInf(final String Point, final String butID, final String value, final boolean issend) {
        // Builds a "dev.inf.sty" request carrying the transcoder id, port and the slot value
        // converted by Control.getStudylInfraredCode.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "dev.inf.sty");
        map.put("id", devtranscoder.getId());
        map.put("point", Point);
        map.put("value", Control.getStudylInfraredCode(value));
        // The reply updates the device and transcoder that were current when this request was sent.
        final Device infraredDev = STBInfraredControl.infraredDev;
        final Device devtranscoder = this.devtranscoder;
        // A second press while a study is pending only shows a toast; the map built above is
        // discarded.
        if (isStudy) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
            return;
        }
        // Set before sending; onReceive and onTimeout clear it.
        isStudy = true;
        XlinkAgent.sendTask(new SendTask(map,
                new XlinkPacketListener() {
                    @Override
                    public void onReceive(String packet) {
                        // Cleared on any reply, successful or not, so the user can retry.
                        isStudy = false;
                        try {
                            PacketParse packetParse = new PacketParse(
                                    packet);
                            // Only ret 0 is handled; any other ret leaves F3 and F1 unchanged with
                            // no message.
                            if (packetParse.getRet() == 0) {
                                try {
                                    JSONObject obj;
                                    JSONArray jArray;
                                    boolean flag;
                                    System.out.println("f3="
                                            + infraredDev
                                            .getF3());
                                    System.out.println("getValue=="
                                            + packetParse.getValue());
                                    // An empty reply value saves nothing and does not advance F1.
                                    if (null == packetParse
                                            .getValue()
                                            || packetParse.getValue()
                                            .equals("")) {
                                        ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_NULL_LEARN_AGAIN));
                                        return;
                                    } else {
                                        ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.learning_success));
                                    }
                                    // The stored code is the request's slot value, not the reply's
                                    // value, which is only checked for emptiness. Example: F3
                                    // [{"btn_1":"7"}] after learning btn_2 with "12" becomes
                                    // [{"btn_1":"7"},{"btn_2":"12"}]; relearning btn_1 with "9"
                                    // replaces "7" in place.
                                    if (null != infraredDev
                                            .getF3()
                                            && !infraredDev
                                            .getF3()
                                            .equals("")) {
                                        jArray = new JSONArray(
                                                infraredDev
                                                        .getF3());
                                        flag = false;
                                        for (int i = 0; i < jArray
                                                .length(); i++) {
                                            JSONObject jsonObj = jArray
                                                    .getJSONObject(i);
                                            if (jsonObj.has(butID)) { // 是否曾经学习过
                                                flag = true;
                                                jsonObj.put(butID,
                                                        value);

                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            obj = new JSONObject();
                                            obj.put(butID, value);
                                            jArray.put(obj);
                                        }
                                    } else {
                                        jArray = new JSONArray();
                                        obj = new JSONObject();
                                        obj.put(butID, value);
                                        jArray.put(obj);
                                    }

                                    // issend is true only when the slot came from the transcoder's
                                    // F1, so F1 is moved on through setF1IndexPlus and pushed.
                                    // Reusing a button's old slot leaves F1 as is.
                                    if (issend) {
                                        devtranscoder
                                                .setF1IndexPlus();
                                        NetWorkManage
                                                .updataF1Device(
                                                        devtranscoder
                                                                .getF1(),
                                                        devtranscoder);
                                    }

                                    // Writing the transcoder id into Mac is what lets showControl
                                    // find this transcoder next time.
                                    infraredDev
                                            .setMac(devtranscoder
                                                    .getId()); // 设置为转码器ID
                                    infraredDev
                                            .setF3(jArray
                                                    .toString());

                                    // Pushes the box's new Mac and F3 so the learned codes
                                    // persist.
                                    NetWorkManage
                                            .NetWorkUpdataDevice(
                                                    null,
                                                    infraredDev,
                                                    null,
                                                    0,
                                                    null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout saves nothing and clears isStudy so the press can be repeated.
                        isStudy = false;
                        ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.STB_LEARN_OVERTIME));
                    }
                }));

    }

    /**
     * The study label flips learnMode and its text. The other controls send the keys btn_1 to
     * btn_5 and but_6 to but_9, which are the keys stored in F3, so changing them would leave
     * learned codes unreachable.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_study) {
                if (learnMode) {
                    tvStudyStatus.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_LEARN));
                } else {
                    tvStudyStatus.setText(Session.getInstance().getCurrentActivity().getString(R.string.RF_LEARNING));
                }
                learnMode = !learnMode;
            } else if (v.getId() == R.id.tv_but_top) {// 上
                infraredControl("btn_1");

            } else if (v.getId() == R.id.tv_but_below) {// 下
                infraredControl("btn_2");
            } else if (v.getId() == R.id.tv_but_left) {// 左
                infraredControl("btn_3");
            } else if (v.getId() == R.id.tv_but_right) {// 右
                infraredControl("btn_4");
            } else if (v.getId() == R.id.tv_onoff) {// 开关
                infraredControl("btn_5");
            } else if (v.getId() == R.id.tv_but_ok) {// ok
                infraredControl("but_6");
            } else if (v.getId() == R.id.menu) {// 菜单
                infraredControl("but_7");
            } else if (v.getId() == R.id.home) {
                infraredControl("but_8");
            } else if (v.getId() == R.id.back) {
                infraredControl("but_9");
            }

        }
    };

}
