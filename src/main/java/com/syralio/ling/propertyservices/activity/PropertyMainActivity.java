/*
 * Hosts two fragments in one container and switches between them from a radio group. Each
 * selection hides whichever fragments exist, then shows the chosen one, or creates and adds it on
 * first use. Fragments are added under their class name as tag, so after recreation onCreate finds
 * them again instead of leaving the fields null. The header's left button calls onDestroy on both
 * fragments and finishes the activity.
 */
package com.syralio.ling.propertyservices.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

/**
 * 物业服务主界面
 */

public class PropertyMainActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup rgProperServices;
	
	private RepairServiceFragment repairServiceFragment;
	private ContactPropertyFragment visitorPassportFragment;

	private long firstMillis = 0;
	private long timeLong = 600;
	
	Dialog propertyDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_services);
		HeaderBar.createCommomBack(this, "物业服务","返回",PropertyMainActivity.this);
		if (savedInstanceState != null) {
			// Restores the fragments the framework re-added after recreation, using the same
			// class-name tags as showFragment; without this the fields stay null and showFragment
			// would add a second copy.
			visitorPassportFragment = (ContactPropertyFragment) getSupportFragmentManager().findFragmentByTag(ContactPropertyFragment.class.getName());
			repairServiceFragment = (RepairServiceFragment) getSupportFragmentManager().findFragmentByTag(RepairServiceFragment.class.getName());
		}
		initView();
		
		long currentMillis = SystemClock.uptimeMillis();
		// firstMillis starts at 0, so this check passes whenever device uptime exceeds 600 ms,
		// e.g. 50000 - 0 > 600, and the contact fragment is shown.
		if ((currentMillis - firstMillis) > timeLong) {
			firstMillis = currentMillis;
			showFragment(R.id.rb_contact_property);
		}
	}

	public void initView() {
		rgProperServices=(RadioGroup) findViewById(R.id.rg_proper_services);
		rgProperServices.setOnCheckedChangeListener(this);
		// The listener is set just before, so if check changes the selection it calls
		// onCheckedChanged and so showFragment.
		rgProperServices.check(R.id.rb_contact_property);
		
		
	}

	public void showFragment(int checkedId){
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// Hiding both first leaves only the fragment shown below visible, whichever was visible
		// before.
		hideFragments(t);

		switch (checkedId) {
		case R.id.rb_contact_property:
			if(visitorPassportFragment!=null){
				t.show(visitorPassportFragment);
			}else{
				visitorPassportFragment=new ContactPropertyFragment();
				t.add(R.id.ll_proper_services_area, visitorPassportFragment, ContactPropertyFragment.class.getName());
			}
			break;
		case R.id.rb_repair_services:
			if(repairServiceFragment!=null){
				t.show(repairServiceFragment);
			}else{
				repairServiceFragment=new RepairServiceFragment();
				t.add(R.id.ll_proper_services_area, repairServiceFragment, RepairServiceFragment.class.getName());
			}
			break;
		}
		t.commit();
	}
	public void hideFragments(FragmentTransaction t){
		if(repairServiceFragment!=null){
			t.hide(repairServiceFragment);
		}
		if(visitorPassportFragment!=null) {
			t.hide(visitorPassportFragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			if(visitorPassportFragment!=null) {
				visitorPassportFragment.onDestroy();
			}
			if(repairServiceFragment!=null) {
				repairServiceFragment.onDestroy();
			}
			PropertyMainActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showFragment(checkedId);
	}

}
