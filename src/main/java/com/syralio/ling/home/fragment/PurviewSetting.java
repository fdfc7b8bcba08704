/*
 * Manages sub-users and their device permissions: it lists the users held by UserManage, lets the
 * operator pick one, and shows that user's blocked-device ids through PurViewListViewAdapter.
 * onCreateView inflates the layout, iniWidgets wires the clicks and calls init, and init reloads
 * userAl and selects the first user. Add, delete, change-password and permission requests are sent
 * as HashMaps whose "type" key names the operation. Successful add and delete replies update
 * UserManage and call init again. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, re-runs init when a "user.del" device broadcast arrives.
 */
package com.syralio.ling.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.adapter.PopuserListAdapter;
import com.syralio.ling.home.adapter.PurViewListViewAdapter;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.UserInfo;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PurviewSetting extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView adduser_img, surebtn, dechoosebtn;
	TextView fill_dialog_title;

	private CustomDialog adduserDialog;

	private EditText username_et, password_et, password_again;

	EditText chpassword;

	/**
	 * Replaced from UserManage on every init or reply. Popup positions index straight into it,
	 * because listUser is filled from it in the same order.
	 */
	ArrayList<UserInfo> userAl;
	/**
	 * The user the page acts on. It stays null until init finds at least one user, and every
	 * action handler checks it before use.
	 */
	private UserInfo curveUser;
	private int checkNum;
	RelativeLayout select_user_rl;
	private TextView select_user_tv;
	private ListView purListView;
	private PurViewListViewAdapter listviewPurAdapter;
	/**
	 * Holds the uids in userAl order. It is cleared and refilled by init, then handed to the popup
	 * adapter.
	 */
	ArrayList<String> listUser;
	private ListView userlv;
	private PopupWindow userpop;
	private PopuserListAdapter popAdapter;
	ImageView fill_dialog_add;

	private CustomDialog chpwduserDialog;
	TextView adduser_title;
	TextView edituser_title;
	/**
	 * Static flag that is true from registration in onCreateView until unregistration in
	 * onDestroyView.
	 */
	public static boolean isReceiver = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("PurviewSetting", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PurviewSetting", "onCreate");
		MoreFramgment.isMoreChildFg = true;
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("io.xlink.home.receiver.device");
		// Registered on the hosting activity, not the fragment, so onDestroyView must unregister
		// it from getActivity() to balance this call.
		getActivity().registerReceiver(receiver, myIntentFilter);
		isReceiver = true;
	}

	private void iniWidgets(View ll) {
		dechoosebtn = (TextView) ll.findViewById(R.id.dechoose_btn);
		dechoosebtn.setOnClickListener(this);
		purListView = (ListView) ll.findViewById(R.id.purview_list);
		surebtn = (TextView) ll.findViewById(R.id.sure_txt);
		surebtn.setOnClickListener(this);
		ll.findViewById(R.id.pv_edit).setOnClickListener(this);
		ll.findViewById(R.id.pv_delete).setOnClickListener(this);
		select_user_rl = (RelativeLayout) ll.findViewById(R.id.select_user_rl);
		select_user_rl.setOnClickListener(this);
		select_user_tv = (TextView) ll.findViewById(R.id.select_user_tv);
		adduser_img = (TextView) ll.findViewById(R.id.adduser_img);
		adduser_img.setOnClickListener(this);
		// init writes to select_user_tv and purListView, so it must run after both are looked up
		// above.
		init();
		// In port mode the page's own add button is hidden, and the included title bar's back and
		// add icons are wired instead. Otherwise that included bar is hidden.
		if (MainActivity.isPort) {
			adduser_img.setVisibility(View.GONE);
			fill_dialog_title = (TextView) ll.findViewById(R.id.fill_dialog_title);
			fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_AUTHORITY_SETING));
			ll.findViewById(R.id.fill_dialog_back).setOnClickListener(this);
			fill_dialog_add = (ImageView) ll.findViewById(R.id.fill_dialog_add);
			fill_dialog_add.setVisibility(View.VISIBLE);
			fill_dialog_add.setOnClickListener(this);
			ll.findViewById(R.id.purview_setting_title).setVisibility(View.GONE);
		} else {
			ll.findViewById(R.id.purview_setting_inclu).setVisibility(View.GONE);
		}
	}

	private void init() {
		if (listUser == null)
			listUser = new ArrayList<String>();
		listUser.clear();
		userAl = UserManage.getInstance().getArrayUser();

		// With no users only the label is blanked. The list view, adapter and curveUser keep
		// whatever they held before.
		if (userAl.size() == 0) {
			select_user_tv.setText("");
			return;
		} else {
			purListView.setVisibility(View.VISIBLE);
			// Selection always resets to index 0, so after an add or delete the first stored user
			// is shown rather than the one just changed.
			curveUser = userAl.get(0);
			for (UserInfo userInfo : userAl) {
				listUser.add(userInfo.getUid());
			}

			select_user_tv.setText(curveUser.getUid());
			// The adapter is built once per view, from the user's dev list and all rooms. Later
			// calls only swap in the selected user's dev list.
			if (listviewPurAdapter == null) {
				listviewPurAdapter = new PurViewListViewAdapter(getActivity(), curveUser.getDev(), RoomManage.getInstance().getRooms());
				purListView.setAdapter(listviewPurAdapter);
				// A ColorDrawable with color 0 is fully transparent, so pressed rows show no
				// highlight.
				purListView.setSelector(new ColorDrawable(0));
			} else {
				listviewPurAdapter.setNotDev(curveUser.getDev());
				listviewPurAdapter.notifyDataSetChanged();
			}
			// popAdapter exists only after the popup has been opened once, so it needs refreshing
			// only from then on.
			if (popAdapter != null) {
				popAdapter.setData(listUser);
				popAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purview_setting, null);
		iniWidgets(view);
		// Registration comes after iniWidgets, and the receiver also checks purListView before
		// calling init.
		registerBoradcastReceiver();
		return view;
	}

	private void addUserpop() {
		if (MainActivity.isPort) {
			// Port mode uses a sized dialog with its own back button. The other branch passes -2,
			// which is ViewGroup.LayoutParams.WRAP_CONTENT, for both sides.
			adduserDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.dialog_add_user, R.style.Theme_dialogw);
			adduserDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adduserDialog.dismiss();
				}
			});
			adduser_title = (TextView) adduserDialog.findViewById(R.id.fill_dialog_title);
			adduser_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_ADD_USER));
		} else {
			adduserDialog = new CustomDialog(getActivity(), -2, -2, R.layout.dialog_add_user, R.style.Theme_dialog);
		}
		adduserDialog.show();
		username_et = (EditText) adduserDialog.findViewById(R.id.username_et);
		password_et = (EditText) adduserDialog.findViewById(R.id.password_et);
		password_again = (EditText) adduserDialog.findViewById(R.id.password_again);
		// A new dialog is built on each open and the EditText fields are rebound to it. Its
		// confirm button is routed to this fragment's onClick under sure_adduser.
		adduserDialog.findViewById(R.id.sure_adduser).setOnClickListener(this);
	}

	private void edituserchpwd() {
		if (MainActivity.isPort) {
			chpwduserDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.dialog_userchpwd, R.style.Theme_dialogw);
			chpwduserDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chpwduserDialog.dismiss();
				}
			});
			edituser_title = (TextView) chpwduserDialog.findViewById(R.id.fill_dialog_title);
			edituser_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_EDIT_PW_UN));
		} else {
			chpwduserDialog = new CustomDialog(getActivity(), -2, -2, R.layout.dialog_userchpwd, R.style.Theme_dialog);
		}
		chpwduserDialog.show();
		TextView username = (TextView) chpwduserDialog.findViewById(R.id.username_txt);
		chpassword = (EditText) chpwduserDialog.findViewById(R.id.password);
		// Prefixing "" turns the uid into a string for setText even when it is null.
		username.setText("" + curveUser.getUid());
		chpwduserDialog.findViewById(R.id.sure_chpwduser).setOnClickListener(this);
	}

	private void showUserListPop() {
		final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.userlist_popwindow, null);
		// The popup is made exactly as wide as the selector row it drops under.
		userpop = new PopupWindow(popView, select_user_rl.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		userlv = (ListView) popView.findViewById(R.id.pop_userlist);
		// The popup and its adapter are built only on the first open. Later opens reuse userpop
		// through showAsDropDown in onClick.
		popAdapter = new PopuserListAdapter(listUser, getActivity());
		userlv.setAdapter(popAdapter);
		userpop.setAnimationStyle(R.style.Animation_dropdown);
		userpop.setFocusable(true);
		userpop.setOutsideTouchable(true);
		// A non-null background, together with focusable and outside-touchable, lets a tap outside
		// the popup close it.
		userpop.setBackgroundDrawable(new BitmapDrawable());
		userpop.setTouchable(true);
		userpop.showAsDropDown(select_user_rl, 0, 0);

		userlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position works as an index into userAl only because listUser was built from
				// userAl in the same order.
				curveUser = userAl.get(position);
				select_user_tv.setText(curveUser.getUid());
				listviewPurAdapter.setNotDev(userAl.get(position).getDev());
				dismissUserpop();
				listviewPurAdapter.notifyDataSetInvalidated();

			}
		});
	}

	private void dismissUserpop() {
		if (userpop != null) {
			if (userpop.isShowing()) {
				userpop.dismiss();
			}
		}
	}

	/**
	 * Left empty. The user popup sets its own anonymous item listener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		// One listener serves every button, and the view id picks the action.
		if (v.getId() == R.id.fill_dialog_back) {
			MoreFramgment.ismenu = false;
			((MainActivity) getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
		} else if (v.getId() == R.id.pv_edit) {
			if (curveUser == null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_NO_USER));
				return;
			}
			edituserchpwd();
		} else if (v.getId() == R.id.pv_delete) {
			if (curveUser == null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_NO_USER));
				return;
			}
			// Deletion is sent only from the dialog's positive button. The negative button just
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(Session.getInstance().getCurrentActivity().getString(R.string.PS_SURE_DEL));
			builder.setTitle(Session.getInstance().getCurrentActivity().getString(R.string.TIPS));
			builder.setPositiveButton(Session.getInstance().getCurrentActivity().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					deleteuser();
				}
			});
			builder.setNegativeButton(Session.getInstance().getCurrentActivity().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		} else if (v.getId() == R.id.sure_txt) {

			if (curveUser == null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_NO_USER));
				return;
			}

			// Joins the non-empty blocked ids with commas. For example, ["a", "", "b"] first gives
			// "a,b," and the trailing comma is then cut to leave "a,b". An empty list sends an
			// empty buffer.
			StringBuffer sb = new StringBuffer();
			for (String notDev : listviewPurAdapter.getNotDevId()) {
				if (notDev != null && !notDev.equals("")) {
					sb.append(notDev);
					sb.append(",");
				}
			}
			if (sb != null && sb.length() > 0)
				sb.delete(sb.length() - 1, sb.length());
			NetWorkManage.NetWorkSetPermission(curveUser.getUid(), null, sb);
			System.out.println(listviewPurAdapter.getNotDevId().size());
			// The count in this message is the full size of the adapter's id list.
			ToastUtil.tips("为" + curveUser.getUid() + "禁用" + listviewPurAdapter.getNotDevId().size() + "个设备");

		} else if (v.getId() == R.id.dechoose_btn) {
			// Acts as invert-selection. If nothing is blocked, every device from DeviceManage is
			// blocked; otherwise each device's id is toggled. With devices A, B and C and {A}
			// blocked, the result is {B, C}.
			if (curveUser == null || listviewPurAdapter == null) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_NO_USER));
				return;
			}
			if (listviewPurAdapter.getNotDevId().size() == 0) {
				ArrayList<Device> deviceArray = DeviceManage.getInstance().getArrayDes();
				for (Device d : deviceArray) {
					listviewPurAdapter.getNotDevId().add(d.getId());
				}
			} else {

				ArrayList<Device> deviceArray = DeviceManage.getInstance().getArrayDes();
				for (Device d : deviceArray) {
					if (listviewPurAdapter.getNotDevId().contains(d.getId())) {
						listviewPurAdapter.getNotDevId().remove(d.getId());
					} else {
						listviewPurAdapter.getNotDevId().add(d.getId());
					}
				}
			}

			// The adapter gets its own list back, and the full invalidate redraws every row with
			// the new state.
			listviewPurAdapter.setNotDev(listviewPurAdapter.getNotDevId());
			listviewPurAdapter.notifyDataSetInvalidated();
		} else if (v.getId() == R.id.select_user_rl) {
			// The check reads the live count from UserManage rather than the cached userAl.
			if (UserManage.getInstance().getArrayUser().size() == 0) {
				ToastUtil.tips("暂无用户");
				return;
			}
			if (userpop == null) {
				showUserListPop();
			} else {
				userpop.showAsDropDown(select_user_rl, 0, 0);
			}
		} else if (v.getId() == R.id.adduser_img) {
			addUserpop();
		} else if (v.getId() == R.id.fill_dialog_add) {
			addUserpop();
		} else if (v.getId() == R.id.sure_adduser) {
			// Inputs are trimmed first. The password must then be at least 6 characters, so
			// "abc12" is rejected, and it must match the repeat field.
			String username = username_et.getText().toString().trim();
			String password = password_et.getText().toString().trim();
			String password2 = password_again.getText().toString().trim();
			if (username.length() == 0) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_INPUT_UN));
				return;
			}

			if (password.length() == 0 || password.length() < 6) {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_6BIT_PW));
				return;
			} else {
				if (!password.equals(password2)) {
					ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.pwd_inconsistence));
					return;
				}
			}

			// Only the password fields are cleared. The dialog closes as soon as the request is
			// queued, and the outcome shows later as a toast from adduser's listener.
			password_et.setText("");
			password_again.setText("");
			adduser(username, password);
			adduserDialog.dismiss();
		} else if (v.getId() == R.id.sure_chpwduser) {
			// The request is queued and the dialog closed at once. The reply is handled later
			// inside chpwd's listener.
			chpwd();
			chpwduserDialog.dismiss();
		}
	}

	/**
	 * The old password sent is the one stored in curveUser, so the user never types it. On
	 * success, the new password is stored in that user.
	 */
	private void chpwd() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "user.chpwd");
		params.put("uid", curveUser.getUid());
		params.put("oldpwd", curveUser.getPwd());
		// Holding curveUser in a final local means the reply updates the user chosen at send time,
		// even if the selection changes before it arrives.
		final UserInfo chpwdUser = curveUser;
		// Unlike the add-user fields, the new password is taken untrimmed.
		final String newPwd = chpassword.getText().toString();
		params.put("newpwd", newPwd);
		SendTask sendTask = new SendTask(params, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.timeout));
			}

			@Override
			public void onReceive(String packet) {

				try {
					PacketParse packetParse = new PacketParse(packet);
					if (packetParse.getRet() == 0) {
						// The stored password changes only when ret is 0 and the reply's type
						// echoes "user.chpwd". A timeout only shows a toast.
						if (packetParse.getType().equals("user.chpwd")) {
							chpwdUser.setPwd(newPwd);
							Log.i("Reworkpassword", "用户密码修改成功！！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		XlinkAgent.sendTask(sendTask);
	}

	/**
	 * Reacts only to the device action carrying a "user.del" type extra. It re-runs init only
	 * while the view exists, which purListView being non-null indicates.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent myIntent) {
			if (myIntent.getAction().equals("io.xlink.home.receiver.device") && myIntent.getStringExtra("type").equals("user.del")) {
				userAl = UserManage.getInstance().getArrayUser();
				if (purListView != null)
					init();
			}
		}
	};

	/**
	 * curveUser is read again when the reply arrives, so the uid removed locally is whichever user
	 * is selected at that moment.
	 */
	private void deleteuser() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "user.del");
		params.put("uid", curveUser.getUid());
		SendTask sendTask = new SendTask(params, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_DEL_USER_OVERTIME));
			}

			@Override
			public void onReceive(String packet) {
				try {
					PacketParse packetParse = new PacketParse(packet);
					if (packetParse.getRet() == 0) {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_DEL_USER_SUCCEED));
						Log.i("PurviewSetting", "删除用户成功!!!!!");
						UserManage.getInstance().deleteUserInfo(curveUser.getUid());
						userAl = UserManage.getInstance().getArrayUser();
						// init then selects the first remaining user, or blanks the label if none
						// are left.
						init();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		XlinkAgent.sendTask(sendTask);
	}

	/**
	 * The username is sent both as the uid and as the name. On a 0 ret, a local UserInfo with an
	 * empty dev list and role 0 is stored, and init resets the selection to the first user.
	 */
	private void adduser(final String username, final String password) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "user.add");
		params.put("uid", username);
		params.put("pwd", password);
		params.put("name", username);
		SendTask sendTask = new SendTask(params, new XlinkPacketListener() {

			@Override
			public void onTimeout() {
				ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_ADD_USER_OVERTIME));
			}

			@Override
			public void onReceive(String packet) {

				PacketParse packetParse;
				try {
					packetParse = new PacketParse(packet);
					if (packetParse.getRet() == 0) {
						ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.PS_ADD_USER_SUCCEED));
						Log.i("PurviewSetting", "添加用户成功!!!!!");
						UserInfo userInfo = new UserInfo();
						userInfo.setDev(new ArrayList<String>());
						userInfo.setRole(0);
						userInfo.setUid(username);
						userInfo.setPwd(password);
						UserManage.getInstance().addUserInfo(userInfo);
						userAl = UserManage.getInstance().getArrayUser();
						init();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		XlinkAgent.sendTask(sendTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("PurviewSetting", "onDestroy");
		// Dropping the adapter makes the next init build a fresh one for the new ListView.
		listviewPurAdapter = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This balances the registration in onCreateView. Nulling the adapter here makes the next
		// view get a new adapter bound to its own list.
		getActivity().unregisterReceiver(receiver);
		listviewPurAdapter = null;
		isReceiver = false;
	}
}
