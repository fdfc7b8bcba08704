/*
 * Shows and drives a dialog for one RGB light, with a colour wheel, fixed red, green and blue
 * buttons, three recent-colour circles and a 0–255 brightness bar. `show` reads the starting
 * colour and brightness from the device endpoint status, or from a scene's point status, as hex
 * text ordered red:blue:green:brightness. In mode 0 each change goes straight to the device
 * through `XlinkAgent` in that same format. In scene modes the values only update a summary text,
 * and on confirm they are written into the scene device and handed to `SceneSelect`. One lazily
 * created instance holds the colour fields and dialog views, and `show` must run before any
 * listener fires, because the listeners use the views it assigns.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.ColorPickerView_1;
import com.syralio.ling.home.view.RGBMyHistoryCircle;
import com.syralio.ling.home.view.RGBMySelectCircle;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * RGB彩灯
 */

public class RGBlight implements View.OnClickListener {
    Context con;
    CustomDialog dialog;
    private ColorPickerView_1 cpv;
    private SeekBar seekBar;
    private RGBMyHistoryCircle historyCircle1;
    private RGBMyHistoryCircle historyCircle2;
    private RGBMyHistoryCircle historyCircle3;
    TextView degree;
    private RGBMySelectCircle riv;
    private int changeNum = 0;
    /**
     * Working copy of the three recent colours; after each pick, indexes 0, 1 and 2 hold the
     * values saved as hrgb1, hrgb2 and hrgb3.
     */
    private ArrayList<Integer> lastColors = new ArrayList<>();
    private int isnetwork = 0;// 0单机模式  1网络模式 2 网络添加情景 3网络修改情景
    private SceneDevice sd;
    /**
     * Current colour channels, each 0–255; sends and status text always list them in red, blue,
     * green order.
     */
    private int red = 0;
    private int blue = 0;
    private int green = 0;
    /**
     * Brightness, kept equal to the seek bar progress, so it stays in 0–255 once the bar exists.
     */
    private int progre;
    int savedRed,savedGreen,savedBlue;//保留当前颜色

    private Device dev;
    /**
     * Single shared instance, so colour, brightness and mode carry over from one `show` call to
     * the next.
     */
    private static RGBlight instance;

    private RGBlight() {
    }

    /**
     * Creates the instance on first call and returns the same one after that.
     */
    public static RGBlight getInstance() {
        if(instance == null) {
            instance = new RGBlight();
        }
        return instance;
    }

    // 解析返回的字符串
    private void getRGBW(String str) {
        String[] sArray = str.split(":");
        if (sArray.length > 3) {
            red = Integer.parseInt(sArray[0], 16);
            blue = Integer.parseInt(sArray[1], 16);
            green = Integer.parseInt(sArray[2], 16);
            progre = Integer.parseInt(sArray[3], 16);
        }
    }

    // 发送数据字符串拼接
    private String setRGBW() {
        return new StringBuffer().append(Integer.toHexString(red)).append(":").append(Integer.toHexString(blue)).append(":").append(Integer.toHexString(green)).append(":").append(Integer.toHexString(progre)).toString();
    }

