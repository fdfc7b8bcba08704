/*
 * Keeps the home screen's device list in three forms: a comma-separated id string, the array split
 * from it, and a cached list of Device objects looked up through DeviceManage. setStrings loads
 * the string. The add and delete methods return a new id string for the caller to store back.
 * getHomeDevice rebuilds the cached list whenever the static isUpdate flag is set or the saved
 * orientation differs from MainActivity.isPort. One shared instance is created lazily, and clear
 * resets every field and drops that instance.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeListManage {
	/**
	 *首页管理列表； 
	 * 
	 */
	public static boolean isUpdate=true;//是否更新数据
	private static HomeListManage instance;
	private boolean isData = false;//是否加载成功
	private String info;
	private String[] strings;
	private ArrayList<Device> homeDevice = new ArrayList<Device>();

	public void setData(boolean isData) {
		this.isData = isData;
	}

	private HomeListManage() {
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String[] getStrings() {
		return strings;
	}

	public void clear (){
		isUpdate=true;
		strings=null;
		info = null;
		isData = false;
		homeDevice.clear();
		// Nulling the instance makes the next getInstance call build a new object, while
		// references held elsewhere still point to the cleared one.
		instance = null;
	}

	public Device getDsq() {
		Device device = new Device();
		device.setName(Session.getInstance().getCurrentActivity().getString(R.string.T_TIMMER_MAC));
		device.setNotSelectImag(R.drawable.smarttiming);
		device.setSelectImag(R.drawable.smarttiming);
		// "-1" marks the timer entry, which addHomeID and DeleteHomeID skip when they rebuild the
		// id string.
		device.setId("-1");// 代表定时器
		device.setStatus("1");
		return device;
	}

	public ArrayList<Device>getHomeDevice() {
		//屏幕方向与保存的不一致时刷新
		if(!SharedPreferencesUtil.queryBooleanValue("isPort")==MainActivity.isPort){
			isUpdate=true;
		}
		if(isUpdate){
			homeDevice.clear();
			isData = true;
			if (strings != null) {
				homeDevice.clear();
				// An empty info string splits into a single empty element, so this branch handles
				// the case with no devices.
				if(strings.length==1&&"".equals(strings[0])){
					if(!MainActivity.isPort){
						homeDevice.add(getDsq());
					}else{
						if(!SharedPreferencesUtil.queryBooleanValue("isPort")&&MainActivity.isPort){
							homeDevice.remove(getDsq());
						}
					}
					return homeDevice;
				}
				// Ids that DeviceManage cannot resolve are left out of the list.
				for (int i = 0; i < strings.length; i++) {
					if (strings[i] != null&&DeviceManage.getInstance().inquireIDgetDevice(strings[i]) != null)
						homeDevice.add(DeviceManage.getInstance().inquireIDgetDevice(strings[i]));
				}
			}
			//如果是手机版，显示定时设备 如果是平板版隐藏
			if(!MainActivity.isPort){
				// Reversing, appending and reversing again puts the timer first: [A, B] becomes
				// [B, A], then [B, A, T], then [T, A, B].
				Collections.reverse(homeDevice);
				homeDevice.add(getDsq());
				Collections.reverse(homeDevice);
			}else{
				//判断 是否在平板版
				homeDevice.remove(getDsq());
			}
			isUpdate=false;
		}
		return homeDevice;
	}
	

	/**
	 * Rebuilds the id list without "-1" entries and appends str, so ["3","-1","5"] plus "7" gives
	 * "3,5,7". When strings is null, the result is just str.
	 */
	public StringBuffer addHomeID(String str){
		isUpdate=true;
		if(strings==null){
			return new StringBuffer(str);
		}
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<strings.length;i++){
			if(!strings[i].equals("-1")){
				buffer.append(strings[i]);
				buffer.append(",");
			}
		}
		return buffer.append(str);
	}
	/**
	 * Sets the matching entry in strings to null, which changes the array itself. Returns the
	 * remaining ids, each followed by a comma, so ["3","5"] minus "3" gives "5,".
	 */
	public StringBuffer DeleteHomeID(String str){
		isUpdate=true;
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<strings.length;i++){
			if(strings[i]!=null&&!strings[i].equals("-1")){
				if(strings[i].equals(str)){
					strings[i]=null;
				}else{
					buffer.append(strings[i]);
					buffer.append(",");
				}
			}
		}
		return buffer;
	}
	
	public boolean isHomeDe(String id){
		if(strings==null){
			return  false;
		}
		 // Membership is checked with equals on every element of the split array.
		 List list = Arrays.asList(strings);
		 if(list.contains(id)){
			 return  true;
		 }else{
			 return false;
		 }
	}

	public int getSize() {
		if (strings == null)
			return 0;
		return strings.length;
	}

	public void setStrings(String infos) {
		isUpdate = true;
		isData = true;
		info = infos;
		strings = info.split(",");
		homeDevice.clear();
		if (strings.length==1&&strings[0].equals("")) {
			return;
		}
		for (int i = 0; i < strings.length; i++) {
			homeDevice.add(DeviceManage.getInstance().inquireIDgetDevice(strings[i]));
		}
	}

	public boolean isData() {
		return isData;
	}

	public static HomeListManage getInstance() {
		if (instance == null) {
			instance = new HomeListManage();
		}
		return instance;
	}

}
