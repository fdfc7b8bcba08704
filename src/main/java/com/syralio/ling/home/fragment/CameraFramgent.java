/*
 * Lists the user's cameras, lets an admin add, edit or delete them through xlink SendTask
 * requests, and opens a live connection when one is tapped. onCreate starts BridgeService and the
 * p2p service, and registers a receiver that reloads the list when devices change; every other
 * camera action it receives is handed to NewCamerManager. A tap stores the device in the shared
 * itemCamera and the strDID/strUser/strPwd fields, then branches on ctype. Ctype "1" starts a
 * NativeCaller PPPP session on a background thread, and its status returns through BSMsgNotifyData
 * to PPPPMsgHandler on the main thread, which offers to open PlayActivity once the camera is
 * online. Any other ctype opens CallActivity. The static pdisCon flag blocks a second tap while a
 * connection is pending, and the static EditTexts are shared by whichever add or edit dialog was
 * built last.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.camer.BridgeService;
import com.syralio.ling.home.camer.SearchCamera;
import com.syralio.ling.home.camer.SystemValue;
import com.syralio.ling.home.camera.AccountPersist;
import com.syralio.ling.home.camera.CallActivity;
import com.syralio.ling.home.camera.NpcCommon;
import com.syralio.ling.home.camera.P2PListener;
import com.syralio.ling.home.camera.SettingListener;
import com.syralio.ling.home.camera.adapter.CameraListViewAdapter;
import com.syralio.ling.home.camera.data.Account;
import com.syralio.ling.home.camera.data.SharedPreferencesManager;
import com.syralio.ling.home.entity.Camera;
import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.manage.CameraDevManage;
import com.syralio.ling.home.manage.NewCamerManager;
import com.syralio.ling.home.manage.SecurityManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.parse.JsonPut;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.view.HorizontalListView;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkPacketListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import object.p2pcamcommon.client.PlayActivity;

import org.json.JSONException;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as the list's click and long-click listener, the click target for dialog and popup buttons,
 * the IBtnCallListener that receives Camera objects from other screens, and the BridgeService
 * callback for PPPP status.
 */
