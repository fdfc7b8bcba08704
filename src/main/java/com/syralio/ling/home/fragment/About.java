/*
 * Shows a read-only about screen with the app's version code and name and three lines of text
 * taken from string resources. onCreate sets the static MoreFramgment.isMoreChildFg flag.
 * onCreateView inflates the layout and passes it to initWidgets, which fills in every field and
 * picks the title bar for the current orientation.
 */
package com.syralio.ling.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.smartappliances.R;

public class About extends BaseFragment{
	
	TextView tv,tv1;
	TextView fill_dialog_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set when the fragment is created, before any view exists, so the flag is already true by
		// the time the screen is drawn.
		MoreFramgment.isMoreChildFg = true;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about,null);
		initWidgets(view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	
	private void initWidgets(View view) {
		// Exactly one title ends up visible. In portrait the included bar is titled and wired to
		// go back to the more fragment, and about_title is hidden. Otherwise the included bar
		// (about_inclu) is hidden instead.
		if(MainActivity.isPort){
			fill_dialog_title = (TextView) view.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ABOUT));
			view.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
				}
			});
			view.findViewById(R.id.about_title).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.about_inclu).setVisibility(View.GONE);
		}
		tv = (TextView) view.findViewById(R.id.version_code);
		// The label is added in code, so a version code of 12 shows as "Version Code: 12".
		tv.setText("Version Code: "+Session.getInstance().getVersionCode());
		tv1 = (TextView) view.findViewById(R.id.version_name);
		tv1.setText("Version Name: "+Session.getInstance().getVersionName());
		
		((TextView) view.findViewById(R.id.com_tel)).setText(Session.getInstance().getCurrentActivity().getString(R.string.T_COM_TEL));
		((TextView) view.findViewById(R.id.com_web)).setText(Session.getInstance().getCurrentActivity().getString(R.string.T_COM_WEB));
		((TextView) view.findViewById(R.id.com_name)).setText(Session.getInstance().getCurrentActivity().getString(R.string.T_COM_NAME));

	}
	
}
