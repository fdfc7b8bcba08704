/*
 * Holds the device ids that have permission entries, split from a comma-separated string, and
 * tells DeviceManage when that set changes. setStrings and updatePermission replace the array.
 * addPeID and deletePeID return a new id string built from the array without changing it. isPeDe
 * checks membership, but returns false for every id when the stored user_role is "1".
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManage {
	public static PermissionManage instance;
	private String[] strings;
	private boolean isData;

	public void setData(boolean isData) {
		this.isData = isData;
	}

	public static PermissionManage getInstance() {
		if (instance == null) {
			instance = new PermissionManage();
		}
		return instance;
	}

	public void clear(){
		strings=null;
		isData = false;
		instance = null;
	}
	private PermissionManage() {
	}

	/**
	 * Every stored id is followed by a comma and str goes last, so ["a","b"] plus "c" gives
	 * "a,b,c".
	 */
	public StringBuffer addPeID(String str) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			buffer.append(strings[i]);
			buffer.append(",");
		}
		return buffer.append(str);
	}

	public StringBuffer deletePeID(String str) {
		StringBuffer buffer = new StringBuffer();
		if (isPeDe(str)) {
			// Copying into an ArrayList allows removal. The i-- re-reads the same index after a
			// removal, so repeated ids are all dropped and the final comma is trimmed:
			// ["a","b","c"] minus "b" gives "a,c".
			ArrayList list = new ArrayList(Arrays.asList(strings));
			for (int i = 0; i < list.size(); i++) {
				if (str.equals(list.get(i))) {
					list.remove(i);
					i--;
					continue;
				}
				buffer.append((String) list.get(i));
				buffer.append(",");
			}

			if (buffer.length() > 0) {
				buffer.delete(buffer.length() - 1, buffer.length());
			}
			return buffer;
		} else {
			return null;
		}

	}

	public boolean isPeDe(String id) {
		//user_role为1时不做权限判断
		if(SharedPreferencesUtil.queryValue("user_role").equals("1")){
			return false;
		}

		if (strings != null && strings.length > 0) {
			for (String dev_id : strings) {
				if (dev_id.equals(id)){
					return true;
				}
			}
		}
		return false;
	}

	public void setStrings(String s) {
		isData = true;
		strings = s.split(",");
		// Permissions are cleared in DeviceManage only when it has already loaded its devices.
		if (DeviceManage.getInstance().isData()) {
			DeviceManage.getInstance().cleanPermission();
		}
	}

	public void updatePermission(String s) {
		// String.split drops trailing empty strings, so input such as "," yields an empty array,
		// while an empty string yields one empty element.
		String[] newStrings = s.split(",");
		if (strings !=null && strings.length > 0) {
			if(newStrings !=null && newStrings.length >0){
				strings = newStrings;
				DeviceManage.getInstance().cleanPermission(); //清空原来的权限，重新添加
				NetWorkManage.DeviceReceiver("user.dev.permission",null);
			}else{
				//清空权限
				for (String id : strings){
					DeviceManage.getInstance().removeNotPermissionDev(id);
				}
				strings = newStrings;
				NetWorkManage.DeviceReceiver("user.dev.permission",null);
			}
		}else {
			if(newStrings !=null && newStrings.length >0){
				strings = newStrings;
				DeviceManage.getInstance().cleanPermission(); //清空原来的权限，重新添加
				NetWorkManage.DeviceReceiver("user.dev.permission",null);
			}
		}
	}

	public String[] getStrings() {
		return strings;
	}

	public boolean isData() {
		return isData;
	}
}
