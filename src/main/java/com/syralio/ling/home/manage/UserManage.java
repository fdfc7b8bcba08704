/*
 * Holds user records for the session in a lazily created single instance. userInfos receives only
 * role-0 users from a bulk load, while allusetinfos receives every user; add, delete and device
 * updates write to both maps. saveUserInfo also requests each role-0 user's attributes through
 * NetWorkManage. A push list is parsed from a comma-separated string, filtered against known uids
 * or the stored user_name preference, and joined back by getPush.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.home.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class UserManage {
	private UserManage() {

	}

	private HashMap<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
	private HashMap<String, UserInfo> allusetinfos = new HashMap<String, UserInfo>();
	private ArrayList<String> pushList = new ArrayList<String>();
	public boolean isData = false;
	public boolean ispushdata = false;
	public String isallAlert = "";

	public void clear() {
		userInfos.clear();
		pushList.clear();
		isData = false;
		allusetinfos.clear();
		ispushdata = false;
		this.isallAlert = "";
		instance = null;
	}

	/**
	 * A null argument returns early, leaving the list and the flag unchanged. For "a,b" where a is
	 * a known uid and b is neither a known uid nor the preference value, the list becomes [a].
	 * ispushdata is set even when nothing is kept. Users must already be loaded, or only the
	 * preference value can match.
	 */
	public void savePush(String pushList) {
		if (pushList == null) {
			return;
		}
		this.pushList.clear();
		String[] user_names = pushList.split(",");
		for (String user_name : user_names) {
			if (getArrayUserName().contains(user_name)) {
				this.pushList.add(user_name);
			} else if (user_name.equals(SharedPreferencesUtil
					.queryValue("user_name"))) {
				this.pushList.add(user_name);
			}
		}
		ispushdata = true;
	}

	/**
	 * Joins the entries with commas and removes the final comma; an empty list gives "".
	 */
	public String getPush() {
		StringBuffer str = new StringBuffer();
		for (String string : pushList) {
			str.append(string).append(",");
		}
		if (str.length() > 0) {
			str.delete(str.length() - 1, str.length());
		}
		return str.toString();
	}

	/**
	 * Applies the same joining rule as getPush, but to the list passed in.
	 */
	public String listToString(ArrayList<String> pushList) {
		StringBuffer str = new StringBuffer();
		for (String string : pushList) {
			str.append(string).append(",");
		}
		if (str.length() > 0) {
			str.delete(str.length() - 1, str.length());
		}
		return str.toString();
	}

	public boolean isPush(String userName) {
		return pushList.contains(userName);
	}

	public ArrayList<String> getPushList() {
		return pushList;
	}

	public boolean isData() {
		return isData;
	}

	public void setData(boolean isData) {
		this.isData = isData;
	}

	private static UserManage instance;

	public static UserManage getInstance() {
		if (instance == null) {
			instance = new UserManage();
		}
		return instance;
	}

	/**
	 * The same new list object is set on both maps' entries. uid must be present in both maps,
	 * otherwise get returns null and the call throws NullPointerException.
	 */
	public void updateUserDev(String uid, StringBuffer dev) {
		String[] devs = dev.toString().split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < devs.length; i++) {
			list.add(devs[i]);
		}
		userInfos.get(uid).setDev(list);
		allusetinfos.get(uid).setDev(list);
	}

	public void addUserInfo(UserInfo userInfo) {
		userInfos.put(userInfo.getUid(), userInfo);
		allusetinfos.put(userInfo.getUid(), userInfo);
	}

	public void deleteUserInfo(String uid) {
		userInfos.remove(uid);
		allusetinfos.remove(uid);
	}

	public void saveUserInfo(UserInfo[] userInfos) {
		isData = true;
		for (int i = 0; i < userInfos.length; i++) {
			// The role check guards only this put; the next line adds every element to
			// allusetinfos.
			if (userInfos[i].getRole() == 0)
				this.userInfos.put(userInfos[i].getUid(), userInfos[i]);
			allusetinfos.put(userInfos[i].getUid(), userInfos[i]);
		}
		updataDev();
	}

	public void updataDev() {
		Iterator<Entry<String, UserInfo>> iter = userInfos.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Entry<String, UserInfo> entry = iter
					.next();
			// Issues one attribute request per role-0 user, keyed by uid.
			NetWorkManage.NetWorkGetUserAttribute(entry.getKey());
		}
	}

	public ArrayList<UserInfo> getArrayUser() {
		Iterator<Entry<String, UserInfo>> iter = userInfos.entrySet()
				.iterator();
		ArrayList<UserInfo> user = new ArrayList<UserInfo>();
		while (iter.hasNext()) {
			Entry<String, UserInfo> entry = iter
					.next();
			user.add(entry.getValue());
		}
		return user;
	}

	public ArrayList<UserInfo> getAllArrayUser() {
		Iterator<Entry<String, UserInfo>> iter = allusetinfos.entrySet()
				.iterator();
		ArrayList<UserInfo> user = new ArrayList<UserInfo>();
		while (iter.hasNext()) {
			Entry<String, UserInfo> entry = iter
					.next();
			user.add(entry.getValue());
		}
		return user;
	}

	/**
	 * Collects uids rather than display names, and these are what savePush compares incoming names
	 * with.
	 */
	public ArrayList<String> getArrayUserName() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<UserInfo> users = getAllArrayUser();
		for (UserInfo info : users) {
			names.add(info.getUid());
		}
		return names;
	}

	public HashMap<String, UserInfo> getUserInfos() {
		return userInfos;
	}
}
