/*
 * Shows host network details: ServiceManage.w1, the IP and the channelId held by Session. In
 * portrait an included title bar with a back button to the more fragment is used; otherwise that
 * bar is hidden and the layout's own title is kept.
 */
package com.syralio.ling.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.model.ServiceManage;
import com.syralio.ling.smartappliances.R;

public class LocalHostMsg extends BaseFragment {

	TextView local_network,fill_dialog_title;
	TextView local_ip;
	TextView host_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoreFramgment.isMoreChildFg = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.localhost_msg,null);
		initWidgets(view);
		return view;
	}
	
	private void initWidgets(View view) {
		local_network = (TextView) view.findViewById(R.id.local_network);
		local_ip = (TextView) view.findViewById(R.id.local_ip);
		host_id = (TextView) view.findViewById(R.id.host_id);
		
	         
		// Concatenating with an empty string turns w1 into text, whatever its type.
		local_network.setText(""+ServiceManage.w1);
		local_ip.setText(Session.getInstance().IP);
		host_id.setText(Session.getInstance().channelId);
	
		// Only one title shows. Portrait hides localhost_msg_title and uses the included bar,
		// while other orientations hide the included bar (localhost_msg_inclu).
		if (MainActivity.isPort) {
			fill_dialog_title = (TextView) view.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_HOST_INFO));
			view.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
				}
			});
			view.findViewById(R.id.localhost_msg_title).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.localhost_msg_inclu).setVisibility(View.GONE);
		}

	}
}
