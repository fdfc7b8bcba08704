/*
 * Shows the personal info screen: the user name, a change-password dialog, logout, and exit. A
 * password change is checked on the device against the stored user_pw before a user.chpwd request
 * is sent, and the new password is saved locally when the reply's role is 0. The static Logout and
 * delete methods tear down the session: they open the login screen, stop the camera bridge
 * service, tell the server, clear every manager cache, and shut down xlink.
 */
package com.syralio.ling.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.camer.BridgeService;
import com.syralio.ling.home.manage.AlertManage;
import com.syralio.ling.home.manage.CameraDevManage;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.home.manage.HomeListManage;
import com.syralio.ling.home.manage.PermissionManage;
import com.syralio.ling.home.manage.RoomManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.manage.TimingManage;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;

import org.json.JSONException;

public class PersonnelMsg extends BaseFragment implements View.OnClickListener {

    RelativeLayout reworkpsw_rl;
    TextView pmsgBack, fill_dialog_title;
    private TextView company_tv;
    CustomDialog editPWDialog;
    EditText oldpsw_et, newpsw_et, qd_newpsw_et;
    /**
     * Static and overwritten by every instance's onCreate, so it holds the fragment manager of the
     * most recently created PersonnelMsg.
     */
    public static FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getFragmentManager();
        MoreFramgment.isMoreChildFg = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personnel_msg, null);
        initWidgets(view);
        return view;
    }

    private void initWidgets(View view) {
        company_tv = (TextView) view.findViewById(R.id.company_tv);
        // Strings are resolved through Session's current activity, not through this fragment's own
        // context.
        company_tv.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_USER) + "：" + SharedPreferencesUtil.queryValue("user_name"));
        reworkpsw_rl = (RelativeLayout) view.findViewById(R.id.reworkpsw_rl);
        reworkpsw_rl.setOnClickListener(this);

        view.findViewById(R.id.popupwindow_btn).setOnClickListener(this);
        view.findViewById(R.id.popupwindow_logout).setOnClickListener(this);
        fill_dialog_title = (TextView) view.findViewById(R.id.fill_dialog_title);
        // Portrait shows the included title bar with a back button and hides this layout's own
        // title; landscape hides the included bar, since the screen sits inside MoreFramgment's
        // right pane.
        if (MainActivity.isPort) {
            fill_dialog_title.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_PERSON_INFO));
            view.findViewById(R.id.fill_dialog_back).setOnClickListener(this);
            view.findViewById(R.id.personnel_msg_title).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.personnel_msg_inclu).setVisibility(View.GONE);
        }
    }

    /**
     * Empties the in-memory caches of all listed managers so nothing from the previous account is
     * left for the next login.
     */
    public static void delete() {
        DeviceManage.getInstance().clear();
        RoomManage.getInstance().clear();
        HomeListManage.getInstance().clear();
        ScenesManage.getInstance().clear();
        UserManage.getInstance().clear();
        PermissionManage.getInstance().clear();
        SecurityManage.getInstance().clear();
        TimingManage.getInstance().clear();
        CameraDevManage.getInstance().clear();
        UserManage.getInstance().clear();
        AlertManage.getInstance().clear();
    }

    /**
     * Does nothing when no user name is stored (null or empty). Navigation comes first (login
     * opened, this activity finished), then the flags are reset and the bridge service is stopped,
     * then the logout request is sent with no listener, so its reply is never awaited before
     * systemShutdown.
     */
    public static void Logout(Activity activity) {
        if (SharedPreferencesUtil.queryValue("user_name") != null && !SharedPreferencesUtil.queryValue("user_name").equals("")) {
            activity.startActivity(new Intent(activity, NewLoginActivity.class));
            activity.finish();//销毁当前的Activity
            NewLoginActivity.isAutomaticLogin = false;
            MainActivity.isInit = false;
            activity.stopService(new Intent(activity, BridgeService.class));
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "user.logout");
            map.put("uid", SharedPreferencesUtil.queryValue("user_name"));
            XlinkAgent.sendTask(new SendTask(map));
            // Only user_role is removed; user_name and user_pw stay stored.
            SharedPreferencesUtil.deleteValue("user_role");
            delete();
            XlinkAgent.systemShutdown();
            ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.logout_succeed));
        }
    }

    //修改密码对话框
    private void addUserpop() {
        // A new dialog is built on every call, and the three EditText fields are rebound to that
        // dialog's inputs.
        editPWDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.rework_password, R.style.Theme_dialog);
        editPWDialog.show();
        //输入密码
        oldpsw_et = (EditText) editPWDialog.findViewById(R.id.oldpsw_et);
        newpsw_et = (EditText) editPWDialog.findViewById(R.id.newpsw_et);
        qd_newpsw_et = (EditText) editPWDialog.findViewById(R.id.qd_newpsw_et);

        // Both dialog buttons send their clicks back through this fragment's onClick.
        editPWDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
        editPWDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.reworkpsw_rl) {
            addUserpop();
        } else if (v.getId() == R.id.cancel_btn) {
            if (editPWDialog != null) {
                editPWDialog.dismiss();
            }
        } else if (v.getId() == R.id.sure_btn) {
            // Reads from the fields bound by the last addUserpop call, so it assumes the dialog
            // was opened first.
            final String oldpw = oldpsw_et.getText().toString();
            final String newpw = newpsw_et.getText().toString();
            String confirmpw = qd_newpsw_et.getText().toString();
            // The checks run in order: length, confirmation match, old password against stored
            // user_pw, then unchanged. For example, "abc" is rejected here and "abcd" passes on to
            // the next check.
            if (newpw.length() < 4) {
                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.PM_5BIT_PW));
                return;
            }
            // A mismatch clears only the confirmation field and keeps the dialog open.
            if (!newpw.equals(confirmpw)) {
                qd_newpsw_et.setText("");
                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.differentpassword));
                return;
            } else if (!oldpw.equals(SharedPreferencesUtil.queryValue("user_pw")) || oldpw.length() == 0) {

                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.old_pwd_error));
                oldpsw_et.setText("");

                return;
            } else if (oldpw.equals(newpw)) {
                editPWDialog.dismiss();
                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.T_NOT_CHANGE_PW));
                return;
            } else {

                // The dialog is dismissed before the server replies, so the result is reported
                // only by toast.
                editPWDialog.dismiss();
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("type", "user.chpwd");
                map1.put("uid", SharedPreferencesUtil.queryValue("user_name"));
                map1.put("newpwd", newpw);
                map1.put("oldpwd", oldpw);

                XlinkAgent.sendTask(new SendTask(map1, new XlinkPacketListener() {

                    @Override
                    public void onTimeout() {
                        ToastUtil.make(Session.getInstance().getCurrentActivity().getString(R.string.pppp_status_connect_timeout));
                    }

                    @Override
                    public void onReceive(String jsonstr) {
                        try {
                            PacketParse parser = new PacketParse(jsonstr);
                            // Success is judged by getRole() being 0; any other value gives no
                            // message and leaves the stored password unchanged.
                            int role = parser.getRole();
                            if (role == 0) {

                                // Saving the new password lets the next old-password check compare
                                // against it.
                                ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.modify_success));
                                //修改密码成功，保存密码
                                SharedPreferencesUtil.keepShared("user_pw", newpw);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));


            }
        } else if (v.getId() == R.id.popupwindow_btn) {//退出当前账户
            Logout(getActivity());
        } else if (v.getId() == R.id.popupwindow_logout) {//退出账户和应用
            ((MainActivity) getActivity()).exitDialog();
        }else if(v.getId() == R.id.fill_dialog_back){
            // ismenu is set to false before the shared MainActivity.moreFramgent instance is
            // swapped back in through the activity.
            MoreFramgment.ismenu = false;
            ((MainActivity) getActivity()).replaceFragment(MainActivity.moreFramgent, false, "more");
        }
    }
}
