/*
 * Turns a tap on a device into an action. The device is re-read from DeviceManage by id. The tap
 * stops if the device is gone, may not send packets, or fails the permission check. It then
 * dispatches on the device's ptype, read as hex: some types toggle on/off over the network, some
 * open a control dialog, and some only show a message. Two helpers wrap infrared codes in prefixed
 * strings when isNewVersion is set.
 */
package com.syralio.ling.home.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

public class Control {
 
	/**
	 * Package-visible and true by default. When false, both code helpers return their input
	 * unchanged.
	 */
	static boolean isNewVersion = true;

	/**
	 * 点击事件处理
	 * @param mContext 上下文
	 * @param mDevice 被点击的设备
	 * @param data 扩展数据, 传给红外电视和机顶盒控制
	 */
	public static void onClickListener(Context mContext, Device mDevice, int data) {
		       //按id重新取设备管理中的设备
		        Device mDevic=DeviceManage.getInstance().inquireIDgetDevice(mDevice.getId()) ;
				//如果是已经删除的设备,直接提示错误
		        if(mDevic==null){
		        	ToastUtil.tips(Session.getInstance().getContext().getString(R.string.DEVICE_NOT_FOUND));
		            return ;
		        }else{
		        	// Uses the managed copy so that endpoint status and type fields are current,
		        	// not whatever the caller held.
		        	mDevice=mDevic;
		        }
				//不允许发包的设备不做控制
		        if(!mDevice.isAllowSendPackage()){
		            return ;
		        }else  Log.d("Control", "主类型为"+mDevice.getPtype()+"名字为："+mDevice.getName()+"id为："+mDevice.getId());

				// A true result from isPeDe blocks control and shows NO_AUTHORITY.
				if(PermissionManage.getInstance().isPeDe(mDevice.getId())){
					ToastUtil.make(Session.getInstance().getContext().getString(R.string.NO_AUTHORITY));
					return ;
				}
				// ptype is parsed as hexadecimal: "64" gives 100 and "69" gives 105, while "0A"
				// gives 10 and falls to default. A non-hex ptype throws NumberFormatException,
				// which is not caught here.
				switch (Integer.parseInt(mDevice.getPtype(), 16)){
				case 1:
					Endpoint mEndpoint=mDevice.getDeviceEndpoint();
					if(mEndpoint==null){
						ToastUtil.tips(Session.getInstance().getContext().getString(R.string.DEVICE_POINT_FAILED));
						return ;
					}
					// Toggles the switch: status 0 sends "1". Any other status, for example 2,
					// sends "0".
					if(mEndpoint.getIntStatus()==0){
						NetWorkManage.NetWorkControldevice(mDevice,null, "1");
					}else{
						NetWorkManage.NetWorkControldevice(mDevice,null, "0");
					}
					break;
				case 2:
					// Curtains with ctype "2" use CurtainControl_2, and every other ctype uses
					// CurtainControl. Each getCtype().equals call needs a non-null ctype.
					if(mDevice.getCtype().equals("2")){
						CurtainControl_2.getInstance().show(mContext, mDevice, 0);
					}else{
						CurtainControl.getInstance().show(mContext, mDevice, 0);
					}
					break;
				case 3:
					if(mDevice.getDeviceEndpoint()==null){
						ToastUtil.tips(Session.getInstance().getContext().getString(R.string.DEVICE_POINT_FAILED));
						return ;
					}
					// A light with ctype "4" opens the RGB dialog. Any other light opens
					// LedControl.
					if(mDevice.getCtype().equals("4")){
						RGBlight.getInstance().show(0, mContext, mDevice);
					}else
						LedControl.getInstance().show(0,mContext, mDevice);
					break;
				// Type 4 only shows a message. Any ctype other than "1" or "2" gets the AC
				// message.
				case 4:
					if(mDevice.getCtype().equals("1")){
						ToastUtil.make(Session.getInstance().getContext().getString(R.string.INFRARED_NO_TRANSFER));
					}else if(mDevice.getCtype().equals("2")){
						ToastUtil.make(Session.getInstance().getContext().getString(R.string.RF_NO_TRANSFER));
					}else{
						ToastUtil.make(Session.getInstance().getContext().getString(R.string.AC_NO_TRANSFER));
					}
					break;
				case 8:
					// Same endpoint check and on/off toggle as case 1.
					mEndpoint=mDevice.getDeviceEndpoint();
					if(mEndpoint==null){
						ToastUtil.tips(Session.getInstance().getContext().getString(R.string.DEVICE_POINT_FAILED));
						return ;
					}
					if(mEndpoint.getIntStatus()==0){
						NetWorkManage.NetWorkControldevice(mDevice,null, "1");
					}else{
						NetWorkManage.NetWorkControldevice(mDevice,null, "0");
					}
					break;
				case 9:
					if(mDevice.getDeviceEndpoint()==null){
						ToastUtil.tips(Session.getInstance().getContext().getString(R.string.DEVICE_POINT_FAILED));
						return ;
					}
					LockControl.getInstance().showPwdInput(mDevice, mContext);
					break;
				// A ctype other than "1", "2" or "3" does nothing.
				case 100:
					if(mDevice.getCtype().equals("1")){
						// 调转到红外电视
						TVInfraredControl.getInstance().showControl(mDevice.getId(), mContext, data);
					}else if(mDevice.getCtype().equals("2")){
						// 调转到空调
						AcDevControl.getInstance().showAcControl(0, mContext, mDevice);
					}else if(mDevice.getCtype().equals("3")){
						// 调转到机顶盒
						STBInfraredControl.getInstance().showControl(mDevice.getId(),mContext,data);
					}
					break;
				case 105:
					if(mDevice.getCtype().equals("1")){
						// 还没学习时提示并进入学习
						if(mDevice.getMac() == null || mDevice.getMac().equals("") || mDevice.getF2() == null || mDevice.getF2().equals("")) {
							ToastUtil.tips("还没学习，不能控制！");
							RFSwitchControl.getInstance().showStudy(mDevice,mContext);
						}else{
							RFSwitchControl.getInstance().networkSendRF(mDevice);
						}
					}else if(mDevice.getCtype().equals("2")){
						// 打开播放器
						ComponentName mComponentName = new ComponentName("com.yf.cnwise", "com.yf.cnwise.MainActivity");
						// Starting an explicit component fails if that app is absent. The
						// exception is caught and NO_PLAYER is shown.
						try {
							Intent in = new Intent();
							in.setComponent(mComponentName);
							Session.getInstance().getCurrentActivity().startActivity(in);
						} catch (Exception e) {
							ToastUtil.tips(Session.getInstance().getContext().getString(R.string.NO_PLAYER));
						}
					} 
					break;
				default:
					// The raw ptype string is appended, for example ":0A".
					ToastUtil.tips(Session.getInstance().getContext().getString(R.string.NOT_IDENTIFIED_DEVICE)+":"+mDevice.getPtype());
					break;
				}
				return ;
	}



	/**
	 * With isNewVersion set, "12" becomes "86:12:0:0".
	 */
	public static String getControlInfraredCode(String bf4){
		if (!isNewVersion) {
			return bf4;
		}
		return "86:" + bf4 + ":0:0";
	}

	/**
	 * Same wrapping with prefix 88: "12" becomes "88:12:0:0".
	 */
	public static String getStudylInfraredCode(String bf4){
		if (!isNewVersion) {
			return bf4;
		}
		return "88:" + bf4 + ":0:0";
	}
}
