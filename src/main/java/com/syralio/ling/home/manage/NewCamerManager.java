/*
 * Process-wide holder for the current camera device and the activity used to show messages about
 * it. camera_setting makes a device current and toasts its name. receiver toasts the current
 * camera's name together with an intent's action. Until setContext has been called, both only
 * update state silently.
 */
package com.syralio.ling.home.manage;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.syralio.ling.home.entity.Device;

/**
 * 当前选中的摄像头与所在页面；设置与状态广播都针对它。
 */
public class NewCamerManager {

	private static NewCamerManager instance;
	private FragmentActivity context;
	private Device itemCamera;

	public static synchronized NewCamerManager getInstance() {
		if (instance == null) {
			instance = new NewCamerManager();
		}
		return instance;
	}

	public void setContext(FragmentActivity context) {
		this.context = context;
	}

	public void setItemCamera(Device itemCamera) {
		this.itemCamera = itemCamera;
	}

	public void camera_setting(Device device) {
		itemCamera = device;
		if (context != null) {
			Toast.makeText(context, device.getName(), Toast.LENGTH_SHORT).show();
		}
	}

	public void receiver(Intent intent) {
		// Needs a context, a current camera and an action; if any is missing, the call does
		// nothing.
		if (context != null && itemCamera != null && intent.getAction() != null) {
			Toast.makeText(context, itemCamera.getName() + "：" + intent.getAction(), Toast.LENGTH_SHORT).show();
		}
	}
}
