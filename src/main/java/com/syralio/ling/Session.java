/*
 * Keeps the logged-in user's profile and a few launch markers as strings in the preference file
 * named by PREFS, behind one cached instance per application context. Every String getter goes
 * through get, which turns a missing key into an empty string, so "not logged in" shows up as an
 * empty user id; the two launch-marker getters instead return null when unset. Setters go through
 * set, which stores null as an empty string and commits synchronously unless an overload is told
 * not to. setBasic copies a whole login reply in one edit, and clear wipes the file on logout.
 */
package com.syralio.ling;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/**
 * 用户会话：登录信息保存在 "nearbySetting" 偏好设置中（其他页面也用 Tools 读同一份数据）
 */
public class Session {

	/**
	 * VolleyBaseActivity.getTools hands this same name to Tools, so both read and write one file.
	 */
	public static final String PREFS = "nearbySetting";

	/**
	 * Replaced whenever a caller's application context differs from the stored one; access goes
	 * through the synchronized get.
	 */
	private static Session mInstance;
	private final Context mContext;
	private final SharedPreferences sp;

	private Session(Context context) {
		// Holding the application context rather than an activity keeps the cached instance from
		// pinning a finished screen; the raw context is kept only when no application context is
		// available.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized Session get(Context context) {
		// Pairs with the constructor: mContext is the application context, so a call from any
		// activity of the same application reuses the instance.
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new Session(context);
		}
		return mInstance;
	}

	private String get(String key) {
		// A missing key yields "", never null, which isLogin and getNickOrMobile rely on through
		// TextUtils.isEmpty.
		return sp.getString(key, "");
	}

	private void set(String key, String value, boolean commit) {
		// Null is stored as "", so a later get cannot tell a cleared value from one never set.
		SharedPreferences.Editor editor = sp.edit().putString(key, value == null ? "" : value);
		// commit blocks until the file is written; apply writes in the background, though a
		// following read in this process already sees the new value.
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	private void set(String key, String value) {
		set(key, value, true);
	}

	/** 保存登录返回的基本信息 */
	public void setBasic(JSONObject json) {
		// Each pair maps a reply field (left) to a stored key (right). Order matters when two
		// fields share a key: with smallCommunityCode "B3" and newSmallCommunityCode "A12", the
		// later putString wins and "A12" is stored. "mobile" fills both registerMobile and
		// registerMobile2, and "token" lands under key_tone.
		String[][] keys = { { "smallCommunityCode", "smallCommunityCode" }, { "newSmallCommunityCode", "smallCommunityCode" },
				{ "smallCommunityName", "smallCommunityName" }, { "newRoomCode", "newRoomCode" }, { "roomName", "roomName" },
				{ "mobile", "registerMobile" }, { "mobile", "registerMobile2" }, { "userType", "userType" },
				{ "userId", "userId" }, { "token", "key_tone" }, { "userAccount", "userAccount" }, { "nickName", "nickName" },
				{ "sex", "sex" }, { "note", "note" }, { "sign", "sign" }, { "hobby", "hobby" }, { "profession", "profession" },
				{ "affective", "affective" }, { "age", "age" }, { "address", "address" }, { "sipNumber", "sipNumber" },
				{ "smallHeadPicPath", "smallHeadPicPath" }, { "shopUserId", "shopUserId" }, { "maxInvite", "maxInvite" } };
		SharedPreferences.Editor editor = sp.edit();
		for (String[] k : keys) {
			// optString gives "" for an absent field; trimming plus the length check mean blank
			// fields leave the previously stored value in place instead of erasing it.
			String value = json.optString(k[0]).trim();
			if (value.length() > 0) {
				editor.putString(k[1], value);
			}
		}
		// One commit for all keys, so readers never see half a login reply.
		editor.commit();
	}

	public void clear() {
		// Removes every key in the file, including the launch markers and the located province,
		// city and district, not only user data.
		sp.edit().clear().commit();
	}

	public long getVersionCode() {
		try {
			// Any failure is reported as 0; versionCode is an int widened to long.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public int getServeNumb() {
		return sp.getInt("serveNumb", 0);
	}

	public String getEnterTimer() {
		// Unlike the String getters above, null here means the marker was never written.
		return sp.getString("enterTimer", null);
	}

	public void setEnterTimer(String enterTimer) {
		set("enterTimer", enterTimer);
	}

	public String getRecordVersionCode() {
		return sp.getString("recordVersionCode", null);
	}

	public void setRecordVersionCode(String recordVersionCode) {
		set("recordVersionCode", recordVersionCode);
	}

	public String getUserId() {
		return get("userId");
	}

	public void setUserId(String userId) {
		set("userId", userId);
	}

	public String getUserType() {
		return get("userType");
	}

	public void setUserType(String userType) {
		set("userType", userType);
	}

	public String getUserNick() {
		return get("nickName");
	}

	public String getNick() {
		return get("nickName");
	}

	public void setNick(String nick, boolean commit) {
		set("nickName", nick, commit);
	}

	public String getNickOrMobile() {
		// Falls back to the registered mobile when the nickname is empty; both can be "".
		return TextUtils.isEmpty(getNick()) ? getRegisterMobile() : getNick();
	}

	public String getRegisterMobile() {
		return get("registerMobile");
	}

	public void setRegisterMobile(String mobile) {
		set("registerMobile", mobile);
	}

	public void setRegisterMobile(String mobile, boolean commit) {
		set("registerMobile", mobile, commit);
	}

	public String getRegisterMobile2() {
		return get("registerMobile2");
	}

	public void setRegisterMobile2(String mobile) {
		set("registerMobile2", mobile);
	}

	public void setRegisterMobile2(String mobile, boolean commit) {
		set("registerMobile2", mobile, commit);
	}

	public String getSmallCommunityCode() {
		return get("smallCommunityCode");
	}

	public void setSmallCommunityCode(String code) {
		set("smallCommunityCode", code);
	}

	public void setSmallCommunityCode(String code, boolean commit) {
		set("smallCommunityCode", code, commit);
	}

	public String getSmallCommunityName() {
		return get("smallCommunityName");
	}

	public void setSmallCommunityName(String name) {
		set("smallCommunityName", name);
	}

	public void setSmallCommunityName(String name, boolean commit) {
		set("smallCommunityName", name, commit);
	}

	public String getRoomCode() {
		return get("newRoomCode");
	}

	public void setRoomCode(String roomCode) {
		set("newRoomCode", roomCode);
	}

	public String getRoomName() {
		return get("roomName");
	}

	public void setRoomName(String roomName) {
		set("roomName", roomName);
	}

	public int getRoomNumb() {
		return sp.getInt("roomNumb", 0);
	}

	public void setRoomNumb(int roomNumb) {
		// Ints bypass set and are committed directly.
		sp.edit().putInt("roomNumb", roomNumb).commit();
	}

	public void setToneKey(String token) {
		set("key_tone", token);
	}

	public String getSipNumber() {
		return get("sipNumber");
	}

	public String getMaxInvite() {
		return get("maxInvite");
	}

	public String getSmallHeadPicPath() {
		return get("smallHeadPicPath");
	}

	public void setSmallHeadPicPath(String path) {
		set("smallHeadPicPath", path);
	}

	public String getSex() {
		return get("sex");
	}

	public void setSex(String sex, boolean commit) {
		set("sex", sex, commit);
	}

	public String getAge() {
		return get("age");
	}

	public void setAge(String age, boolean commit) {
		set("age", age, commit);
	}

	public String getProfession() {
		return get("profession");
	}

	public void setProfession(String profession, boolean commit) {
		set("profession", profession, commit);
	}

	public String getAffective() {
		return get("affective");
	}

	public void setAffective(String affective, boolean commit) {
		set("affective", affective, commit);
	}

	public String getHobby() {
		return get("hobby");
	}

	public void setHobby(String hobby, boolean commit) {
		set("hobby", hobby, commit);
	}

	public String getSign() {
		return get("sign");
	}

	public void setSign(String sign, boolean commit) {
		set("sign", sign, commit);
	}

	public String getNote() {
		return get("note");
	}

	public void setNote(String note, boolean commit) {
		set("note", note, commit);
	}

	public String getProvince() {
		return get("province");
	}

	public void setProvince(String province) {
		set("province", province);
	}

	public String getCity() {
		return get("city");
	}

	public void setCity(String city) {
		set("city", city);
	}

	public String getDistrict() {
		return get("district");
	}

	public void setDistrict(String district) {
		set("district", district);
	}

	public int getWidth() {
		// Read from the resources on each call rather than cached.
		return metrics().widthPixels;
	}

	public int getHeight() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return mContext.getResources().getDisplayMetrics();
	}
}
