/*
 * Drives a dialog-based air-conditioner remote that sends command strings through an IR transcoder
 * device using XlinkAgent. In control mode each press is sent at once; in scene mode the presses
 * are collected into a list that is saved as a scene device's point status. showAcControl is the
 * entry point. It resets the per-dialog state on the shared singleton, then opens either the
 * control dialog or, when the device lacks a model code or transcoder id, a brand-learning dialog.
 * In the learning dialog the user picks a brand from a table loaded from the "brand" asset, steps
 * through that brand's candidate model codes and confirms one, which is written back into the
 * device. Commands have the form "field:value:8:8", and getdescribe and parseList turn a stored
 * list back into readable text.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.PopuserListAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Also acts as the click listener for the learning dialog's buttons. All dialog state lives in one
 * shared instance, so opening a new flow overwrites the state of the previous one.
 */
public class AcDevControl implements View.OnClickListener {
    /**
     * Scene entry being edited when type is not 0; it is cast from the same object that is also
     * stored as device.
     */
    SceneDevice scenedev;

    private View.OnClickListener listener;
    private View.OnClickListener sceneListener;

    private Device device;

    private static AcDevControl instance;
    private CustomDialog controlDialog;
    private CustomDialog acStudyDialog;
    private Context con;
    private TextView count;
    private RelativeLayout tempBGColor;
    private RelativeLayout select_brand;
    private String brand;
    private PopupWindow selectPop;
    private ListView brand_lv;
    private PopuserListAdapter listAdapter;
    private TextView pinpai;
    /**
     * Maps each fixed command string to a readable label; getdescribe fills it on first use.
     */
    private HashMap<String, String> describeMap = new HashMap<String, String>();
    private String devname;
    private static TextView tvTitle;
    /**
     * True once degreeList holds a temperature entry, so later temperature presses replace that
     * entry instead of adding a second one.
     */
    private boolean tempSelected=false;

    /**
     * Brand names in the order of the asset lines, used as the popup rows; static, so the table is
     * loaded once and reused.
     */
    public static ArrayList<String> deAy;
    /**
     * Candidate model codes of the chosen brand; null until a brand is picked, which the learning
     * dialog's onClick checks.
     */
    public static ArrayList<Integer> codes;
    /**
     * Model code currently being tried; it is written to the device's F3 on confirm.
     */
    public static int code = -1;
    /**
     * Commands being edited for a scene; null in control mode, built in showAcDialog for the scene
     * modes.
     */
    ArrayList<String> degreeList;
    /**
     * Brand name to its list of candidate codes, parsed by getACtype.
     */
    public static HashMap<String, ArrayList<Integer>> hashMap;

    /**
     * The command strings below are compared by equals in degreeList and describeMap, so adding
     * and removing must use these same constants.
     */
    final String on = "4:ff:8:8";
    final String off = "4:00:8:8";
    final String fs_gao = "7:3:8:8";
    final String fs_zhong = "7:2:8:8";
    final String fs_di = "7:1:8:8";
    final String pattern_self = "5:00:8:8";
    /**
     * Derived by replacing the "00" value: "5:00:8:8" becomes "5:01:8:8"; the next two give
     * "5:02:8:8" and "5:04:8:8".
     */
    final String pattern_refrigeration = this.pattern_self.replace("00", "01");
    final String pattern_xeransis = this.pattern_self.replace("00", "02");
    final String pattern_hot = this.pattern_self.replace("00", "04");
    TextView degree;