    // 显示该界面
    public void show(int type, Context con, Object o) {
        // The argument is cast to `Device` at once, so it must be one; the `instanceof` checks
        // further down only decide whether `sd` is also set.
        this.dev = (Device) o;

        if (dev.getDeviceEndpoint() == null) {
            ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NO_CURTAIN_POINT));
            return;
        }

        // Reloads the three saved recent colours each time the dialog opens, so the list starts
        // with exactly three entries in hrgb1..hrgb3 order.
        lastColors.clear();
        lastColors.add(0, SharedPreferencesUtil.queryIntValue("hrgb1"));
        lastColors.add(1, SharedPreferencesUtil.queryIntValue("hrgb2"));
        lastColors.add(2, SharedPreferencesUtil.queryIntValue("hrgb3"));
        this.con = con;
        this.isnetwork = type;

        if (dev.getDeviceEndpoint().getStatus() != null
                && !dev.getDeviceEndpoint().getStatus().equals("")) {
            getRGBW(dev.getDeviceEndpoint().getStatus());
        }

        // In mode 1 an offline device stops here, after its status has already been parsed into
        // the colour fields.
        if (type == 1) {
            if (!dev.isOnline()) {
                ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.RGB_OFFLINE));
                return;
            }
        }

        if (o instanceof SceneDevice) {
            sd = (SceneDevice) o;
        } else if (o instanceof Device) {
            dev = (Device) o;
        }

        // Mode 3 takes the text after the first "=" of the scene point status, e.g. "1=ff:0:0:8c"
        // gives "ff:0:0:8c". That value overrides the device status parsed above.
        if (type == 3) {
            if (sd.getPointstatus().split("=").length > 1) {
                getRGBW(sd.getPointstatus().split("=")[1]);
            }
        }

        // Portrait uses a full-size layout with its own back button; landscape uses a fixed width
        // and wrap-content height (-2).
        if(MainActivity.isPort) {
            dialog = new CustomDialog(this.con, Constant.sw1, Constant.sh1,R.layout.dialog_rgb_light1_port, R.style.Theme_dialog);
            dialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else {
            dialog = new CustomDialog(this.con, Constant.sw2, -2,R.layout.dialog_rgb_light1, R.style.Theme_dialog);
        }

        historyCircle1 = (RGBMyHistoryCircle)dialog.findViewById(R.id.history1);
        historyCircle2 = (RGBMyHistoryCircle)dialog.findViewById(R.id.history2);
        historyCircle3 = (RGBMyHistoryCircle)dialog.findViewById(R.id.history3);
        historyCircle1.setOnClickListener(this);
        historyCircle2.setOnClickListener(this);
        historyCircle3.setOnClickListener(this);

        // 给历史色环3个色环初始化颜色
        if (lastColors.get(0) == 0){
            historyCircle1.setColor(Color.WHITE);
        }else{
            historyCircle1.setColor(SharedPreferencesUtil.queryIntValue("hrgb1"));
        }

        if (lastColors.get(1) == 0){
            historyCircle2.setColor(Color.WHITE);
        }else{
            historyCircle2.setColor(SharedPreferencesUtil.queryIntValue("hrgb2"));
        }

        if (lastColors.get(2) == 0){
            historyCircle3.setColor(Color.WHITE);
        }else{
            historyCircle3.setColor(SharedPreferencesUtil.queryIntValue("hrgb3"));
        }

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.scene_head);
        // The scene header holding confirm, cancel and the summary text appears only outside mode
        // 0. In every other mode it reads `sd`, so `sd` must already be set.
        if (isnetwork == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.add_scene_dev_qd).setOnClickListener(
                    sceneclicklistener);
            layout.findViewById(R.id.cancel).setOnClickListener(
                    sceneclicklistener);
            layout.findViewById(R.id.clean).setVisibility(View.GONE);
            degree = (TextView) layout.findViewById(R.id.degree);
            if (sd.getDescribe() == null) {
                degree.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CLOSE));
            } else {
                degree.setText("" + sd.getDescribe());
            }
        }

        cpv = (ColorPickerView_1)dialog.findViewById(R.id.color_pv);
        // Picker监听
        cpv.setOnColorChangedListenner(new ColorPickerView_1.OnColorChangedListener() {
            @Override
            public void onColorChanged(int r, int g, int b) {
                // A device that refuses packets ignores wheel changes completely: no colour,
                // history or brightness update.
                if(!dev.isAllowSendPackage()){
                    return;
                }

                if (isnetwork != 0){
                    degree.setText("r:" + r + ",g:" + g + ",b:"+ b + "," +
                            Session.getInstance().getCurrentActivity().getString(R.string.T_BRIGHTNESS) + "：" + progre);
                }

                red = r;
                green = g;
                blue = b;

                // Inserting the saved hrgb2 and hrgb3 at 1 and 2, then the new colour at 0, shifts
                // history by one. From [A,B,C] the first three entries become [new,A,B], so the
                // oldest colour drops out.
                lastColors.add(1, SharedPreferencesUtil.queryIntValue("hrgb2"));
                lastColors.add(2, SharedPreferencesUtil.queryIntValue("hrgb3"));
                lastColors.add(0, Color.rgb(r, g, b));
                SharedPreferencesUtil.keepShared("hrgb1", lastColors.get(0));      //颜色信息保存
                SharedPreferencesUtil.keepShared("hrgb2", lastColors.get(1));
                SharedPreferencesUtil.keepShared("hrgb3", lastColors.get(2));

                if (SharedPreferencesUtil.queryIntValue("hrgb1") == 0){
                    historyCircle1.setColor(Color.WHITE);
                }else{
                    historyCircle1.setColor(SharedPreferencesUtil.queryIntValue("hrgb1"));
                }

                if (SharedPreferencesUtil.queryIntValue("hrgb2") == 0){
                    historyCircle2.setColor(Color.WHITE);
                }else{
                    historyCircle2.setColor(SharedPreferencesUtil.queryIntValue("hrgb2"));
                }
                if (SharedPreferencesUtil.queryIntValue("hrgb3") == 0){
                    historyCircle3.setColor(Color.WHITE);
                }else{
                    historyCircle3.setColor(SharedPreferencesUtil.queryIntValue("hrgb3"));
                }

                riv.setColor(Color.rgb(r, g, b));

                // Brightness 0 would leave the new colour dark, so it is raised to 127 first. The
                // bar listener then copies that into `progre`.
                if (seekBar.getProgress() == 0)
                    seekBar.setProgress(127);

                // Arguments are passed as red, blue, green to match the parameter order of
                // `netWorkCtrl`.
                netWorkCtrl(r, b, g, seekBar.getProgress());
            }
        });

        riv = (RGBMySelectCircle) dialog.findViewById(R.id.riv);
        dialog.findViewById(R.id.redCircle).setOnClickListener(this);
        dialog.findViewById(R.id.greenCircle).setOnClickListener(this);
        dialog.findViewById(R.id.blueCircle).setOnClickListener(this);
        riv.setColor(Color.rgb(red, green, blue));
        dialog.findViewById(R.id.light_switch).setOnClickListener(this);
        seekBar = (SeekBar)dialog.findViewById(R.id.light_seekBar);
        // Max is set before the saved brightness is applied, so values up to 255 from the status
        // are kept.
        seekBar.setMax(255);
        dialog.show();
        seekBar.setProgress(progre);
        // Re-reads the bar so `progre` matches what the bar actually accepted.
        progre = seekBar.getProgress();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Sends once, when the finger lifts, rather than on every step of a drag. Only modes 2
            // and 3 refresh the summary text here.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progre = seekBar.getProgress();
                if (isnetwork == 2 || isnetwork == 3) {
                    degree.setText("r:"+red+",g:"+green+",b:"+blue+","+
                            Session.getInstance().getCurrentActivity().getString(R.string.T_BRIGHTNESS)+"："+progre);
                }
                netWorkCtrl(red, blue, green, progre);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Keeps `progre` in step with every progress change, including calls to `setProgress`
            // made elsewhere in this class, without sending anything.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                progre = seekBar.getProgress();
            }
        });
    }


    boolean pendingSend = false;
    // 发送数据
    private void netWorkCtrl(int r, int b, int g, int pro) {
        System.out.println("发送R" + r);
        System.out.println("发送G" + g);
        System.out.println("发送G" + b);

        if (isnetwork == 0) {
            if(!dev.isOnline()){
                ToastUtil.tips("该调光灯不在线！");
                return;
            }

            StringBuffer sb = new StringBuffer();
            // Builds the value string, e.g. r 0, b 255, g 0, pro 140 gives "0:ff:0:8c".
            sb.append(Integer.toHexString(r)).append(":").append(Integer.toHexString(b)).append(":").append(Integer.toHexString(g)).append(":").append(Integer.toHexString(pro));
            HashMap<String, Object> params = new HashMap<>();
            params.put("type","dev.universal.ctrl");
            params.put("id", dev.getId());
            params.put("point", dev.getDeviceEndpoint().getPoint());
            params.put("dptype","");
            params.put("dctype","");
            params.put("value", sb.toString());
            XlinkAgent.sendTask(new SendTask(params,
                    new XlinkPacketListener() {
                        @Override
                        public void onReceive(String packet) {
                            Log.e("RGB",packet);
                            try {
                                PacketParse pp = new PacketParse(packet);
                                // A ret of 0 means success: the device record, `DeviceManage` and
                                // `NetWorkManage` all get the value echoed back by the reply, not
                                // the value that was sent. Any other ret shows the reply's
                                // description text.
                                if (pp.getRet() == 0) {
                                    dev.setStatus("1");
                                    DeviceManage.getInstance().updateStatus(pp.getValue(), dev.getDeviceEndpoint().getPoint(), dev.getId());
                                    dev.setDevicePointStatus(dev.getDeviceEndpoint().getPoint(), pp.getValue());
                                    NetWorkManage.DeviceReceiver("dev.universal.ctrl", dev.getId());
                                } else {
                                    ToastUtil.tips(pp.getDesc());
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A timeout is ignored, leaving the local state as it was before the send.
                        @Override
                        public void onTimeout() {
                        }
                    }));
        }
    }

    // 拼接字符串
    public static String getEndpoint(SceneDevice device) {
        String enpoint = null;
        if (device.getEndpoints() != null
                && device.getEndpoints().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Endpoint endpoint : device.getEndpoints()) {
                // An exception from one endpoint is swallowed and the loop moves on to the next.
                try {
                    sb.append(endpoint.getPoint());
                    sb.append("=");
                    sb.append(endpoint.getStatus());
                    sb.append(",");
                } catch (Exception e) {
                }
            }
            // Removes the trailing comma left by the last pair.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
                enpoint = sb.toString();
            }
        }
        return enpoint;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.light_switch) {
            // Switching off sets brightness to 0. In scene modes it also zeroes the colour after
            // saving it, so it can be restored later. In mode 0 the colour fields are kept, and
            // only zeros are sent to the device.
            if (seekBar.getProgress() != 0) {
                seekBar.setProgress(0);
                progre = 0;
                riv.setColor(Color.rgb(red, green, blue));
                if (isnetwork != 0){
                    savedRed = red;
                    savedGreen = green;
                    savedBlue = blue;
                    red = 0; green = 0; blue = 0;
                    degree.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_CLOSE));
                }
                else
                    netWorkCtrl(0, 0, 0, 0);
            } else {
                // Switching on always uses brightness 155. Scene modes restore the saved colour
                // only if any channel of it is nonzero, and mode 0 resends the colour that was
                // kept.
                seekBar.setProgress(155);
                progre = 155;
                if (isnetwork != 0){
                    if (savedRed !=0 || savedGreen !=0 || savedBlue !=0){
                        red = savedRed;
                        green = savedGreen;
                        blue = savedBlue;
                    }
                    degree.setText("r:" + red + ",g:" + green + ",b:" + blue +","+
                            Session.getInstance().getCurrentActivity().getString(R.string.T_BRIGHTNESS)+"："+progre);
                }
                else
                    netWorkCtrl(red, blue, green, progre);
            }
        }else if (v.getId() == R.id.redCircle){
            // Each fixed colour button follows one pattern: set the channels, push the colour into
            // history using the same shift as the wheel, raise brightness to 140 if it is off,
            // then send.
            if(!dev.isAllowSendPackage()){
                return;
            }

            red = 255;
            green = 0;
            blue = 0;
            riv.setColor(Color.RED);
            lastColors.add(1, SharedPreferencesUtil.queryIntValue("hrgb2"));
            lastColors.add(2, SharedPreferencesUtil.queryIntValue("hrgb3"));
            lastColors.add(0, Color.rgb(red, green, blue));
            SharedPreferencesUtil.keepShared("hrgb1", lastColors.get(0));
            SharedPreferencesUtil.keepShared("hrgb2", lastColors.get(1));
            SharedPreferencesUtil.keepShared("hrgb3", lastColors.get(2));
            historyCircle1.setColor(SharedPreferencesUtil.queryIntValue("hrgb1"));
            historyCircle2.setColor(SharedPreferencesUtil.queryIntValue("hrgb2"));
            historyCircle3.setColor(SharedPreferencesUtil.queryIntValue("hrgb3"));
            // Checks both `progre` and the bar, so an off light always comes back at 140 before
            // the send.
            if (progre == 0 || seekBar.getProgress()==0) {
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, progre);
        }else if (v.getId() == R.id.blueCircle){
            // Pure blue; follows the same steps as the red button.
            if(!dev.isAllowSendPackage()){
                return;
            }

            red = 0;
            green = 0;
            blue = 255;
            riv.setColor(Color.BLUE);
            lastColors.add(1, SharedPreferencesUtil.queryIntValue("hrgb2"));
            lastColors.add(2, SharedPreferencesUtil.queryIntValue("hrgb3"));
            lastColors.add(0, Color.rgb(red, green, blue));
            SharedPreferencesUtil.keepShared("hrgb1", lastColors.get(0));
            SharedPreferencesUtil.keepShared("hrgb2", lastColors.get(1));
            SharedPreferencesUtil.keepShared("hrgb3", lastColors.get(2));
            historyCircle1.setColor(SharedPreferencesUtil.queryIntValue("hrgb1"));
            historyCircle2.setColor(SharedPreferencesUtil.queryIntValue("hrgb2"));
            historyCircle3.setColor(SharedPreferencesUtil.queryIntValue("hrgb3"));
            if (progre == 0 || seekBar.getProgress()==0) {
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, progre);
        }
        else if (v.getId() == R.id.greenCircle){
            // Pure green; follows the same steps as the red button.
            if(!dev.isAllowSendPackage()){
                return;
            }

            red = 0;
            green = 255;
            blue = 0;
            riv.setColor(Color.GREEN);
            lastColors.add(1, SharedPreferencesUtil.queryIntValue("hrgb2"));
            lastColors.add(2, SharedPreferencesUtil.queryIntValue("hrgb3"));
            lastColors.add(0, Color.rgb(red, green, blue));
            SharedPreferencesUtil.keepShared("hrgb1", lastColors.get(0));
            SharedPreferencesUtil.keepShared("hrgb2", lastColors.get(1));
            SharedPreferencesUtil.keepShared("hrgb3", lastColors.get(2));
            historyCircle1.setColor(SharedPreferencesUtil.queryIntValue("hrgb1"));
            historyCircle2.setColor(SharedPreferencesUtil.queryIntValue("hrgb2"));
            historyCircle3.setColor(SharedPreferencesUtil.queryIntValue("hrgb3"));
            if (progre == 0 || seekBar.getProgress()==0) {
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, progre);
        }else if (v.getId() == R.id.history1){
            if(!dev.isAllowSendPackage()){
                return;
            }

            int color = SharedPreferencesUtil.queryIntValue("hrgb1");
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            riv.setColor(color);
            if ( progre==0 || seekBar.getProgress()==0 ){
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, seekBar.getProgress());
        }else if (v.getId() == R.id.history2){
            if(!dev.isAllowSendPackage()){
                return;
            }

            int color = SharedPreferencesUtil.queryIntValue("hrgb2");
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            riv.setColor(color);
            if ( progre==0 || seekBar.getProgress()==0 ){
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, seekBar.getProgress());
        }
        else if (v.getId() == R.id.history3){
            if(!dev.isAllowSendPackage()){
                return;
            }

            int color = SharedPreferencesUtil.queryIntValue("hrgb3");
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            riv.setColor(color);
            if ( progre==0 || seekBar.getProgress()==0 ){
                progre = 140;
                seekBar.setProgress(140);
            }
            netWorkCtrl(red, blue, green, seekBar.getProgress());
        }
    }

    // 情景监听
    private View.OnClickListener sceneclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add_scene_dev_qd) {
                dialog.dismiss();
                // Writes the current colour and brightness into the scene device's endpoint before
                // the endpoint string is built. Mode 2 then adds a scene device and mode 3 updates
                // one. In mode 1, confirm only closes the dialog.
                sd.getDeviceEndpoint().setStatus(setRGBW());
                if (isnetwork == 2) {
                    SceneSelect.NetWorkAddSceneDev(sd,
                            getEndpoint(sd));

                } else if (isnetwork == 3) {
                    SceneSelect.NetWorkUpdateSd(sd,
                            getEndpoint(sd));
                }

            } else if (v.getId() == R.id.cancel) {
                dialog.dismiss();
            }
        }
    };
}
