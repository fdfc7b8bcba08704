/*
 * Runs a four-digit PIN pad dialog for a smart lock, either to toggle the lock or to set its PIN.
 * showPwdInput clears any earlier entry, wires the keys, and picks the mode from the device's F1
 * value: empty means "set a PIN" and anything else means "control". Non-admin users get no change
 * button and cannot set a PIN. Each key press goes through onClick, which updates the typed string
 * and its count, and then dotChange redraws the dots. In control mode, the fourth digit is checked
 * against F1 and a lock or unlock command is sent. In set mode, the confirm button calls
 * UpdataDevicePW, which sends "device.update" and stores the new PIN only if the reply succeeds.
 * All entry state lives on the single instance, so showPwdInput must run before any click.
 */
package com.syralio.ling.home.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 智能门锁控制
 * 
 */
public class LockControl implements View.OnClickListener {
	/**
	 * The two values of type: control checks the PIN and toggles the lock; setWP collects a new
	 * PIN.
	 */
	private final int control = 1;
	private final int setWP = 2;
	private int type;
	private Device device ;
	/**
	 * Count of digits typed; it always changes together with inputPwd, and both are reset
	 * together.
	 */
	private int inputpwd_num = 0;
	private String inputPwd = "";
	/**
	 * The four dots and the control-mode check at the fourth digit both depend on this length.
	 */
	private static final int pwdmaxnum = 4;

	CustomDialog lockpwdDialog;
	private static final String tag = "LOCK_CONTROL";
	private static LockControl instance;
	private ImageView lockdot1, lockdot2, lockdot3, lockdot4;
	private TextView confirmpw,title_text;

	private LockControl() {
	};

	public static LockControl getInstance() {
		if (null == instance)
			instance = new LockControl();
		return instance;
	}

