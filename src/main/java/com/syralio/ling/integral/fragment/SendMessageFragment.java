/*
 * Serves the send-message tab with the shared blank layout and no other content.
 */
package com.syralio.ling.integral.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralio.ling.R;

/**
 * 站内信“发信息”标签（演示页，暂无内容）
 */
public class SendMessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_integral_blank, container, false);
	}
}
