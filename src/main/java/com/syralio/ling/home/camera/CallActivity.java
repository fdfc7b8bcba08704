/*
 * Shows the contactName and callId extras from the starting intent as centred text filling the
 * screen.
 */
package com.syralio.ling.home.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 摄像头画面：按 callId（设备 ID）与 password 呼叫摄像头并显示其名称 contactName。
 */
public class CallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		// A missing extra shows as the text null.
		text.setText(getIntent().getStringExtra("contactName") + "\n" + getIntent().getStringExtra("callId"));
		setContentView(text);
	}
}
