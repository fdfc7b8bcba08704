package com.syralio.ling.abrefactor;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;

/**
 * 主界面：承载首页、发现、开门、邻里圈、我的五个标签
 */
public class RefactorMainActivity extends VolleyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refactor_main);
	}
}
