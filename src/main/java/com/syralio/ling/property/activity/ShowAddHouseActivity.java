/*
 * Shows a fixed layout whose confirm button only closes the screen; onCreate wires the button to
 * onClick, which finishes the activity for that id.
 */
package com.syralio.ling.property.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;

public class ShowAddHouseActivity extends VolleyBaseActivity implements View.OnClickListener {
	private TextView tx_ok;//确定按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_add_house);
		initView();
	}

	private void initView() {
		tx_ok = (TextView)findViewById(R.id.tx_ok);
		tx_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tx_ok:
				finish();
				break;
		}
	}
}