    /**
     * Private so that getInstance is the only way to create the object; builds the shared listener
     * for the control buttons and the one for the scene bar.
     */
    private AcDevControl() {
        this.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only control mode needs an online transcoder; scene mode just stores the
                // commands, so a missing zmDev is allowed there.
                if (AcDevControl.this.isControl && ((AcDevControl.this.zmDev == null) || (!AcDevControl.this.zmDev.isOnline()))) {
                    ToastUtil.tips(AcDevControl.this.con.getString(R.string.AC_TRANSCODER_OFFLINE));
                    return;
                }

                String ss = null;
                if (v.getId() == R.id.ac_oNandOff) {
                    // powerOn holds the command the next press will send, not the known state of
                    // the unit; it starts true, so the first press sends on and then flips.
                    if (AcDevControl.this.powerOn) {
                        AcDevControl.this.tempBGColor.setBackgroundColor(Color.parseColor("#0099ff"));
                        ss = AcDevControl.this.on;
                    } else {
                        AcDevControl.this.tempBGColor.setBackgroundColor(Color.parseColor("#919191"));
                        ss = AcDevControl.this.off;
                    }

                    AcDevControl.this.powerOn = (!AcDevControl.this.powerOn);
                } else if (v.getId() == R.id.wendu_add) {
                    // A press at 33 does nothing and subtract stops at 16, so the values produced
                    // by these buttons stay within 16..33 even when the stored start value was 15
                    // or 34.
                    if (AcDevControl.this.intwd > 32) {
                        return;
                    }

                    AcDevControl.this.intwd += 1;
                    // For example, intwd 26 gives "06:26:8:8".
                    ss = new StringBuffer().append("06:").append(AcDevControl.this.intwd + ":").append("8:8").toString();
                    AcDevControl.this.wd_text.setText(new StringBuilder().append(AcDevControl.this.con.getString(R.string.AC_TEMP)).append(":").append(AcDevControl.this.intwd).append("℃").toString());
                } else if (v.getId() == R.id.wendu_subtract) {
                    if (AcDevControl.this.intwd < 17) {
                        return;
                    }

                    AcDevControl.this.intwd -= 1;
                    ss = new StringBuffer().append("06:").append(AcDevControl.this.intwd + ":").append("8:8").toString();
                    AcDevControl.this.wd_text.setText(new StringBuilder().append(AcDevControl.this.con.getString(R.string.AC_TEMP)).append(":").append(AcDevControl.this.intwd).append("℃").toString());
                } else if (v.getId() == R.id.fs_gao) {
                    ss = "7:3:8:8";
                } else if (v.getId() == R.id.fs_zhong) {
                    ss = "7:2:8:8";
                } else if (v.getId() == R.id.fs_di) {
                    ss = "7:1:8:8";
                } else if (v.getId() == R.id.pattern_hot) {
                    ss = AcDevControl.this.pattern_hot;
                } else if (v.getId() == R.id.pattern_dry) {
                    ss = AcDevControl.this.pattern_xeransis;
                } else if (v.getId() == R.id.pattern_cold) {
                    ss = AcDevControl.this.pattern_refrigeration;
                } else if (v.getId() == R.id.pattern_self) {
                    ss = AcDevControl.this.pattern_self;
                }

                // Scene mode: edit degreeList and its summary text instead of sending anything.
                if (!isControl) {
                    if (!ss.startsWith("06:")) {
                        // Keeps power on and power off from both appearing; pressing on removes
                        // off, then the toggle below adds on, or removes it if it was already
                        // there.
                        if ((ss.equals(AcDevControl.this.on)) && (AcDevControl.this.degreeList.contains(AcDevControl.this.off))) {
                            AcDevControl.this.degreeList.remove(AcDevControl.this.off);
                        }

                        if ((ss.equals(AcDevControl.this.off)) && (AcDevControl.this.degreeList.contains(AcDevControl.this.on))) {
                            AcDevControl.this.degreeList.remove(AcDevControl.this.on);
                        }

                        // All fan entries, and below all mode entries, are removed first, so the
                        // contains check finds nothing and the press always replaces the earlier
                        // choice: [on, "7:3:8:8"] plus a low-fan press gives [on, "7:1:8:8"].
                        if (ss.startsWith("7:")) {
                            AcDevControl.this.degreeList.remove(AcDevControl.this.fs_gao);
                            AcDevControl.this.degreeList.remove(AcDevControl.this.fs_di);
                            AcDevControl.this.degreeList.remove(AcDevControl.this.fs_zhong);
                        }

                        if (ss.startsWith("5:")) {
                            AcDevControl.this.degreeList.remove(AcDevControl.this.pattern_self);
                            AcDevControl.this.degreeList.remove(AcDevControl.this.pattern_refrigeration);
                            AcDevControl.this.degreeList.remove(AcDevControl.this.pattern_xeransis);
                            AcDevControl.this.degreeList.remove(AcDevControl.this.pattern_hot);
                        }

                        if (AcDevControl.this.degreeList.contains(ss))
                            AcDevControl.this.degreeList.remove(ss);
                        else {
                            AcDevControl.this.degreeList.add(ss);
                        }
                    } else {
                        // The same range check is used for sending, so a stored temperature
                        // outside 15..33 is neither added nor sent.
                        if ((AcDevControl.this.intwd < 15) || (AcDevControl.this.intwd > 33)) {
                            return;
                        }

                        // The earlier temperature entry is swapped for the new one, which moves it
                        // to the end: [on, "06:25:8:8"] plus an add press gives [on, "06:26:8:8"].
                        if(AcDevControl.this.tempSelected){
                            AcDevControl.this.degreeList.remove(AcDevControl.this.temp);
                            AcDevControl.this.degreeList.add(ss);
                            AcDevControl.this.temp = ss;
                        }else{
                            AcDevControl.this.degreeList.add(ss);
                            AcDevControl.this.temp = ss;
                            AcDevControl.this.tempSelected=true;
                        }
                    }

                    AcDevControl.this.degree.setText("" + AcDevControl.this.parseList(AcDevControl.this.degreeList));
                    return;
                }

                // Control mode: a temperature command is also stored through updateWD, so the next
                // dialog opens at the last temperature sent.
                if (!ss.startsWith("06:")) {
                    AcDevControl.this.NetWorkAc(ss, AcDevControl.this.point);
                } else {
                    if ((AcDevControl.this.intwd < 15) || (AcDevControl.this.intwd > 33)) {
                        return;
                    }

                    AcDevControl.this.NetWorkAc(ss, AcDevControl.this.point);
                    AcDevControl.this.updateWD(AcDevControl.this.intwd);
                }
            }
        };
        this.sceneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 adds the device to the scene; any other non-zero type updates an existing
                // scene entry.
                if (v.getId() == R.id.add_scene_dev_qd) {
                    if (AcDevControl.this.type == 2) {
                        AcDevControl.this.AcScDevAdd();
                    } else
                        AcDevControl.this.updateAcScDev();
                } else if (v.getId() == R.id.cancel) {
                    AcDevControl.this.controlDialog.dismiss();
                } else if (v.getId() == R.id.clean) {
                    // Resetting tempSelected here matters; otherwise the next temperature press
                    // would try to remove an entry that was already cleared.
                    AcDevControl.this.degreeList.clear();
                    AcDevControl.this.tempSelected=false;
                    AcDevControl.this.degree.setText("");
                }
            }
        };
    }

    /**
     * The exact temperature string now in degreeList, kept so that it can be removed when it is
     * replaced.
     */
    private String temp = null;

    /**
     * Besides returning a label, it records the entry and sets tempSelected. Because parseList
     * calls it while showing a saved scene list, a stored temperature such as "06:24:8:8" (shown
     * as "温度：24") becomes the one the next press replaces. A bare "06" throws inside the try, is
     * logged and returns null.
     */
    public String getTemp(String temp) {
        String[] acStrings = temp.split(":");
        String descirbe = null;

        try {
            if ((acStrings.length != 0) && (acStrings[0].equals("06"))) {
                tempSelected=true;
                descirbe = "温度：" + acStrings[1];
                this.temp = temp;
            }
        } catch (Exception e) {
            Log.e("AcDevControl", "获取温度格式不对：" + temp);
        }

        return descirbe;
    }

    /**
     * Creates the instance on the first call; later calls return the same object, so its fields
     * carry over between dialogs until showAcControl resets them.
     */
    public static AcDevControl getInstance() {
        if (instance == null) {
            instance = new AcDevControl();
        }
        return instance;
    }

    /**
     * The map is built once with whatever con holds on the first call, so showAcControl must have
     * set a context first. A value not in the map is tried as a temperature, and anything else
     * gives an empty string.
     */
    public String getdescribe(String value) {
        if (this.describeMap.size() == 0) {
            this.describeMap.put(this.on, this.con.getString(R.string.TURN_ON_AC));
            this.describeMap.put(this.off, this.con.getString(R.string.TURN_OFF_AC));
            this.describeMap.put(this.fs_gao, this.con.getString(R.string.FAN_HIGH));
            this.describeMap.put(this.fs_zhong, this.con.getString(R.string.FAN_MID));
            this.describeMap.put(this.fs_di, this.con.getString(R.string.FAN_LOW));
            this.describeMap.put(this.pattern_self, this.con.getString(R.string.AC_AUTO));
            this.describeMap.put(this.pattern_refrigeration, this.con.getString(R.string.AC_COOL));
            this.describeMap.put(this.pattern_hot, this.con.getString(R.string.AC_HOT));
            this.describeMap.put(this.pattern_xeransis, this.con.getString(R.string.AC_DRY));
        }

        String describe = this.describeMap.get(value);
        if (describe == null) {
            describe = getTemp(value);
        }

        if (describe == null) {
            describe = "";
        }

        return describe;
    }

    /**
     * 0 for direct control, 2 to add a scene device, any other value to update one.
     */
    int type;
    /**
     * Transcoder device that receives the commands, found through the device's Mac or, in
     * addACstudy, through the room.
     */
    Device zmDev;
    /**
     * Transcoder endpoint id sent with each command and used as the prefix in the scene point
     * status.
     */
    String point;
    /**
     * Temperature stepped by the learning dialog's buttons; reset to 25 on each open and not
     * bounded.
     */
    int study_intwd;

    /**
     * Resets the state left by any earlier dialog before deciding which dialog to open. For a
     * non-zero type, obj must be castable to both Device and SceneDevice.
     */
    public void showAcControl(int type, Context context, Object obj) {
        this.tempSelected=false;
        this.con = context;
        this.device = ((Device) obj);
        this.zmDev = null;
        this.point = null;
        this.study_intwd = 25;
        this.degreeList = null;
        this.type = type;
        this.powerOn = true;
        this.brandIndex = 0;
        if (type == 0)
            this.isControl = true;
        else {
            this.isControl = false;
        }
        if (type != 0)
            this.scenedev = ((SceneDevice) obj);
        this.devname = this.device.getName();
        // Confirming in the learning dialog sets F3 to the model code and Mac to the transcoder
        // id, so if either is missing the device has not been set up yet.
        if ((this.device.getF3() == null) || (this.device.getF3().equals("")) || (this.device.getMac() == null) || (this.device.getMac().equals(""))) {
            if (type == 0)
                addACstudy();
            else
                ToastUtil.make(this.con.getString(R.string.NO_AC_MODEL));
        } else
            showAcDialog();
    }

    /**
     * Updates the local copy and sends a device.update with only f1; no reply is handled.
     */
    private void updateWD(int wd) {
        this.device.setF1(wd + "");
        HashMap map = new HashMap();
        HashMap value = new HashMap();
        value.put("f1", wd + "");
        map.put("type", "device.update");
        map.put("id", this.device.getId());
        map.put("value", JsonPut.getObject(value));
        XlinkAgent.sendTask(new SendTask(map));
    }

    /**
     * Joins the labels with a comma after each one: [on, low fan] gives "<on label>,<low label>,",
     * and an empty list gives "".
     */
    public String parseList(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        for (String s : list) {
            sb.append(getdescribe(s));
            sb.append(",");
        }
        return sb.toString();
    }

    int intwd;
    TextView wd_text;
    private boolean isControl = false;

    private void showAcDialog() {
        // Portrait and landscape use different layouts; only the portrait one has a title and back
        // button.
        if (MainActivity.isPort) {
            this.controlDialog = new CustomDialog(this.con, Constant.sw1, Constant.sh1, R.layout.dialog_airconditioning_port, R.style.Theme_dialogw);

            this.controlDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AcDevControl.this.controlDialog.dismiss();
                }
            });
            tvTitle = (TextView) this.controlDialog.findViewById(R.id.fill_dialog_title);
            tvTitle.setText("控制-" + devname);
        } else {
            this.controlDialog = new CustomDialog(this.con, -2, -2, R.layout.control_aircondition, R.style.Theme_dialog);
        }
        this.controlDialog.show();

        LinearLayout layout = (LinearLayout) this.controlDialog.findViewById(R.id.ac_top);
        this.tempBGColor = ((RelativeLayout) this.controlDialog.findViewById(R.id.airbg_top));
        if (type == 0) {
            layout.setVisibility(View.GONE);
        } else {
            if (scenedev != null && scenedev.getDescribe() != null) {
                // The clone is a separate list, so cancelling leaves the scene's stored list as it
                // was; sharing the strings is harmless because they are immutable.
                degreeList = (ArrayList) ((ArrayList) scenedev.getDescribe()).clone();
            }
            if (degreeList == null) degreeList = new ArrayList();
            layout.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.add_scene_dev_qd).setOnClickListener(sceneListener);
            layout.findViewById(R.id.cancel).setOnClickListener(sceneListener);
            layout.findViewById(R.id.clean).setOnClickListener(sceneListener);
            degree = (TextView) layout.findViewById(R.id.degree);
            degree.setText("" + parseList(degreeList));
        }

        wd_text = (TextView) controlDialog.findViewById(R.id.wd_text);

        this.controlDialog.findViewById(R.id.ac_oNandOff).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.wendu_add).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.wendu_subtract).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.fs_gao).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.fs_zhong).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.fs_di).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.pattern_hot).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.pattern_dry).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.pattern_cold).setOnClickListener(this.listener);
        this.controlDialog.findViewById(R.id.pattern_self).setOnClickListener(this.listener);

        // The device's Mac holds the transcoder's id, so this resolves the transcoder the device
        // was set up with.
        this.zmDev = DeviceManage.getInstance().inquireIDgetDevice(this.device.getMac());
        int wd_int = 0;
        // A stored temperature outside 15..34, or none at all, falls back to 25; for example "40"
        // shows 25.
        if ((this.device.getF1() != null) && (!this.device.getF1().equals(""))) {
            wd_int = Integer.parseInt(this.device.getF1());
            if ((wd_int < 15) || (wd_int > 34))
                this.intwd = 25;
            else {
                this.intwd = wd_int;
            }
        } else {
            this.intwd = 25;
        }

        this.wd_text.setText(this.con.getString(R.string.AC_TEMP) + "：" + this.intwd + "℃");

        if (this.type == 0) {
            // With no transcoder the dialog stays open, and every button press then shows the
            // offline toast.
            if (this.zmDev == null) {
                return;
            }
            // Endpoint "4","3" matches the ptype and ctype that addACstudy uses to recognise a
            // transcoder.
            Endpoint ed = this.zmDev.getDevicePoint("4", "3");
            if (ed != null) {
                this.point = ed.getPoint();
            }
            if (this.point == null) {
                ToastUtil.make(this.con.getString(R.string.AC_TRANSCODER_ERROR));
                addACstudy();
            } else {
                // Resends the stored model code on open, the same kind of command the learning
                // dialog sends when a candidate code is chosen.
                NetWorkAc(shortToString(this.device.getF3()), this.point);
            }

            return;
        }

        // Scene mode only needs the point when saving; a missing point is reported at that time.
        if (this.zmDev != null) {
            Endpoint ed = this.zmDev.getDevicePoint("4", "3");
            if (ed != null)
                this.point = ed.getPoint();
        }
    }

    /**
     * Builds "point=value" pairs joined by commas, starting with the model-code command unless
     * some entry starts with "02". With point "p", F3 "300" and list [on], the result is
     * "p=2:1:2c:8,p=4:ff:8:8"; the last comma is deleted.
     */
    private String getPointS(ArrayList<String> list) {
        boolean isNull = false;
        for (String s : list) {
            if (s.startsWith("02")) {
                isNull = true;
            }
        }
        StringBuffer sb = new StringBuffer();
        if (!isNull){
            sb.append(this.point);
            sb.append("=");
            sb.append(shortToString(device.getF3()));
            sb.append(",");
        }
        for (String s : list) {
            sb.append(this.point);
            sb.append("=");
            sb.append(s);
            sb.append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * The dialog is closed first, so after either error toast the user has to reopen it to try
     * again.
     */
    private void AcScDevAdd() {
        this.controlDialog.dismiss();
        if (this.degreeList.size() == 0) {
            ToastUtil.make(this.con.getString(R.string.AC_CHOOSE_FIRST));
            return;
        }
        if (this.point == null) {
            ToastUtil.make(this.con.getString(R.string.AC_NO_POINT_VALUE));
            return;
        }
        HashMap map = new HashMap();
        map.put("type", "scenedevice.add");
        // The target scene comes from the static HomeFramgent.itemScene, so it must be set before
        // confirming.
        map.put("sceneid", HomeFramgent.itemScene.getId());
        map.put("deviceid", this.device.getId());
        map.put("total", Integer.valueOf(1));
        map.put("delay", Integer.valueOf(500));
        map.put("trigger", "");
        map.put("runtime", "");
        map.put("pointstatus", getPointS(this.degreeList));

        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
            @Override
            public void onTimeout() {
                ToastUtil.make(AcDevControl.this.con.getString(R.string.ADD_SCEDEVICE_OVERLOAD));
            }

            @Override
            public void onReceive(String data) {
                try {
                    // On success the local scene entry and ScenesManage are updated to match, and
                    // the home view is refreshed; a non-zero ret only shows a toast.
                    if (new PacketParse(data).getRet() == 0) {
                        AcDevControl.this.scenedev.setPointStatus(AcDevControl.this.getPointS(AcDevControl.this.degreeList));
                        AcDevControl.this.scenedev.setDescribe(AcDevControl.this.degreeList);
                        AcDevControl.this.scenedev.setDelay(500);
                        ScenesManage.getInstance().addSceneDevs(HomeFramgent.itemScene, AcDevControl.this.scenedev);
                        new HomeFramgent().sceneListener(AcDevControl.this.scenedev, null);
                    } else {
                        ToastUtil.make(AcDevControl.this.con.getString(R.string.ADD_SCENE_FAILED));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    private void updateAcScDev() {
        this.controlDialog.dismiss();
        if (this.degreeList.size() == 0) {
            ToastUtil.make(this.con.getString(R.string.AC_CHOOSE_FIRST));

            return;
        }
        if (this.point == null) {
            ToastUtil.make(this.con.getString(R.string.AC_NO_POINT_VALUE));
            return;
        }
        final String updatepoints=getPointS(degreeList);
        // If the rebuilt status equals the stored one, no request is sent and nothing is shown.
        if (updatepoints.equals(scenedev.getPointstatus())) {
            return;
        }

        HashMap map = new HashMap();
        HashMap value = new HashMap();
        map.put("type", "scenedevice.update");
        map.put("sceneid", HomeFramgent.itemScene.getId());
        map.put("deviceid", this.scenedev.getId());

        value.put("pointstatus", updatepoints);
        map.put("value", JsonPut.getObject(value));

        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
            @Override
            public void onTimeout() {
                ToastUtil.make(AcDevControl.this.con.getString(R.string.UPDATA_SCEDEVICE_OVERLOAD));
            }

            @Override
            public void onReceive(String receiverData) {
                try {
                    if (new PacketParse(receiverData).getRet() == 0) {
                        ToastUtil.make(AcDevControl.this.con.getString(R.string.UPDATA_SCEDEVICE_SUCCESSED));
                        AcDevControl.this.scenedev.setPointStatus(updatepoints);
                        AcDevControl.this.scenedev.setDescribe(AcDevControl.this.degreeList);
                        ScenesManage.getInstance().updateSceneDev(HomeFramgent.itemScene.getId(), AcDevControl.this.scenedev);
                        new HomeFramgent().sceneListener(AcDevControl.this.scenedev, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Finds the transcoder and its point before opening the learning dialog, because every test
     * command there is sent through them.
     */
    private void addACstudy() {
        if ((this.device.getMac() == null) || (this.device.getMac().equals(""))) {
            // A device with no transcoder id uses the first device in the same group whose ptype
            // is "4" and ctype is "3".
            List<Device> ts = RoomManage.getInstance().getContentTRoomDevice(this.device.getGroupid());
            for (Device d : ts) {
                if ((d.getPtype().equals("4")) && (d.getCtype().equals("3"))) {
                    this.zmDev = d;
                    break;
                }
            }
            if (this.zmDev == null) {
                ToastUtil.make(this.con.getString(R.string.NO_TRANSCODER_INROOM));
                return;
            }

            Endpoint ed = this.zmDev.getDevicePoint("4", "3");
            if (ed != null) {
                this.point = ed.getPoint();
            }
            if (this.point == null) {
                ToastUtil.make(this.con.getString(R.string.AC_NO_POINT_VALUE2));
                return;
            }
        } else if (this.zmDev == null) {
            this.zmDev = DeviceManage.getInstance().inquireIDgetDevice(this.device.getMac());
            if (this.zmDev == null) {
                ToastUtil.make(this.con.getString(R.string.AC_TRANSCODER_ERROR));
                return;
            }
            Endpoint ed = this.zmDev.getDevicePoint("4", "3");
            if (ed != null) {
                this.point = ed.getPoint();
            }
        }

        // Clearing codes makes every dialog button show the choose-brand toast until a brand is
        // picked.
        codes = null;
        code = -1;
        this.acStudyDialog = new CustomDialog(this.con, -2, -2, R.layout.ac_study_dialog1, R.style.Theme_dialog);

        this.acStudyDialog.show();

        this.select_brand = ((RelativeLayout) this.acStudyDialog.findViewById(R.id.select_brand));
        this.count = ((TextView) this.acStudyDialog.findViewById(R.id.count));
        this.pinpai = ((TextView) this.acStudyDialog.findViewById(R.id.pinpai));

        this.select_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcDevControl.this.showUserListPop();
            }
        });
        this.acStudyDialog.findViewById(R.id.no_off).setOnClickListener(this);
        this.acStudyDialog.findViewById(R.id.study_temperature).setOnClickListener(this);
        this.acStudyDialog.findViewById(R.id.study_wendu_subtract).setOnClickListener(this);
        this.acStudyDialog.findViewById(R.id.ac_su_qd).setOnClickListener(this);
        this.acStudyDialog.findViewById(R.id.next).setOnClickListener(this);
    }

    /**
     * Loads the brand table on first use, then shows the brand names as a drop-down under the
     * brand selector.
     */
    private void showUserListPop() {
        if ((hashMap == null) || (deAy == null)) {
            getACtype(this.con);
        }
        View view = LayoutInflater.from(this.con).inflate(R.layout.userlist_popwindow, null);

        // 50 pixels wider than the selector; -2 makes the height wrap its content.
        this.selectPop = new PopupWindow(view, this.select_brand.getWidth() + 50, -2);

        this.brand_lv = ((ListView) view.findViewById(R.id.pop_userlist));

        this.listAdapter = new PopuserListAdapter(deAy, this.con);

        this.brand_lv.setAdapter(this.listAdapter);

        this.selectPop.setAnimationStyle(R.style.Animation_dropdown);

        this.selectPop.setFocusable(true);
        this.selectPop.setOutsideTouchable(true);
        // A background drawable is set with outside-touchable so that touching outside closes the
        // popup on Android versions that need a background for this.
        this.selectPop.setBackgroundDrawable(new BitmapDrawable());
        this.selectPop.setTouchable(true);
        this.selectPop.showAsDropDown(this.select_brand, 0, 0);
        this.brand_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                AcDevControl.this.dismissUserpop();
                AcDevControl.this.pinpai.setText(AcDevControl.deAy.get(pos));

                // The first code of the chosen brand is tried at once, and brandIndex 1 makes Next
                // continue with the second one.
                AcDevControl.codes = AcDevControl.hashMap.get(AcDevControl.deAy.get(pos));
                AcDevControl.code = AcDevControl.codes.get(0).intValue();
                AcDevControl.this.brand = AcDevControl.deAy.get(pos);
                AcDevControl.this.count.setText(AcDevControl.this.con.getString(R.string.AC_BRAND) + ":" + AcDevControl.code);
                AcDevControl.this.NetWorkAc(AcDevControl.this.shortToString(AcDevControl.code + ""), AcDevControl.this.point);
                AcDevControl.this.brandIndex = 1;
            }
        });
    }

    private void dismissUserpop() {
        if ((this.selectPop != null) && (this.selectPop.isShowing()))
            this.selectPop.dismiss();
    }

    // Builds the transcoder command "2:<high byte>:<low byte>:8" for a model code
    private String shortToString(String code) {
        // Example: "300" is 0x012C, giving "2:1:2c:8". Bytes are not zero-padded, so 0x0105 gives
        // "2:1:5:8"; text that is not a number or lies outside the short range throws
        // NumberFormatException.
        short value = Short.parseShort(code);
        String pre = "2";
        byte high = (byte) ((value & 0xFF00) >> 8);
        pre = pre + ":" + String.format("%1$x", new Object[]{Byte.valueOf(high)}) + ":";

        byte low = (byte) (value & 0xFF);
        pre = pre + String.format("%1$x", new Object[]{Byte.valueOf(low)}) + ":8";
        System.out.println("........................" + pre);
        return pre;
    }

    /**
     * Sends without a reply listener; zmDev must be set, because its id is read here.
     */
    private void NetWorkAc(String value, String point) {
        HashMap map = new HashMap();
        map.put("type", "dev.air.ctrl");
        map.put("id", this.zmDev.getId());
        map.put("value", value);
        map.put("point", point);
        XlinkAgent.sendTask(new SendTask(map));
    }

    /**
     * Handles the learning dialog's buttons; every one of them refuses until a brand has been
     * chosen.
     */
    @Override
    public void onClick(View paramView) {
        if (codes == null) {
            ToastUtil.make("请选择品牌");
            return;
        }
        if (paramView.getId() == R.id.ac_su_qd) {
            // A device still carrying the default name is renamed after the chosen brand, for
            // example brand X becomes "X空调".
            if (this.device.getName().equals("空调")) {
                this.device.setName(this.brand + "空调");
            }
            this.acStudyDialog.dismiss();

            // Writing the transcoder id and model code is what lets the next showAcControl open
            // the control dialog instead of this one.
            this.device.setMac(this.zmDev.getId());

            this.device.setF1("25");

            this.device.setF3(code + "");

            NetWorkManage.NetWorkUpdataDevice(null, this.device, null, 2, null);

        } else if (paramView.getId() == R.id.no_off) {
            // Shares powerOn with the control dialog; showAcControl sets it back to true on each
            // open.
            if (this.powerOn)
                NetWorkAc(this.on, this.point);
            else {
                NetWorkAc(this.off, this.point);
            }
            this.powerOn = (!this.powerOn);
        } else if (paramView.getId() == R.id.study_temperature) {
            this.study_intwd += 1;
            NetWorkAc(new StringBuffer().append("06:").append(this.study_intwd + ":").append("8:8").toString(), this.point);
        } else if (paramView.getId() == R.id.study_wendu_subtract) {
            this.study_intwd -= 1;
            NetWorkAc(new StringBuffer().append("06:").append(this.study_intwd + ":").append("8:8").toString(), this.point);
        } else if (paramView.getId() == R.id.next) {
            try {
                // Walks through the brand's codes in order: with codes [10,11,12], after choosing
                // the brand, Next sends 11, then 12, then shows the no-more toast.
                if (this.brandIndex == codes.size()) {
                    ToastUtil.make(this.con.getString(R.string.AC_NONEXT));
                    return;
                }
                code = codes.get(this.brandIndex).intValue();

                this.count.setText(this.con.getString(R.string.AC_BRAND) + ":" + code);
                this.brandIndex += 1;
                NetWorkAc(shortToString(code + ""), this.point);
            } catch (Exception e) {
                ToastUtil.make(this.con.getString(R.string.AC_NONEXT));
            }
        }
    }

    /**
     * Index in codes of the next candidate that Next will try.
     */
    int brandIndex = 0;
    boolean powerOn = true;

    /**
     * Each line of the "brand" asset is "name---spec". The spec is a comma-separated list in which
     * each item is a single code or a range "a-b" with b excluded, so "X---1-4,7" gives X →
     * [1,2,3,7].
     */
    public void getACtype(Context context) {
        hashMap = new HashMap();
        deAy = new ArrayList();

        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open("brand"));
            br = new BufferedReader(isr);

            String temp = null;
            while ((temp = br.readLine()) != null) {
                ArrayList list = new ArrayList();
                String[] strings = temp.split("---");
                String[] strings2 = strings[1].split(",");
                int i;
                if (strings2.length == 1) {
                    String[] strings3 = strings[1].split("-");
                    if (strings3.length > 1) {
                        // Range end is exclusive: "5-8" adds 5, 6 and 7.
                        for (i = Integer.parseInt(strings3[0]); i < Integer.parseInt(strings3[1]); i++) {
                            list.add(Integer.valueOf(i));
                        }
                    } else {
                        list.add(Integer.valueOf(Integer.parseInt(strings[1])));
                    }

                } else {
                    for (String string : strings2) {
                        String[] strings4 = string.split("-");
                        if (strings4.length == 1) {
                            list.add(Integer.valueOf(Integer.parseInt(string)));
                        } else {
                            for (i = Integer.parseInt(strings4[0]); i < Integer.parseInt(strings4[1]); i++) {
                                list.add(Integer.valueOf(i));
                            }
                        }
                    }
                }

                // A repeated brand name appears twice in deAy, but hashMap keeps only the last
                // list.
                deAy.add(strings[0]);

                hashMap.put(strings[0], list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException e1) {
            }
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                }
        }
    }
}
