/*
 * Base for fragments that host a WebView. Subclasses call init and checkdeviceid while attached to
 * an activity, then read the user's values from the "nearbySetting" store through the getters.
 */
package com.syralio.ling.base;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.syralio.ling.custom.fragment.js.communal.CommualJsInterface;
import com.syralio.ling.util.Tools;
import com.ut.device.UTDevice;

/**
 * 网页碎片的基类：持有页面根视图、WebView、JS 接口，并给出登录用户的参数（取自 nearbySetting）
 */
public class BaseWebFragment extends Fragment {
	protected View root;
	public WebView wv;
	protected AlertDialog alertDialog;
	protected Handler handler = new Handler();
	protected CommualJsInterface commualJsInterface;
	/**
	 * Stays null until checkdeviceid runs, and getseriNo returns it as it is.
	 */
	protected String PhoneDeviceId;

	/** 页面开始前：建好加载提示框 */
	protected void init() {
		// Needs an attached activity; the dialog is only created here, not shown.
		alertDialog = new AlertDialog.Builder(getActivity()).setMessage("加载中…").create();
	}

	/** 取设备唯一标识 */
	protected void checkdeviceid() {
		PhoneDeviceId = UTDevice.getUtdid(getActivity());
	}

	private String value(String key) {
		// A new Tools over "nearbySetting" is built on each call; the getters differ only in the
		// key they pass.
		return new Tools(getActivity(), "nearbySetting").getValue(key);
	}

	protected String getUserId() {
		return value("userId");
	}

	protected String getseriNo() {
		return PhoneDeviceId;
	}

	protected String gettokent() {
		return value("key_tone");
	}

	protected String getut() {
		return value("userType");
	}

	protected String registermobile() {
		return value("registerMobile");
	}

	protected String smallcommunitycode() {
		return value("smallCommunityCode");
	}
}