public class CameraFramgent extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, IBtnCallListener, AdapterView.OnItemLongClickListener,
        BridgeService.IpcamClientInterface
{
    /**
     * Position of the last tapped row. onCreate resets it to -1 and onItemClick sets it after a
     * tap is handled.
     */
    public static int conut = -1;

    /**
     * These fields are rebound every time addCamera or editCamera builds a dialog, so the submit
     * code always reads the most recently built dialog. They are nulled in onDestroy, and the
     * handler checks them before use.
     */
    static EditText cameraID_et, camerauser_et, camerapwd_et, cameraName_et;

    /**
     * Set to this fragment in onCreate so other code can reach transfermsg without holding the
     * fragment.
     */
    public static IBtnCallListener iBtnCallListener;

    /**
     * Search is started only while this is true. This class only ever sets it to false, so within
     * this class only the first search press starts a scan.
     */
    public static boolean isOnsearch = true;

    public static CustomDialog addcameraDialog;

    public static CustomDialog editcameraDialog;

    CustomDialog cameraloginDialog;

    Button login2uCamerabtn;

    TextView secenmode, addcamera_title;

    EditText cAccount, cpwd;

    TextView addusersure_btn;

    ImageView cameraSetting;

    View view;

    /**
     * The device picked by the last tap or long press. Delete, edit, the status toasts and
     * NewCamerManager all act on it, so it must be set before the popup or edit dialog is used.
     */
    public static Device itemCamera;

    private ListView listView;

    /**
     * Static list backing the adapter. It is reloaded from CameraDevManage.getArrayDes on resume,
     * on the device broadcast and after an edit, and is patched in place after an add or delete.
     */
    private static ArrayList<Device> cameras;

    private CameraListViewAdapter adapter;

    private boolean isDialogCanel = false;

    TextView fill_dialog_title, fill_dialog_title1;

    RadioGroup rg;

    RadioButton rb1;

    RadioButton rb2;

    private PopupWindow popupWindow;

    private HorizontalListView hlistView;

    /**
     * True only between onResume and onPause.
     */
    public static boolean isActive = false;

    private static final String Tag = "SecurityActivity";

    /**
     * Holds 0 when the stored recent login type is 0, and 1 for any other stored value.
     */
    int current_type;

    long waitTime = 2500L;

    long touchTime = 0L;

    int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        Log.d("zhjl", "onCreate");
        MoreFramgment.isMoreFg = false;
        // mContext is static and is used by every step below (service start, receiver
        // registration, P2P init), so it must be assigned first.
        mContext = getActivity();
        MoreFramgment.getUserAllinfo();
        Log.d("zhjl", "onCreate 1...");


        // Clears the busy flag so a connection left pending by an earlier instance does not block
        // taps on this one.
        pdisCon = false;
        isThisActivty = true;
        iBtnCallListener = this;
        conut = -1;

        Log.d("zhjl", "onCreate 2...");
        initService();
        Log.d("zhjl", "onCreate 3...");
        registerBoradcastReceiver();
        Log.d("zhjl", "onCreate 4...");

        // Maps the stored login type onto two values. For example, a stored 0 stays 0, while a
        // stored 2 becomes 1.
        int temp = SharedPreferencesManager.getInstance().getRecentLoginType(mContext);
        if (temp == 0)
            current_type = 0;
        else
            current_type = 1;
        Log.d("zhjl", "onCreate 5...");
        NpcCommon.verifyNetwork(mContext);
        Log.d("zhjl", "onCreate 6...");
        // P2PHandler is set up with its listeners before connect() starts the service.
        P2PHandler.getInstance().p2pInit(mContext, new P2PListener(), new SettingListener());
        Log.d("zhjl", "onCreate 7...");
        connect();

    }

    /**
     * Starts the p2p service by action name. setPackage keeps the intent inside this app, and the
     * same intent object is kept in p2pservice so onDestroy can stop that service.
     */
    private void connect()
    {
        Log.d("zhjl", "connect 8...");
        p2pservice = new Intent("com.SmartHome2uCamera.mainservice");
        p2pservice.setPackage(mContext.getPackageName());
        mContext.startService(p2pservice);
        Log.d("zhjl", "connect end 9...");
    }

    /**
     * Busy guard for connecting. onItemClick sets it, and it is cleared by LinkCamera, intentPlay,
     * a cancelled prompt, and every failure status in PPPPMsgHandler.
     */
    public static boolean pdisCon = false;

    /**
     * Registers on mContext rather than on the fragment. The matching unregister happens in
     * onDestroy, so registration and removal track onCreate and onDestroy.
     */
    private void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        // The only action handled here directly, and it triggers a list reload. Every other action
        // below is passed on unchanged to NewCamerManager.receiver.
        myIntentFilter.addAction("io.xlink.home.receiver.device");

        myIntentFilter.addAction("com.cu2.ACK_RET_CHECK_PASSWORD");
        myIntentFilter.addAction("com.cu2.ACK_RET_SET_TIME");
        myIntentFilter.addAction("com.cu2.ACK_RET_GET_TIME");
        myIntentFilter.addAction("com.cu2.RET_SET_TIME");
        myIntentFilter.addAction("com.cu2.RET_GET_TIME");
        myIntentFilter.addAction("com.cu2.RET_GET_TIME_ZONE");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_TIME_ZONE");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_NPC_SETTINGS");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_VIDEO_FORMAT");
        myIntentFilter.addAction("com.cu2.RET_SET_VIDEO_FORMAT");
        myIntentFilter.addAction("com.cu2.RET_GET_VIDEO_FORMAT");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_VIDEO_VOLUME");
        myIntentFilter.addAction("com.cu2.RET_SET_VIDEO_VOLUME");
        myIntentFilter.addAction("com.cu2.RET_GET_VIDEO_VOLUME");

        myIntentFilter.addAction("com.cu2.RET_GET_IMAGE_REVERSE");
        myIntentFilter.addAction("com.cu2.ACK_VRET_SET_IMAGEREVERSE");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_NPC_SETTINGS");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_RECORD_TYPE");
        myIntentFilter.addAction("com.cu2.RET_SET_RECORD_TYPE");
        myIntentFilter.addAction("com.cu2.RET_GET_RECORD_TYPE");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_RECORD_TIME");
        myIntentFilter.addAction("com.cu2.RET_SET_RECORD_TIME");
        myIntentFilter.addAction("com.cu2.RET_GET_RECORD_TIME");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_RECORD_PLAN_TIME");
        myIntentFilter.addAction("com.cu2.RET_SET_RECORD_PLAN_TIME");
        myIntentFilter.addAction("com.cu2.RET_GET_RECORD_PLAN_TIME");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_REMOTE_RECORD");
        myIntentFilter.addAction("com.cu2.RET_SET_REMOTE_RECORD");
        myIntentFilter.addAction("com.cu2.RET_GET_REMOTE_RECORD");

        myIntentFilter.addAction("com.cu2.CLOSE_INPUT_DIALOG");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_NPC_SETTINGS");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_NET_TYPE");
        myIntentFilter.addAction("com.cu2.RET_SET_NET_TYPE");
        myIntentFilter.addAction("com.cu2.RET_GET_NET_TYPE");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_WIFI");
        myIntentFilter.addAction("com.cu2.ACK_GET_SET_WIFI");
        myIntentFilter.addAction("com.cu2.RET_SET_WIFI");
        myIntentFilter.addAction("com.cu2.RET_GET_WIFI");
        myIntentFilter.addAction("com.cu2.refresh.contants");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_AUTOMATIC_UPGRADE");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_NPC_SETTINGS");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.cu2.ACK_RET_GET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.cu2.RET_SET_BIND_ALARM_ID");
        myIntentFilter.addAction("com.cu2.RET_GET_BIND_ALARM_ID");

        myIntentFilter.addAction("com.cu2.ACK_RET_GET_ALARM_EMAIL");
        myIntentFilter.addAction("com.cu2.RET_SET_ALARM_EMAIL");
        myIntentFilter.addAction("com.cu2.RET_GET_ALARM_EMAIL");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_MOTION");
        myIntentFilter.addAction("com.cu2.RET_SET_MOTION");
        myIntentFilter.addAction("com.cu2.RET_GET_MOTION");

        myIntentFilter.addAction("com.cu2.RET_SET_BUZZER");
        myIntentFilter.addAction("com.cu2.RET_SET_BUZZER");
        myIntentFilter.addAction("com.cu2.RET_GET_BUZZER");

        myIntentFilter.addAction("com.cu2.RET_GET_INFRARED_SWITCH");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_INFRARED_SWITCH");

        myIntentFilter.addAction("com.cu2.RET_GET_WIRED_ALARM_INPUT");
        myIntentFilter.addAction("com.cu2.RET_GET_WIRED_ALARM_OUT");
        myIntentFilter.addAction("com.cu2.ACK_RET_GET_WIRED_ALARM_INPUT");
        myIntentFilter.addAction("com.cu2.ACK_RET_GET_WIRED_ALARM_OUT");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_DEFENCE_AREA");
        myIntentFilter.addAction("com.cu2.ACK_RET_GET_DEFENCE_AREA");
        myIntentFilter.addAction("com.cu2.ACK_RET_CLEAR_DEFENCE_AREA");
        myIntentFilter.addAction("com.cu2.RET_CLEAR_DEFENCE_AREA");
        myIntentFilter.addAction("com.cu2.RET_SET_DEFENCE_AREA");
        myIntentFilter.addAction("com.cu2.RET_GET_DEFENCE_AREA");

        myIntentFilter.addAction("com.cu2.RET_DEVICE_NOT_SUPPORT");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_DEVICE_PASSWORD");

        myIntentFilter.addAction("com.cu2.RET_SET_DEVICE_PASSWORD");

        myIntentFilter.addAction("com.cu2.RET_SET_VISITOR_DEVICE_PASSWORD");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");

        myIntentFilter.addAction("com.cu2.ACK_RET_SET_ALARM_EMAIL");
        myIntentFilter.addAction("com.cu2.RET_SET_ALARM_EMAIL");

        mContext.registerReceiver(receiver, myIntentFilter);
    }



    /**
     * True from onStart to onStop (also set in onCreate). PPPPMsgHandler drops every status
     * message while it is false.
     */
    private boolean isThisActivty = false;

    /**
     * Each resume puts a SecurityFragment into the child container without a back-stack entry and
     * reloads the camera list from CameraDevManage.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        isActive = true;
        Log.d("zhjl", "1....");
        changeFragment(SecurityFragment.getInstance(), true);
        Log.d("zhjl", "2...");

        cameras = CameraDevManage.getInstance().getArrayDes();
        Log.d("zhjl", "3....");
        // adapter is created in onCreateView, so this guard only skips the refresh when no view
        // has been built yet.
        if (adapter != null)
        {
            adapter.setData(cameras);
            adapter.notifyDataSetChanged();
        }
        Log.d("zhjl", "4....");

    }

    /**
     * Reloads the list when a device change is broadcast and forwards all other registered
     * actions. Nothing is done while getIsRun() is false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!getIsRun())
                return;
            if (intent.getAction().equals("io.xlink.home.receiver.device"))
            {
                cameras = CameraDevManage.getInstance().getArrayDes();
                if (adapter != null)
                {
                    adapter.setData(cameras);
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                NewCamerManager.getInstance().receiver(intent);
            }
        }

    };

    /**
     * The BridgeService start intent, created in initService and used by onDestroy to stop that
     * service.
     */
    Intent intent;

    @Override
    public void onStart()
    {
        super.onStart();

        isThisActivty = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        isThisActivty = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isActive = false;
    }

    /**
     * Stops both services, drops the static dialog and field references so they do not outlive the
     * view, and unregisters the receiver.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (intent != null)
            mContext.stopService(intent);

        addcameraDialog = null;
        cameras = null;
        editcameraDialog = null;

        camerauser_et = null;
        camerapwd_et = null;
        cameraID_et = null;
        cameraName_et = null;
        handler = null;

        // unregisterReceiver throws when the receiver is not registered. Any exception is
        // swallowed so the rest of the teardown still runs.
        try
        {
            if (receiver != null)
                mContext.unregisterReceiver(receiver);
        }
        catch (Exception e)
        {

        }

        // p2pservice is only created in connect(), so the null check covers a destroy that happens
        // before onCreate reached it.
        if (p2pservice != null)
            mContext.stopService(p2pservice);
    }

    /**
     * Starts BridgeService, then makes the PPPPInitial native call on a separate thread so it
     * stays off the main thread.
     */
    private void initService()
    {
        Log.d("zhjl", "initService");
        intent = new Intent(mContext, BridgeService.class);
        mContext.startService(intent);

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    NativeCaller.PPPPInitial("EBGAEOBOKHJMHMJMENGKFIEEHBMDHNNEGNEBBCCCBIIHLHLOCIACCJOFHHLLJEKHBFMPLMCHPHMHAGDHJNNHIFBAMC");

                    // The two timestamps are read one right after the other, so their difference
                    // is tiny and the thread then sleeps 3000 ms before ending. Any exception,
                    // including an interrupted sleep, is ignored.
                    long startTime = new Date().getTime();

                    long endTime = new Date().getTime();

                    if (endTime - startTime <= 1000)
                        Thread.sleep(3000);
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflates without a parent. setUpView then finds every list widget inside this view,
        // which is why view must be assigned before it runs.
        view = inflater.inflate(R.layout.content, null);
        setUpView();
        return view;
    }

    /**
     * Portrait mode uses a HorizontalListView whose add button is already in the layout. Landscape
     * uses a ListView with the add button in a footer. In both, the add button exists only for
     * user_role "1", and this fragment handles item clicks and long clicks.
     */
    private void setUpView()
    {
        Log.d("zhjl", "setUpView");
        cameras = CameraDevManage.getInstance().getArrayDes();
        if (MainActivity.isPort)
        {
            hlistView = (HorizontalListView)view.findViewById(R.id.pcamera_listview_model);
            if (SharedPreferencesUtil.queryValue("user_role").equals("1"))
            {
                view.findViewById(R.id.add_but).setVisibility(View.VISIBLE);
                view.findViewById(R.id.add_but).setOnClickListener(this);
            }
            adapter = new CameraListViewAdapter(mContext, cameras);
            hlistView.setAdapter(adapter);
            hlistView.setOnItemClickListener(this);
            hlistView.setOnItemLongClickListener(this);
        }
        else
        {
            listView = (ListView)view.findViewById(R.id.camera_listview_model);
            // A transparent selector removes the default press highlight, so the highlight shown
            // is the one from adapter.setSelectedPosition in onItemClick.
            listView.setSelector(new ColorDrawable(0));
            if (SharedPreferencesUtil.queryValue("user_role").equals("1"))
            {
                // Inflating against listView without attaching gives the footer list layout
                // params. addFooterView adds one extra position, equal to cameras.size(), which
                // the click handlers must ignore.
                View footview = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, listView, false);
                footview.findViewById(R.id.add_but).setOnClickListener(this);
                listView.addFooterView(footview);
            }
            adapter = new CameraListViewAdapter(mContext, cameras);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
    }

    /**
     * Runs on the main thread for Camera objects posted by transfermsg. It fills the add dialog
     * with the camera's device id and name, and picks the brand from ctype ("1" selects brand1,
     * anything else brand2). The brand buttons are then locked. Nothing happens unless addCamera
     * has already built the dialog.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Camera camera = (Camera)msg.obj;
            if (addcameraDialog != null && cameraID_et != null && camerauser_et != null)
            {
                addcameraDialog.show();
                cameraID_et.setText(camera.getStrDeviceID());
                camerauser_et.setText(camera.getStrName());
                if (camera.getCtype().equals("1"))
                    rb1.setChecked(true);
                else
                    rb2.setChecked(true);
                rb1.setClickable(false);
                rb2.setClickable(false);
            }
        }

    };

    /**
     * With isclear true the child container is replaced with no back-stack entry. With false, Back
     * returns to the previous child. commitAllowingStateLoss allows the commit even after state
     * has been saved, at the cost of losing that transaction if the state is restored.
     */
    public void changeFragment(Fragment targetFragment, boolean isclear)
    {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.layout_content, targetFragment);
        if (!isclear)
        {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses reflection to clear the support Fragment's private mChildFragmentManager, so a
     * reattached fragment gets a new child manager. If the field is missing or cannot be reached,
     * the trace is printed and detach goes on.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Credentials of the camera being added or opened. They are filled from the add dialog or from
     * itemCamera in onItemClick, then read by done() and LinkCamera.
     */
    String strDID, strName, strPwd, strUser, strCtype;

    private boolean isbrand1 = true;

    /**
     * Any click first closes the edit/delete popup, so choosing an option from the popup also
     * hides it.
     */
    @Override
    public void onClick(View v)
    {
        if (popupWindow != null)
            popupWindow.dismiss();
        // Closes the add dialog before starting a LAN search, and always closes the edit dialog.
        // The search results are expected to come back through transfermsg, which reopens the add
        // dialog filled in.
        if (v.getId() == R.id.camera_search)
        {
            if (isOnsearch)
            {
                if (addcameraDialog != null)
                    addcameraDialog.dismiss();
                SearchCamera.getInstance().startSearch(getActivity());
                SearchCamera.getInstance().searchLocalDevice();

            }
            if (editcameraDialog != null)
                editcameraDialog.dismiss();
            isOnsearch = false;

        }
        else if (v.getId() == R.id.remove_erid)
        {
            editCamera();
        }
        else if (v.getId() == R.id.remove_delete)
        {
            DelectCamera();
        }
        else if (v.getId() == R.id.add_but)
        {
            addCamera(null);
        }
        else if (v.getId() == R.id.addcamera_sure_txt)
        {
            // Fields are checked in order: id, password, name, account. The first empty one shows
            // a toast and returns with the dialog still open. For example, id "A1" with an empty
            // password shows PW_EMPTY and the name is not checked.
            strDID = cameraID_et.getText().toString().trim();
            strName = cameraName_et.getText().toString().trim();
            strPwd = camerapwd_et.getText().toString().trim();
            strUser = camerauser_et.getText().toString().trim();
            // The brand radio becomes ctype "1" for brand1 and "2" otherwise. That value later
            // chooses the connect route in onItemClick.
            if (rb1.isChecked())
                strCtype = "1";
            else
                strCtype = "2";
            isbrand1 = rb1.isChecked();

            if (strDID.length() == 0)
            {
                ToastUtil.make(getString(R.string.ID_EMPTY));

                return;
            }
            else if (strPwd.length() == 0)
            {
                ToastUtil.make(getString(R.string.PW_EMPTY));
                return;
            }
            else if (strName.length() == 0)
            {
                ToastUtil.make(getString(R.string.NAME_EMPTY));
                return;
            }
            else if (strUser.length() == 0)
            {
                ToastUtil.make(getString(R.string.ACCOUNT_EMPTY));
                return;
            }
            // The dialog closes right after the request is sent, without waiting for the reply.
            // Success or failure is reported from the SendTask callback.
            NetWorkCamera(strDID, strPwd, strUser, strName, strCtype);
            addcameraDialog.dismiss();

        }
    }

    /**
     * Sends device.del with itemCamera's id. When ret is 0 the device is removed from
     * CameraDevManage and from the local list and the list is redrawn. Any other ret, or a
     * timeout, shows the failure tip, and a malformed reply is only printed.
     */
    private void DelectCamera()
    {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "device.del");
        map.put("id", itemCamera.getId());
        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener()
        {

            @Override
            public void onTimeout()
            {
                ToastUtil.tips(getString(R.string.DELETE_CAMERA_FAILED));
            }

            @Override
            public void onReceive(String json)
            {
                try
                {
                    PacketParse packetParse = new PacketParse(json);
                    if (packetParse.getRet() == 0)
                    {
                        ToastUtil.debug(getString(R.string.DELETE_CAMERA_SUCCESSED));
                        CameraDevManage.getInstance().deleteDev(itemCamera.getId());
                        cameras.remove(itemCamera);
                        adapter.setData(cameras);
                        adapter.notifyDataSetChanged();
                    }
                    else
                        ToastUtil.tips(getString(R.string.DELETE_CAMERA_FAILED));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }));
    }

    /**
     * Sends device.add with ptype "66" and groupid 0. The camera id goes in mac, the account in f1
     * and the password in f2, the same mapping that onItemClick and editCamera read back. On ret 0
     * a Device is built with the server-assigned id from getDid, stored, and appended to the list.
     */
    private void NetWorkCamera(final String mac, final String pwd, final String account, final String name, final String Ctype)
    {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "device.add");
        map.put("ptype", "66");
        map.put("ctype", Ctype);
        map.put("groupid", 0);
        map.put("mac", mac);
        map.put("f1", account);
        map.put("f2", pwd);
        map.put("name", name);
        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener()
        {

            @Override
            public void onTimeout()
            {
                ToastUtil.make(getString(R.string.ADD_CAMERA) + " " + getString(R.string.pppp_status_connect_timeout));

            }

            @Override
            public void onReceive(String json)
            {
                try
                {
                    PacketParse packetParse = new PacketParse(json);
                    if (packetParse.getRet() == 0)
                    {

                        Device device = new Device();
                        device.setName(name);
                        device.setId(packetParse.getDid());
                        device.setMac(mac);
                        device.setF1(account);
                        device.setF2(pwd);
                        device.setCtype(Ctype);
                        device.setGroupid(0);
                        device.setPtype("66");

                        CameraDevManage.getInstance().addDevice(device);
                        cameras.add(device);
                        adapter.setData(cameras);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // A failed add shows the server's description after the title. A timeout
                        // shows the title plus the connect-timeout text instead.
                        ToastUtil.make(getString(R.string.ADD_CAMERA) + packetParse.getDesc());
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }));
    }

    /**
     * Builds a new add dialog every time and rebinds the shared EditTexts and radio buttons to it.
     * Portrait shows its own title bar with a back button, and landscape hides that bar. Search
     * and submit both go to onClick.
     */
    private void addCamera(Camera mCamera)
    {

        addcameraDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.dialog_add_camera, R.style.Theme_dialog);
        addcameraDialog.show();

        fill_dialog_title = (TextView)addcameraDialog.findViewById(R.id.fill_dialog_title);
        if (MainActivity.isPort)
        {
            fill_dialog_title.setText(getString(R.string.ADD_CAMERA));
            addcameraDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    addcameraDialog.dismiss();
                }
            });
            addcameraDialog.findViewById(R.id.addcamera_title).setVisibility(View.GONE);
        }
        else
            addcameraDialog.findViewById(R.id.add_camera_title_inclu).setVisibility(View.GONE);
        addcameraDialog.findViewById(R.id.camera_search).setOnClickListener(this);

        addusersure_btn = (TextView)addcameraDialog.findViewById(R.id.addcamera_sure_txt);
        addusersure_btn.setOnClickListener(this);
        cameraID_et = (EditText)addcameraDialog.findViewById(R.id.cameraID_et);
        camerapwd_et = (EditText)addcameraDialog.findViewById(R.id.camerapwd_et);
        camerauser_et = (EditText)addcameraDialog.findViewById(R.id.camerauser_et);
        cameraName_et = (EditText)addcameraDialog.findViewById(R.id.cameraName_et);
        rg = (RadioGroup)addcameraDialog.findViewById(R.id.radioGroup);
        rb1 = (RadioButton)addcameraDialog.findViewById(R.id.brand1);
        rb2 = (RadioButton)addcameraDialog.findViewById(R.id.brand2);
        // Flips isbrand1 on every change. The value is overwritten from rb1.isChecked() when
        // onClick handles submit.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int radioButtonId)
            {
                isbrand1 = isbrand1 ? false : true;
            }
        });

    }

    /**
     * Reuses the add layout, filled in from itemCamera, with its own submit listener. Validation
     * order here is id, name, password, account. The brand buttons are locked because ctype is not
     * part of the update.
     */
    private void editCamera()
    {
        editcameraDialog = new CustomDialog(getActivity(), Constant.sw1, Constant.sh1, R.layout.dialog_add_camera, R.style.Theme_dialog);
        editcameraDialog.show();
        fill_dialog_title1 = (TextView)editcameraDialog.findViewById(R.id.fill_dialog_title);
        if (MainActivity.isPort)
        {
            fill_dialog_title1.setText(getString(R.string.EDIT_CAMERA));
            editcameraDialog.findViewById(R.id.fill_dialog_back).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    editcameraDialog.dismiss();
                }
            });
            editcameraDialog.findViewById(R.id.addcamera_title).setVisibility(View.GONE);
        }
        else
        {
            editcameraDialog.findViewById(R.id.add_camera_title_inclu).setVisibility(View.GONE);
            addcamera_title = (TextView)editcameraDialog.findViewById(R.id.addcamera_title);
            addcamera_title.setText(getString(R.string.EDIT_CAMERA));
        }
        editcameraDialog.findViewById(R.id.camera_search).setOnClickListener(this);
        // The dialog closes before the request is sent. The result shows up only as a failure
        // toast or a list refresh from editNetWork.
        editcameraDialog.findViewById(R.id.addcamera_sure_txt).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                String did = cameraID_et.getText().toString().trim();
                String name = cameraName_et.getText().toString().trim();
                String pwd = camerapwd_et.getText().toString().trim();
                String account = camerauser_et.getText().toString().trim();
                rb1.isChecked();
                if (did.length() == 0)
                {
                    ToastUtil.make(getString(R.string.ID_EMPTY));
                    return;
                }
                else if (name.length() == 0)
                {
                    ToastUtil.make(getString(R.string.NAME_EMPTY));
                    return;
                }
                else if (pwd.length() == 0)
                {
                    ToastUtil.make(getString(R.string.PW_EMPTY));
                    return;
                }
                else if (account.length() == 0)
                {
                    ToastUtil.make(getString(R.string.USERNAME_EMPTY));
                    return;
                }
                editcameraDialog.dismiss();

                editNetWork(did, pwd, account, name);
            }
        });
        // Rebinding the shared static fields to this dialog is what makes the submit listener
        // above read the edit dialog's values.
        cameraID_et = (EditText)editcameraDialog.findViewById(R.id.cameraID_et);
        camerapwd_et = (EditText)editcameraDialog.findViewById(R.id.camerapwd_et);
        camerauser_et = (EditText)editcameraDialog.findViewById(R.id.camerauser_et);
        cameraName_et = (EditText)editcameraDialog.findViewById(R.id.cameraName_et);

        cameraSetting = (ImageView)editcameraDialog.findViewById(R.id.camera_setting);
        rg = (RadioGroup)editcameraDialog.findViewById(R.id.radioGroup);
        rb1 = (RadioButton)editcameraDialog.findViewById(R.id.brand1);
        rb2 = (RadioButton)editcameraDialog.findViewById(R.id.brand2);
        cameraID_et.setText(itemCamera.getMac());
        camerapwd_et.setText(itemCamera.getF2());
        camerauser_et.setText(itemCamera.getF1());
        cameraName_et.setText(itemCamera.getName());
        // The settings icon is shown only for ctype "2". Any other ctype leaves both radios
        // unchecked and the icon at its layout default.
        if (itemCamera.getCtype().equals("1"))
        {
            rb1.setChecked(true);
            cameraSetting.setVisibility(View.GONE);
        }
        else if (itemCamera.getCtype().equals("2"))
        {
            rb2.setChecked(true);
            cameraSetting.setVisibility(View.VISIBLE);
        }
        rb1.setClickable(false);
        rb2.setClickable(false);

        // Opens NewCamerManager's settings for itemCamera, with the activity given as its context
        // first.
        cameraSetting.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                NewCamerManager.getInstance().setContext(getActivity());
                NewCamerManager.getInstance().camera_setting(itemCamera);
            }
        });

    }

    /**
     * Sends device.update with itemCamera's id and a value object built from the new mac, f1, f2
     * and name. On ret 0 itemCamera is changed in place and stored, and the list is reloaded from
     * the manager rather than patched.
     */
    private void editNetWork(final String mac, final String pwd, final String account, final String name)
    {

        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("f2", pwd);
        map1.put("f1", account);
        map1.put("mac", mac);
        map1.put("name", name);
        map.put("type", "device.update");
        map.put("id", itemCamera.getId());
        map.put("value", JsonPut.getObject(map1));
        XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener()
        {

            @Override
            public void onTimeout()
            {
                ToastUtil.make(getString(R.string.EDIT_CAMERA_FAILED));
            }

            @Override
            public void onReceive(String json)
            {
                try
                {
                    PacketParse packetParse = new PacketParse(json);
                    if (packetParse.getRet() == 0)
                    {
                        itemCamera.setName(name);
                        itemCamera.setF1(account);
                        itemCamera.setF2(pwd);
                        itemCamera.setMac(mac);
                        CameraDevManage.getInstance().upDateDevice(itemCamera);
                        cameras = CameraDevManage.getInstance().getArrayDes();
                        adapter.setData(cameras);
                        adapter.notifyDataSetChanged();
                    }
                    else
                        ToastUtil.make(getString(R.string.EDIT_CAMERA_FAILED) + packetParse.getDesc());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }));
    }

    /**
     * Static Activity context assigned in onCreate and used by the services, the receiver and
     * AccountPersist.
     */
    public static Context mContext;

    /**
     * Ignores taps while a connection is pending. Otherwise it marks one as pending, picks the
     * device, copies its credentials into fields and SystemValue, and starts the route chosen by
     * ctype.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        if (pdisCon && itemCamera != null)
        {
            ToastUtil.tips(getString(R.string.IS_CONNETING) + itemCamera.getName());
            return;
        }
        pdisCon = true;

        // Falls back to SecurityManage's list when the static list was nulled, for example after
        // onDestroy ran on an earlier instance.
        if (cameras == null)
            cameras = SecurityManage.getInstance().getSecurityDevList();

        // An out-of-range position, such as the landscape footer at index cameras.size(), throws
        // here. itemCamera then keeps its previous value.
        try
        {
            itemCamera = cameras.get(position);
        }
        catch (Exception e)
        {

        }

        if (itemCamera == null)
        {
            cameras = CameraDevManage.getInstance().getArrayDes();
            adapter.setData(cameras);
            adapter.notifyDataSetChanged();
            return;
        }

        NewCamerManager.getInstance().setItemCamera(itemCamera);
        NewCamerManager.getInstance().setContext(getActivity());
        strDID = itemCamera.getMac();
        strUser = itemCamera.getF1();
        strPwd = itemCamera.getF2();
        strName = itemCamera.getName();
        strCtype = itemCamera.getCtype();

        // StartCameraPPPP reads these static values on the background thread, so they must be set
        // before done() runs.
        SystemValue.deviceId = strDID;
        SystemValue.deviceName = strUser;
        SystemValue.devicePass = strPwd;

        // Ctype "1" goes through the NativeCaller PPPP route in done(). Every other ctype sets up
        // the persisted account and opens CallActivity through LinkCamera.
        if (strCtype.equals("1"))
        {
            done();
        }
        else
        {
            // A missing active account is replaced by a new one. The fixed field values are saved,
            // and mThreeNum is then read back from the saved account before the call screen opens.
            Account myCount = AccountPersist.getInstance().getActiveAccountInfo(mContext);

            if (myCount == null)
            {
                myCount = new Account();
            }

            myCount.three_number = "517400";
            myCount.rCode1 = "0";
            myCount.rCode2 = "0";
            myCount.sessionId = "0";
            AccountPersist.getInstance().setActiveAccount(mContext, myCount);

            NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(mContext).three_number;
            LinkCamera();

        }

        // Marks the tapped row for the adapter's highlight and records its position in conut.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        conut = position;

    }

    /**
     * Builds the popup once with edit and delete buttons, both handled by onClick. It is focusable
     * and closes on outside touches, and later long presses reuse it.
     */
    private void PopeditRoom()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.roompop1, null);
        view.findViewById(R.id.remove_erid).setOnClickListener(this);
        view.findViewById(R.id.remove_delete).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 获取背景, MUST
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

    }

    /**
     * Always returns true, so the long press is consumed and no item click follows. Footer
     * positions and non-admin users get no popup.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position >= cameras.size())
            return true;
        if (!SharedPreferencesUtil.queryValue("user_role").equals("1"))
        {
            return true;
        }
        itemCamera = cameras.get(position);
        int[] location = new int[2];
        // 获取当前view的位置，比如该view处于y方向600的位置
        view.getLocationOnScreen(location);
        if (popupWindow == null)
        {
            PopeditRoom();
        }
        // Centres the popup over the pressed item and lifts it by poph. For example, popw1 300 and
        // an item 200 wide give an offset of 50, so the popup's x is the item's x minus 50.
        int offset = (HomeFramgent.popw1 - view.getMeasuredWidth()) / 2;
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - offset, location[1] - HomeFramgent.poph);
        return true;
    }

    /**
     * Moves the call onto the main thread through handler. A null msg is ignored, and str is not
     * used. msg must be a Camera, because the handler casts it.
     */
    @Override
    public void transfermsg(String str, Object msg)
    {

        if (msg != null)
        {
            Message message = new Message();
            message.obj = msg;
            message.what = 1;
            handler.sendMessage(message);
        }

    }

    /**
     * Bundle key for the device id in PPPP status messages.
     */
    private static final String STR_DID = "did";



    /**
     * Intent for the p2p service started in connect(), also used to stop it in onDestroy.
     */
    Intent p2pservice;

    /**
     * Hands the call to CallActivity with the tapped camera's id, name and password. pdisCon is
     * cleared right away because that screen now handles the connection.
     */
    private void LinkCamera()
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallActivity.class);
        intent.putExtra("callId", strDID);
        intent.putExtra("contactName", strName);
        intent.putExtra("password", strPwd);
        intent.putExtra("isOutCall", true);
        intent.putExtra("type", 1);
        Log.e(Tag, "启动CallActivity:callId" + strDID + "contactName" + strName + "password" + strPwd);
        startActivity(intent);
        pdisCon = false;

    }

    /**
     * Start value 0xffff means "not chosen yet". done() replaces it with 1 the first time it runs.
     */
    private int option = 0xffff;

    private int CameraType = 1;

    /**
     * Handles PPPP status on the main thread. Only type 0 is acted on: param selects a message,
     * failure codes clear pdisCon and stop the session, and param 2 (online) asks the user whether
     * to open playback.
     */
    private Handler PPPPMsgHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            if (!isThisActivty)
            {
                Log.e("PPPPMsgHandler", "不在当前Activity!不执行");
                // 不在当前Activty,不执行.
                return;
            }

            Bundle bd = msg.getData();
            int param = bd.getInt(STR_MSG_PARAM);
            int type = msg.what;
            String did = bd.getString(STR_DID);
            int resId;
            if (type == 0)
            {
                switch (param)
                {
                    case 0:
                        resId = R.string.pppp_status_connecting;
                        break;
                    case 1:
                        resId = R.string.pppp_status_initialing;
                        break;
                    case 3:
                        resId = R.string.pppp_status_connect_failed;

                        pdisCon = false;
                        break;
                    case 4:
                        resId = R.string.pppp_status_disconnect;
                        pdisCon = false;
                        break;
                    case 5:
                        resId = R.string.pppp_status_invalid_id;

                        pdisCon = false;
                        break;
                    // Uses Session's current activity for the dialog and falls back to the
                    // fragment's activity. Off Wi-Fi, a localized confirmation is shown and the
                    // break skips the second prompt. On Wi-Fi, the hard-coded prompt appears only
                    // when PlayActivity is not already in front.
                    case 2:
                        resId = R.string.pppp_status_online;
                        Activity myActivity = Session.getInstance().getCurrentActivity();
                        if (myActivity == null)
                        {
                            myActivity = getActivity();
                        }
                        if (!XlinkAgent.isWifi())
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                            builder.setMessage(getString(R.string.CONFIRM_WATCH));
                            builder.setTitle(getString(R.string.TIPS));
                            builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    intentPlay();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    dialog.dismiss();
                                    pdisCon = false;
                                }
                            });
                            builder.create().show();
                            break;
                        }

                        if (!myActivity.getClass().getName().equals(PlayActivity.class.getName()))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
                            builder.setMessage("已成功连接摄像头，确定观看吗？");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    intentPlay();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                    dialog.dismiss();
                                    pdisCon = false;
                                }
                            });
                            builder.create().show();
                        }
                        else
                        {
                            Log.e(Tag, "当前界面是PlayActivty 弹出视频对话框");
                        }
                        break;
                    case 6:
                        resId = R.string.device_not_on_line;

                        pdisCon = false;
                        break;
                    case 7:
                        resId = R.string.pppp_status_connect_timeout;

                        pdisCon = false;
                        break;
                    case 8:
                        resId = R.string.pppp_status_pwd_error;

                        pdisCon = false;
                        break;
                    // 1004 keeps pdisCon set and gets neither a name suffix nor a session stop.
                    case 1004:
                        resId = R.string.pppp_status_can_err;
                        break;
                    default:
                        pdisCon = false;
                        resId = R.string.pppp_status_unknown;
                }
                // Param 0 adds the camera name to the toast. Param 2 has no toast because the
                // dialog replaces it. For example, param 7 shows the timeout text alone, and the
                // block below then stops the session.
                if (param == 0)
                    ToastUtil.make(getResources().getString(resId) + " " + itemCamera.getName());
                else if (param != 2)
                    ToastUtil.make(getResources().getString(resId));
                // Once the device is online, its system parameters are requested for the same did.
                if (param == 2)
                {
                    NativeCaller.PPPPGetSystemParams(did, 4);
                }
                // Stops the session on invalid id, connect failure, offline, timeout and wrong
                // password. Disconnect (4) and 1004 do not stop it here.
                if (param == 5 || param == 3 || param == 6
                        || param == 7 || param == 8)
                {

                    NativeCaller.StopPPPP(did);
                }
            }
            Log.e("", "是否还原为可点击....." + pdisCon);
        }
    };

    /**
     * Copies the credentials into SystemValue and registers this fragment as the BridgeService
     * callback before NativeCaller.Init and the connect thread. Registering first means early
     * status reports already reach BSMsgNotifyData.
     */
    private void done()
    {

        Intent intent = new Intent();
        if (option == 0xffff)
        {
            option = 1;
        }
        intent.putExtra("camera_option", option);
        intent.putExtra("cameraid", strDID);
        intent.putExtra("camera_user", strUser);
        intent.putExtra("camera_pwd", strPwd);
        intent.putExtra("camera_type", CameraType);
        SystemValue.deviceName = strUser;
        SystemValue.deviceId = strDID;
        SystemValue.devicePass = strPwd;

        BridgeService.setIpcamClientInterface(this);
        NativeCaller.Init();

        new Thread(new StartPPPPThread()).start();

    }

    /**
     * Waits 100 ms and then calls StartCameraPPPP, which waits another 100 ms, so about 200 ms
     * pass before StartPPPP. Exceptions are swallowed.
     */
    class StartPPPPThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Thread.sleep(100);
                StartCameraPPPP();
            }
            catch (Exception e)
            {
            }
        }
    }

    private void StartCameraPPPP()
    {
        try
        {
            Thread.sleep(100);
        }
        catch (Exception e)
        {
        }

        // Uses the SystemValue statics set in onItemClick and done(). The return code is only
        // logged, and the connection outcome arrives later through BSMsgNotifyData.
        int ret = NativeCaller.StartPPPP(SystemValue.deviceId, SystemValue.deviceName, SystemValue.devicePass);

        Log.i("ip", "result:" + ret);

    }

    /**
     * Opens PlayActivity from Session's current activity and clears the busy flag so another
     * camera can be tapped.
     */
    void intentPlay()
    {
        Activity myActivity = Session.getInstance().getCurrentActivity();
        myActivity.startActivity(new Intent(getActivity(), PlayActivity.class));
        pdisCon = false;
    }

    /**
     * BridgeService calls this once done() has registered the fragment. Type, param and did are
     * packed into a message for PPPPMsgHandler, so all UI work happens on the main thread.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param)
    {
        Log.d("ip", "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);

    }

    @Override
    public void CameraStatus(String arg0, int arg1)
    {

    }

    /**
     * Snapshots from the bridge are ignored by this screen.
     */
    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len)
    {
    }

    @Override
    public void callBackUserParams(String did, String contact, String pwd, String callid, String callname, String callpwd, String servers)
    {

    }

    /**
     * Bundle key for the status param that BSMsgNotifyData sends to PPPPMsgHandler.
     */
    private static final String STR_MSG_PARAM = "msgparam";
}
