/*
 * Manages who receives alert pushes, plus two alert switches. The user can turn their own entry on
 * or off, pick users in a dialog, or delete entries from the list. Each list change is built on a
 * clone of infoList and sent in full as an "app.props.set" request for "alert.user.list". Only a
 * reply with ret 0 saves the list through UserManage, reloads infoList, userAl and on_off through
 * getData, and refreshes the adapters and icons. The all-alerts switch is sent the same way under
 * "alert.status". The background switch only changes local SecurityBoot state.
 */
package com.syralio.ling.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.MobileNumAdapter;
import com.syralio.ling.home.adapter.SelectPushuserListAdapter;
import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.model.SecurityBoot;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.DeleteMobileNumListView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class AlertSetting extends BaseFragment implements View.OnClickListener {

	TextView add_pushuser_title;
	ImageView fill_dialog_back;
	private ArrayList<String> infoList;
	private SelectPushuserListAdapter se_userAdapter;
	private boolean on_off;
	private static ImageView alert_push;
	ImageView alert_allpush;
	RelativeLayout re2;
	ImageView alert_background;

	CustomDialog addpushuser;
	ListView lv;
	TextView sureadd, fill_dialog_title;
	TextView alertBack, addMobileNum;
	TextView alert_setting_title;
	private static MobileNumAdapter mbadapter;
	private DeleteMobileNumListView mobilelistview;
	/**
	 * Read once, when the fragment object is constructed. It is the entry added to or removed from
	 * the push list for this user, and it decides on_off.
	 */
	String name = SharedPreferencesUtil.queryValue("user_name");
	ArrayList<UserInfo> userAl;
	/**
	 * True from the moment NetWorkPush sends until a reply or timeout arrives. Only the alert_push
	 * click checks it, to refuse a second toggle while one is pending.
	 */
	private boolean isend = false;

	/**
	 * Reloads all three pieces of state from UserManage. It runs at creation and again after the
	 * server accepts a push list, so the screen follows the saved list rather than local edits.
	 */
	private void getData() {
		userAl = UserManage.getInstance().getAllArrayUser();

		infoList = UserManage.getInstance().getPushList();
		on_off = UserManage.getInstance().isPush(name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoreFramgment.isMoreChildFg = true;
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alert_setting, null);
		iniWidgets(view);
		mbadapter = new MobileNumAdapter(getActivity(), infoList);
		mobilelistview.setAdapter(mbadapter);
		mobilelistview
				.setOnItemDeleteCallback(new DeleteMobileNumListView.OnDeleteCallback() {

				@Override
				public void onDelete(AdapterView<?> parent, int position) {
					Toast.makeText(getActivity(), infoList.get(position)+Session.getInstance().getCurrentActivity().getString(R.string.AS_HAS_DELETED), Toast.LENGTH_SHORT).show();
					// infoList itself is left unchanged until the server accepts. For example,
					// with [a, b, c], deleting position 1 sends the string made from [a, c], and
					// the list only changes after ret 0 comes back.
					ArrayList<String> tmp = (ArrayList<String>) infoList.clone();
					tmp.remove(position);
					NetWorkPush(UserManage.getInstance()
							.listToString(tmp));
				}

			});
	
		return view;
	}
	
	   /**
	    * Sends the whole replacement list as the value. On ret 0 it shows a toast, saves the list,
	    * reloads the state and refreshes the views. A timeout or a non-zero ret only clears isend,
	    * leaving the list and icons as they were.
	    */
	   private void NetWorkPush(final String push) {
			isend = true;
			HashMap<String, Object> propmap = new HashMap<String, Object>();
			propmap.put("type", "app.props.set");
			propmap.put("key", "alert.user.list");
			propmap.put("uid", "0");
			propmap.put("value", push);
			XlinkAgent.sendTask(
					new SendTask(propmap, new XlinkPacketListener() {

						@Override
						public void onTimeout() {
							isend = false;
						}

						@Override
						public void onReceive(String msg) {
							try {
								PacketParse packetParse = new PacketParse(msg);
								isend = false;
								if (packetParse.getRet() == 0) {
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.AS_SET_PUSHUSER_SUCCEED));

									UserManage.getInstance().savePush(push);
									
									// on_off is recomputed from the saved list here. That is why
									// notifyDataSetChanged can redraw the switch from it
									// afterwards.
									getData();

									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}));
		}

	private void iniWidgets(View view) {
		alertBack = (TextView) view.findViewById(R.id.more_back);

		re2 = (RelativeLayout) view.findViewById(R.id.alertPush_r2);
		alert_allpush = (ImageView) view.findViewById(R.id.alert_allpush);
		mobilelistview = (DeleteMobileNumListView) view.findViewById(R.id.mobilenum_lv);

		alert_push = (ImageView) view.findViewById(R.id.alert_push);
		alert_push.setOnClickListener(this);
		addMobileNum = (TextView) view.findViewById(R.id.addMobileNum);
		alert_setting_title = (TextView) view
				.findViewById(R.id.alert_setting_title);
		if (MainActivity.isPort) {
			fill_dialog_back = (ImageView) view.findViewById(R.id.fill_dialog_back);
			fill_dialog_back.setOnClickListener(this);
			fill_dialog_title = (TextView) view.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ALERT_SET));
			alert_setting_title.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.alert_setting_inclu).setVisibility(View.GONE);
		}

		// Only role "1" gets the all-alerts row, the number list and pushmobile_rl. For any other
		// role these are hidden, and re2 never gets a click listener.
		if (SharedPreferencesUtil.queryValue("user_role").equals("1")) {
			re2.setVisibility(View.VISIBLE);
			mobilelistview.setVisibility(View.VISIBLE);
			re2.setOnClickListener(this);
			// Only the exact string "1" shows the on icon; any other value shows off.
			if (UserManage.getInstance().isallAlert.equals("1")) {
				alert_allpush
						.setBackgroundResource(R.drawable.camera_on);
			} else {
				alert_allpush
						.setBackgroundResource(R.drawable.camera_off);
			}
			view.findViewById(R.id.pushmobile_rl).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.pushmobile_rl).setVisibility(View.GONE);
			mobilelistview.setVisibility(View.GONE);
			re2.setVisibility(View.GONE);
		}
		addMobileNum.setOnClickListener(this);
		if (on_off) {
			alert_push.setBackgroundResource(R.drawable.camera_on);
		} else {
			alert_push.setBackgroundResource(R.drawable.camera_off);
		}
		alert_background = (ImageView) view.findViewById(R.id.alert_background);
		alert_background.setOnClickListener(this);
		// This switch is read from SecurityBoot, not from UserManage, and no network request is
		// made for it.
		if(SecurityBoot.getBackstage()){
			alert_background.setBackgroundResource(R.drawable.camera_on);
		}else {
			alert_background.setBackgroundResource(R.drawable.camera_off);
		}
	}

	/**
	 * Each target is null-checked. se_userAdapter exists only after the add dialog has been opened
	 * at least once.
	 */
	private void notifyDataSetChanged() {
		if (mbadapter != null) {
			mbadapter.notifyDataSetChanged();
		}
		if (se_userAdapter != null) {
			se_userAdapter.notifyDataSetChanged();
		}
		if(alert_push!=null){
			if (on_off) {
				alert_push.setBackgroundResource(R.drawable.camera_on);
			} else {
				alert_push.setBackgroundResource(R.drawable.camera_off);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.fill_dialog_back) {
			MoreFramgment.ismenu = false;
			((MainActivity)getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
	
		}else if(arg0.getId()==R.id.alert_push){
			// The list is toggled on a clone. With infoList [a, me] and on_off true, [a] is sent.
			// With on_off false, name is appended and [a, me] is sent.
			ArrayList<String> tmp = (ArrayList<String>) infoList.clone();
			if(isend){
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.AS_WAITING));
				return;
			}
            if(on_off){  
            	tmp.remove(name);
            }else{
            	tmp.add(name);
            }
            NetWorkPush(UserManage.getInstance()
					.listToString(tmp));
			
		}else if(arg0.getId()==R.id.addMobileNum){
			addPushuserDialog();
		}else if(arg0.getId() == R.id.alertPush_r2){
			// Flips the current state: a stored "1" sends 0, and anything else sends 1. The stored
			// value only changes once the reply reports success.
			if (UserManage.getInstance().isallAlert.equals("1")) {
				NetWorkUpdateAlert(0);
			} else {
				NetWorkUpdateAlert(1);
			}
		}else if(arg0.getId() == R.id.alert_background){
			// Applied at once, with no reply to wait for, so the icon always matches SecurityBoot
			// after the click.
			if(SecurityBoot.getBackstage()){
				SecurityBoot.setBackstage(false);
				alert_background.setBackgroundResource(R.drawable.camera_off);
			}else {
				SecurityBoot.setBackstage(true);
				alert_background.setBackgroundResource(R.drawable.camera_on);
			}
		}
	}

	/**
	 * Nothing is changed before the reply, so a timeout needs no rollback. On ret 0 it stores
	 * status as a string, sets the icon and toast to match, then calls SecurityFragment's
	 * transfermsg with nulls.
	 */
	private void NetWorkUpdateAlert(final int status) {
		HashMap<String, Object> propmap = new HashMap<String, Object>();
		propmap.put("type", "app.props.set");
		propmap.put("uid", "0");
		propmap.put("key", "alert.status");
		propmap.put("value", status + "");
		XlinkAgent.sendTask(
				new SendTask(propmap, new XlinkPacketListener() {

					@Override
					public void onTimeout() {

					}

					@Override
					public void onReceive(String message) {
						try {
							PacketParse packetParse = new PacketParse(message);
							if (packetParse.getRet() == 0) {
								UserManage.getInstance().isallAlert = status + "";
								if (UserManage.getInstance().isallAlert.equals("1")) {
									if (alert_allpush != null) {
										alert_allpush
												.setBackgroundResource(R.drawable.camera_on);
									}
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.T_ALERT_ALLON));
								} else {
									if (alert_allpush != null) {
										alert_allpush
												.setBackgroundResource(R.drawable.camera_off);
									}
									ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.T_ALERT_ALLOFF));
								}
								SecurityFragment.getInstance().transfermsg(
										null, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * Builds a new dialog on each call. The dialog lists every user in userAl, with the users
	 * already in infoList preselected. Confirming sends the adapter's getSs() selection as the new
	 * push list and dismisses right away, without waiting for the reply.
	 */
	private void addPushuserDialog() {
		addpushuser = DialogManage.addpushuser(getActivity());
		if (MainActivity.isPort) {
			add_pushuser_title = (TextView) addpushuser
					.findViewById(R.id.fill_dialog_title);
			add_pushuser_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_PUSH));
			addpushuser.findViewById(R.id.select_midtitle).setVisibility(
					View.GONE);
			addpushuser.findViewById(R.id.fill_dialog_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addpushuser.dismiss();
						}
					});
		} else {

			addpushuser.findViewById(R.id.addpushuser_title_inclu).setVisibility(
					View.GONE);
		}
		lv = (ListView) addpushuser.findViewById(R.id.add_user_listview);
		se_userAdapter = new SelectPushuserListAdapter(userAl, getActivity());
		se_userAdapter.setAlertList(infoList);
		sureadd = (TextView) addpushuser.findViewById(R.id.sureadd);
		sureadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetWorkPush(UserManage.getInstance()
						.listToString(se_userAdapter.getSs()));
				addpushuser.dismiss();
			}
		});
		// infoList is reloaded from UserManage just before the adapter is attached, and replaces
		// the list passed a few lines earlier. The preselection therefore reflects the last saved
		// push list.
		infoList = UserManage.getInstance().getPushList();
		se_userAdapter.setAlertList(infoList);
		lv.setAdapter(se_userAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox is read before it is toggled. A checked row has its uid removed and
				// then becomes unchecked, which keeps getSs() and the checkboxes in step. The
				// position is looked up in userAl, the same list the adapter was built from.
				SelectPushuserListAdapter.ViewHolder holder = (SelectPushuserListAdapter.ViewHolder) view.getTag();
				if (holder.selectCb.isChecked()) {
					se_userAdapter.getSs().remove(
							userAl.get(position).getUid());
				} else {
					se_userAdapter.getSs().add(
							userAl.get(position).getUid());
				}
				holder.selectCb.toggle();
			}
		});

	}

}
