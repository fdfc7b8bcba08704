/*
 * Keeps the app-wide registry of security sensor devices, keyed by device id, plus a fixed
 * catalogue of seven sensor categories that the private constructor builds from the current
 * activity's string and drawable resources. Devices enter through saveDevices or upDateDevice, and
 * both pass each device through getIcon, which attaches selected and unselected icons by numeric
 * ctype. Lookups, per-type filtering and arming-state summaries all read that same map.
 * getInstance creates the single instance lazily, and clear empties the map and drops the instance
 * so the next getInstance rebuilds it.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Secunrity;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SecurityManage {

	/**
	 * Device id to device; getDevMap hands out this live map, so callers' edits change the
	 * registry directly.
	 */
	private HashMap<String,Device> devMap;
	private boolean isInitialize;
	private ArrayList<Secunrity> security;

	public HashMap<String, Device> getDevMap() {
		return devMap;
	}

	/**
	 * The catalogue list is not emptied here; a fresh one is built by the constructor once
	 * getInstance runs again.
	 */
	public void clear(){
		isInitialize=false;
		devMap.clear();
		instance=null;
	}
	

	private static SecurityManage instance;

	public static SecurityManage getInstance(){
		if(instance==null){
			instance=new SecurityManage();
		}
		return instance;
	}

	/**
	 * The ctype values 1 to 7 given here match the case numbers in getIcon and the strings
	 * compared in getSecurityDes. Each name is resolved through Session's current activity, so
	 * that activity must exist whenever the instance is created.
	 */
	private SecurityManage(){
		isInitialize=false;
		devMap=new HashMap<String, Device>();
		security=new ArrayList<Secunrity>();
		Secunrity door=new Secunrity();
		door.setCtype(1);
		door.setName(Session.getInstance().getCurrentActivity().getString(R.string.DOOR_MAGNET));
		door.setImg(R.drawable.selector_menchitance);
		security.add(door);

		Secunrity temp=new Secunrity();
		temp.setCtype(2);
		temp.setName(Session.getInstance().getCurrentActivity().getString(R.string.TEMP_SENSOR));
		temp.setImg(R.drawable.selector_wenduchuangan);
		security.add(temp);

		Secunrity fog=new Secunrity();
		fog.setCtype(3);
		fog.setName(Session.getInstance().getCurrentActivity().getString(R.string.SMOKE_SENSOR));
		fog.setImg(R.drawable.selector_yanwuganying);
		security.add(fog);

		Secunrity qi=new Secunrity();
		qi.setCtype(4);
		qi.setName(Session.getInstance().getCurrentActivity().getString(R.string.GAS_SENSOR));
		qi.setImg(R.drawable.selector_qitiganying);
		security.add(qi);

		Secunrity mu=new Secunrity();
		mu.setCtype(5);
		mu.setName(Session.getInstance().getCurrentActivity().getString(R.string.CURTAIN_INFRARED));
		mu.setImg(R.drawable.selector_chuanglianhongwai);
		security.add(mu);
		
		Secunrity guang=new Secunrity();
		guang.setCtype(6);
		guang.setName(Session.getInstance().getCurrentActivity().getString(R.string.WIDE_INFRARED));
		guang.setImg(R.drawable.selector_guangjiaohongwai);
		security.add(guang);
		
		Secunrity e=new Secunrity();
		e.setCtype(7);
		e.setName(Session.getInstance().getCurrentActivity().getString(R.string.EMERGENCY_BTN));
		e.setImg(R.drawable.selector_jinjibtn);
		security.add(e);
	}

	public boolean isInitialize() {
		return isInitialize;
	}
	/**
	 * Returns null when no device is stored under id.
	 */
	public Device inquireIDgetDevice(String id){
		if (devMap.containsKey(id)) {
			return devMap.get(id);
		}
		return null;
	}

	/**
	 * Compares c first with F2 of every device of ptype "69" from DeviceManage, then with F3 of
	 * every device in this registry, and returns true on the first match.
	 */
	public boolean getRFCodeIsExist(String c){
		ArrayList<Device> list = DeviceManage.getInstance().getPtypeDev("69");
		for (Device dev : list) {
			if (dev.getF2().equals(c))
				return true;
		}
		list = getSecurityDevList();
		for (Device dev : list) {
			if (dev.getF3().equals(c))
				return true;
		}
		return false;
	}

	public ArrayList<Secunrity> getSecurity() {
		return security;
	}
	
	/**
	 * Returns the same catalogue list as getSecurity.
	 */
	public ArrayList<Secunrity> getPsecur(){
		return security;
	}
	
	/**
	 * The stored entry is the passed device itself after getIcon has set its icons.
	 */
	public void upDateDevice(Device device){
		devMap.remove(device.getId());
		devMap.put(device.getId(), getIcon(device));
	}

	/**
	 * Only a name equal to one of the two literals below is replaced by its localized string; any
	 * other name is kept as given.
	 */
	public void saveDevices(Device device){
		String name=device.getName();
		if (name.equals("布防"))
			device.setName(Session.getInstance().getCurrentActivity().getString(R.string.T_PROTECT));
		else if	(name.equals("撤防"))
			device.setName(Session.getInstance().getCurrentActivity().getString(R.string.T_UNPROTECT));
		devMap.put(device.getId(), getIcon(device));
	}

	/**
	 * Mutates the passed device in place and returns the same object. A null or empty ctype, or a
	 * number outside 1 to 7, leaves its icons untouched, and a non-numeric ctype makes parseInt
	 * throw NumberFormatException.
	 */
	public Device getIcon(Device device){
		if(device.getCtype()==null||device.getCtype().equals("")){
		}else{
			switch (Integer.parseInt(device.getCtype())) {
			case 1:   //门磁
				device.setSelectImag(R.drawable.menchi_tance1);
				device.setNotSelectImag(R.drawable.menchi_tance);
				break;
			case 2:   //温度传感器
				device.setSelectImag(R.drawable.wendu_chuangan1);
				device.setNotSelectImag(R.drawable.wendu_chuangan);
				break;
			case 3:   //烟雾感应
				device.setSelectImag(R.drawable.yanwu_ganying1);
				device.setNotSelectImag(R.drawable.yanwu_ganying);
				break;
			case 4:   //气体感应
				device.setSelectImag(R.drawable.qiti_ganying1);
				device.setNotSelectImag(R.drawable.qiti_ganying);
				break;
			case 5:   //窗帘红外
				device.setSelectImag(R.drawable.chuanlian_hongwai1);
				device.setNotSelectImag(R.drawable.mulian_hongwai);
				break;
			case 6:  //广角红外
				device.setSelectImag(R.drawable.guangjiao_hongwai1);
				device.setNotSelectImag(R.drawable.guangjiao_hongwai);
				break;
			case 7:  //紧急按钮
				device.setSelectImag(R.drawable.jinji_btn1);
				device.setNotSelectImag(R.drawable.jinji_btn);
				break;
			default:
				break;
			}
		}
		return device;
	}

	public void delete(String id){
		// AlertManage's total is reduced by this device's count first, and the device's alert
		// entry is deleted only after that.
		AlertManage.getInstance().setAll(AlertManage.getInstance().getAll()-AlertManage.getInstance().getDevCount(id));
		AlertManage.getInstance().deletealertMap(id);
		devMap.remove(id);
	}

	/**
	 * @return 1为全布防，2为部分布防，0为无布防
	 */
	public int getTotalState(){
		// Counts devices whose status is "1". For example, with 3 devices of which 2 are armed, x
		// is 2, not 3, so the result is 2. An empty map gives 0 here, while getState reports -1
		// for an empty list.
		int all = 0;
		int x = 0;
		Iterator<Entry<String, Device>> it = devMap.entrySet().iterator();
		while(it.hasNext()){
			Entry<String,Device> entry = it.next();
			Device dev = entry.getValue();
			String status = dev.getStatus();
			if(status!=null&&status.equals("1")){
				x++;
			}
		}
			if(x!=0){
				if(x==devMap.size())
					all = 1;
				else all=2;
			}else all = 0;
		return all;
	}

	/**
	 * 根据类型获取设备对象集合
	 */
	public ArrayList<Device> getSecurityDes(int ctype) {
		ArrayList<Device> list = new ArrayList<Device>();
		Iterator<Entry<String, Device>> it = devMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Device> entry = it.next();
			Device dev = entry.getValue();
			// ctype+"" turns 5 into "5", so only a device ctype of exactly "5" matches; "05" would
			// not.
			if ((ctype+"").equals(dev.getCtype())) {
				list.add(entry.getValue());
			}
		}
		return list;
	}

	/**
	 * 获取所有设备对象集合
	 */
	public ArrayList<Device> getSecurityDevList() {
		// Builds a new list on each call, in HashMap iteration order, which is unspecified.
		ArrayList<Device> list = new ArrayList<Device>();
		Iterator<Entry<String, Device>> it = devMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Device> entry = it.next();
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * all 所有设备状态的集合
	 * @return 1为全布防，2为部分布防，0为无布防,-1为空
	 */
	public int getState(ArrayList<Device> all){
		// A null or empty list gives -1; otherwise the same counting rule as getTotalState applies
		// to the given list.
		if(all==null||all.size()==0)
			return -1;
		int x = 0;
		for(Device dev : all){
			String status = dev.getStatus();
			if(status!=null&&status.equals("1")){
				x++;
			}
		}
		int allnumber = 0;
		if(x!=0){
			if(x==all.size())
				allnumber = 1;
			else allnumber=2;
		}else allnumber = 0;
		return allnumber;
	}
}
