/*
 * Static factory methods that each build a CustomDialog from a layout and theme, show it at once,
 * keep it in a static field and return it so the caller can look up its views and attach
 * listeners. editDevice picks which header to fill from MainActivity.isPort, and addDevice shows
 * or hides a hint view depending on whether DeviceManage holds any entries.
 */
package com.syralio.ling.home.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.smartappliances.R;

public class DialogManage {

    private static CustomDialog stDialog;
    private static CustomDialog repeatDate;

    /**
     * The back-button listener in editDevice dismisses whatever this field holds when the click
     * happens, so a later editDevice call makes an older dialog's back button dismiss the newer
     * one.
     */
    private static CustomDialog editDevice;
    private static CustomDialog cameraSettingDialog;
    private static CustomDialog cameraloginDialog;
    private static CustomDialog lockpwdDialog;
    public static TextView title_tv;
    public static TextView plan_tv;
    static TextView fill_dialog_title;
    public static SeekBar light_bar;
    public static Switch switch_light;
    private static CustomDialog addSmarttime;
    public static CustomDialog addNewsDeviceDialog;
    private static CustomDialog addpushuser;
    private static CustomDialog addDeviceDialog;
    private static CustomDialog inferDevice;
    static TextView edit_device_title;

    /**
     * Each call builds a new dialog and overwrites the static reference; any dialog shown earlier
     * is left as it is.
     */
    public static CustomDialog cameraSetting(Context context) {
        cameraSettingDialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.dialog_camerasetting, R.style.Theme_dialog);
        cameraSettingDialog.show();
        return cameraSettingDialog;
    }

    public static CustomDialog addpushuser(Context context) {
        addpushuser = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.dialog_addpushuser, R.style.Theme_dialog);
        addpushuser.show();
        return addpushuser;
    }
    public static CustomDialog editDevice(Context context) {
        editDevice = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.edit_device, R.style.Theme_dialog);
        editDevice.show();
        // In portrait the included header gets the title and a back button that dismisses the
        // dialog; otherwise that include is hidden and a separate title view gets the same text,
        // with no back listener.
        if(MainActivity.isPort) {
            fill_dialog_title = (TextView) editDevice.findViewById(R.id.fill_dialog_title);
            fill_dialog_title.setText("设备编辑");
            editDevice.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDevice.dismiss();
                }
            });
        } else {
            editDevice.findViewById(R.id.edit_device_inclu).setVisibility(View.GONE);
            edit_device_title = (TextView) editDevice.findViewById(R.id.edit_device_title);
            edit_device_title.setText("设备编辑");
        }
        return editDevice;
    }
    public static CustomDialog lockpwdDialog(Context context) {
        lockpwdDialog = new CustomDialog(context,  -1, -1, R.layout.lockpwd, R.style.Theme_dialog);
        lockpwdDialog.show();
        return lockpwdDialog;
    }

    public static CustomDialog addDevice(Context context) {
        addDeviceDialog = new CustomDialog(context, Constant.sw1, Constant.sh1, R.layout.dialog_add_device, R.style.Theme_dialogw);
        addDeviceDialog.show();
        TextView tv_lin = (TextView)addDeviceDialog.findViewById(R.id.tv_lin);
        // The hint is visible only when the device list is empty: zero devices shows tv_lin, one
        // or more hides it.
        if(DeviceManage.getInstance().getArrayDes().size() == 0) {
            tv_lin.setVisibility(View.VISIBLE);
        }else{
            tv_lin.setVisibility(View.GONE);
        }
        return addDeviceDialog;
    }
}
