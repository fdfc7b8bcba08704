/*
 * Base fragment that tracks whether the page is between onStart and onStop, with a logging helper.
 */
package com.syralio.ling.home.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * 智慧家庭各页的基类：getIsRun() 在页面开始（onStart）到停止（onStop）之间为 true。
 */
public class BaseFragment extends Fragment {

	private boolean isRun;

	@Override
	public void onStart() {
		super.onStart();
		// Becomes true only after the superclass start has run.
		isRun = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isRun = false;
	}

	public boolean getIsRun() {
		return isRun;
	}

	public void Log(String msg) {
		// Always logs at error level, tagged with the runtime subclass name.
		Log.e(getClass().getSimpleName(), msg);
	}
}
