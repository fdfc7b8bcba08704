/*
 * Hosts a MyWebViewFragment that loads the "url" intent extra, under a header titled with the
 * "type" extra. It reports page start and end to Umeng analytics in onResume and onPause. The back
 * key and the header back button step back through the web view's history and close the screen
 * only when there is none left.
 */
package com.syralio.ling.aballmessage;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.aballmessage.fragment.MyWebViewFragment;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.util.NewHeaderBar;

public class HasTitleWebViewActivity extends VolleyBaseActivity {
	private MyWebViewFragment mwvf;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	//记录上次执行时间，初始为0
	private long firstMillis = 0;
	//两次执行的最小间隔为600毫秒
	private long timeLong = 600;
	int lastX;
	int lastY;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastitleandclosepointwebview);
		StatusBarutil.StatusBarLightMode(this,StatusBarutil.StatusBarLightMode(this));
		long nowMillis = SystemClock.uptimeMillis();
		// firstMillis is 0 on each new instance, so this holds once device uptime passes 600 ms.
		// All setup, including mwvf, happens only inside this branch, and onKeyDown and onClick
		// dereference mwvf.
		if (nowMillis - firstMillis > timeLong) {
			firstMillis = nowMillis;
			NewHeaderBar.createCommomBack(this, getIntent().getStringExtra("type"),
					getString(R.string.back),this);
			mwvf = getFragment();
			Bundle b = new Bundle();
			fragmentManager =getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			b.putString("url", getIntent().getStringExtra("url"));
			mwvf.setArguments(b);
			// Replacing rather than adding leaves a single fragment in the container, tagged with
			// its class's simple name.
			fragmentTransaction.replace(R.id.ll_fragmentcontent,mwvf,MyWebViewFragment.class.getSimpleName());
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( getClass().getName() );
		MobclickAgent.onResume(this);
	}
	 
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName()); 
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Overriding this changes which fragment onCreate attaches.
	 */
	protected MyWebViewFragment getFragment(){
		return new MyWebViewFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//当按返回键时候后退而不是finish这个页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// wv is the fragment's web view; going back in its history consumes the key.
				if(mwvf.wv.canGoBack()){
					mwvf.wv.goBack();
					return true;
				}else{
					finish();
				}
				// After finish the key event is reported as not handled.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	case R.id.ll_head_left:
		//返回键我们实现后退的操作而不是finish
		if (mwvf.wv.canGoBack()) {
			mwvf.wv.goBack();
		}else{
			finish();
		}
		break;
		default:
			break;
		}
	}
}