	/**
	 * 设置门锁密码显示，//type 1 为控制 2设置密码
	 * 
	 * @param device
	 * @param c
	 */
	public void showPwdInput(Device device, Context c) {
		this.device = device;
		lockpwdDialog = DialogManage.lockpwdDialog(c);

		// Clears any entry left from an earlier dialog, because the instance outlives each dialog.
		if (inputpwd_num > 0) {
			inputpwd_num = 0;
		}

		if (inputPwd.length() > 0) {
			inputPwd = "";
		}
		lockdot1 = (ImageView) lockpwdDialog.findViewById(R.id.lock_dot1);
		lockdot2 = (ImageView) lockpwdDialog.findViewById(R.id.lock_dot2);
		lockdot3 = (ImageView) lockpwdDialog.findViewById(R.id.lock_dot3);
		lockdot4 = (ImageView) lockpwdDialog.findViewById(R.id.lock_dot4);
		lockpwdDialog.findViewById(R.id.lock_number0).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number1).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number2).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number3).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number4).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number5).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number6).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number7).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number8).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.lock_number9).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.cancel_pwd).setOnClickListener(this);
		lockpwdDialog.findViewById(R.id.chang_pwd).setOnClickListener(this);
		
		title_text = (TextView) lockpwdDialog.findViewById(R.id.title_text);
		confirmpw = (TextView) lockpwdDialog.findViewById(R.id.confirmpw);
		// F1 holds the stored PIN; when it is empty there is nothing to check, so the dialog opens
		// straight into set mode with an OK button.
		if(device.getF1().equals("")){
			title_text.setText(Session.getInstance().getCurrentActivity().getString(R.string.SET_PW));
			type = setWP;
			confirmpw.setText(Session.getInstance().getCurrentActivity().getString(R.string.str_ok));
		}else{
			type = control;
			title_text.setText(Session.getInstance().getCurrentActivity().getString(R.string.INPUT_PW));
			confirmpw.setText(Session.getInstance().getCurrentActivity().getString(R.string.edit));
		}
		// Role "1" is the only role that keeps the change button; with no PIN stored, other users
		// cannot use the lock, so the dialog closes at once with a tip.
		if (!SharedPreferencesUtil.queryValue("user_role").equals("1")) { // 非管理员
			lockpwdDialog.findViewById(R.id.chang_pwd).setVisibility(View.INVISIBLE);
			if (type == setWP) {
				lockpwdDialog.dismiss();
				ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.NO_PW_CTRL));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// In set mode this submits only when exactly four digits are typed. In control mode it
		// clears the entry and switches to set mode, so a second press after four new digits saves
		// them.
		if (view.getId() == R.id.chang_pwd) { // 确认变更密码
			if (type == setWP) {
				if (inputpwd_num == pwdmaxnum) {
					UpdataDevicePW(inputPwd);
				} else {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.PW_4BIT));
				}
			} else {
				if (inputpwd_num > 0) {
					inputpwd_num = 0;
				}

				if (inputPwd.length() > 0) {
					inputPwd = "";
				}
				title_text.setText(Session.getInstance().getCurrentActivity().getString(R.string.SET_PW));
				type = setWP;
				confirmpw.setText(Session.getInstance().getCurrentActivity().getString(R.string.str_ok));
			}
		} else if (view.getId() == R.id.cancel_pwd) {
			// The first cancel after typing clears the digits; a cancel with nothing typed closes
			// the dialog. For example, after "12", one press clears the entry and the next press
			// closes it.
			if (inputpwd_num == 0 && inputPwd.equals("")) {
				lockpwdDialog.dismiss();
			}
			inputpwd_num = 0;
			inputPwd = "";
		} else {
			// Each key appends its digit and adds one to the count, e.g. keys 3 then 0 give "30"
			// with a count of 2.
			if (view.getId() == R.id.lock_number0) {
				inputPwd += "0";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number1) {
				inputPwd += "1";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number2) {
				inputPwd += "2";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number3) {
				inputPwd += "3";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number4) {
				inputPwd += "4";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number5) {
				inputPwd += "5";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number6) {
				inputPwd += "6";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number7) {
				inputPwd += "7";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number8) {
				inputPwd += "8";
				inputpwd_num++;
			} else if (view.getId() == R.id.lock_number9) {
				inputPwd += "9";
				inputpwd_num++;
			}
		}
		// Runs after every click, including cancel and mode switch, so the dots always follow the
		// current count.
		dotChange();
	}

	/**
	 * Closes the dialog before sending; the value is the JSON form of {"f1": pw}, and the local
	 * PIN changes only when the reply's ret is 0, so a failed reply keeps the old PIN.
	 */
	private void UpdataDevicePW(final String pw) {
		lockpwdDialog.dismiss();
		HashMap<String, Object> jobj = new HashMap<String, Object>();
		HashMap<String, Object> npw = new HashMap<String, Object>();
		npw.put("f1", pw);
		jobj.put("type", "device.update");
		jobj.put("id", device.getId());
		jobj.put("value", JsonPut.getObject(npw));
		XlinkAgent.sendTask(new SendTask(jobj, new XlinkPacketListener() {

			@Override
			public void onTimeout() {

			}

			@Override
			public void onReceive(final String response) {
				try {
					PacketParse pp = new PacketParse(response);
					if (pp.getRet() == 0) {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.LOCKPW_CHANGE_SUCCESSED));
						// Updating both the device and the device manager makes the next
						// showPwdInput check against the new PIN.
						device.setF1(pw);
						DeviceManage.getInstance().upDateDevice(device);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	private void dotChange() {
		// Dots fill from left to right, one per typed digit.
		if (inputpwd_num == 1) {
			lockdot1.setBackgroundResource(R.drawable.dot_wihte);
			lockdot2.setBackgroundResource(R.drawable.dot_hollow);
			lockdot3.setBackgroundResource(R.drawable.dot_hollow);
			lockdot4.setBackgroundResource(R.drawable.dot_hollow);
		} else if (inputpwd_num == 2) {
			lockdot1.setBackgroundResource(R.drawable.dot_wihte);
			lockdot2.setBackgroundResource(R.drawable.dot_wihte);
			lockdot3.setBackgroundResource(R.drawable.dot_hollow);
			lockdot4.setBackgroundResource(R.drawable.dot_hollow);
		} else if (inputpwd_num == 3) {
			lockdot1.setBackgroundResource(R.drawable.dot_wihte);
			lockdot2.setBackgroundResource(R.drawable.dot_wihte);
			lockdot3.setBackgroundResource(R.drawable.dot_wihte);
			lockdot4.setBackgroundResource(R.drawable.dot_hollow);
		} else if (inputpwd_num == 4) {
			lockdot1.setBackgroundResource(R.drawable.dot_wihte);
			lockdot2.setBackgroundResource(R.drawable.dot_wihte);
			lockdot3.setBackgroundResource(R.drawable.dot_wihte);
			lockdot4.setBackgroundResource(R.drawable.dot_wihte);
			// In set mode the fourth digit only fills the dots and then waits for the confirm
			// button.
			if (type == control) {
				if (inputPwd.equals(device.getF1())) {
					// Toggles the lock: status 0 sends "1" with the unlock tip, and any other
					// status sends "0" with the lock tip.
					if (device.getDeviceEndpoint().getIntStatus() == 0) {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SEND_UNLOCK_INSTRUCTION));
						NetWorkManage.NetWorkControldevice(device, null, "1");
					} else {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SEND_LOCK_INSTRUCTION));
						NetWorkManage.NetWorkControldevice(device, null, "0");
					}
				} else {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.LOCK_PW_WRONG));
				}
				// Closes after the fourth digit whether or not it matched, so a wrong PIN means
				// reopening the dialog.
				lockpwdDialog.dismiss();
			}
		} else if (inputpwd_num == 0) {
			lockdot1.setBackgroundResource(R.drawable.dot_hollow);
			lockdot2.setBackgroundResource(R.drawable.dot_hollow);
			lockdot3.setBackgroundResource(R.drawable.dot_hollow);
			lockdot4.setBackgroundResource(R.drawable.dot_hollow);
		}

	}

}
