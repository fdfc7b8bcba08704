/*
 * Shows a door-opening QR code for one room picked from the RoomBean list passed in the fragment
 * arguments, and keeps that choice in mSession. onCreateView compares the list with the room
 * stored in the session and either renders it through initData or opens a room picker. initData
 * builds an eight-character phone identifier on a worker thread and joins it with the SIP number,
 * community code and a time value. The result becomes a QR bitmap, which handler posts to
 * iv_core2. Room switching and sharing first call WizardAPI.checkLogin, and requestSuccess then
 * runs the step recorded in isCheckedLogin.
 */
package com.syralio.ling.abrefactor.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.widget.time.TimePopWindowUtils;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abmine.YunUtils;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abrefactor.adapter.RoomListAdapter;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abrefactor.view.PopupListView;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.ble.BluetoothVo;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.ImageGenerationUtil;
import com.syralio.ling.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenDoorFragment1 extends VolleyBaseFragment {

    /**
     * Bundle key under which newInstance stores the room list and onCreate reads it back.
     */
    public static final String ARGUMENT = "argument";
    private View view;
    /**
     * Set on the worker thread in initData from ImageGenerationUtil.code2 after the QR image is
     * built, and also stored as km_contact's tag.
     */
    private String bleCmd = "";
    /**
     * Set to true while onCreateView scans the list when the session's community code or room code
     * is found; they decide whether the picker must be shown.
     */
    private boolean isExistSmallCommunity;
    private boolean isExistRoom;
    private TextView community_name;
    private TextView room_name;
    private ArrayList<RoomBean> mArgument;
    private PopupWindow RoomArrayWindow;
    private ImageView switchroom;
    private BluetoothAdapter mBluetoothAdapter;
    private ImageView km_unshake;
    private ImageView km_shake;
    private ImageView km_contact;
    private ImageView km_uncontact;
    public  List<BluetoothVo> devices = new ArrayList<BluetoothVo>();
    private ImageView iv_core2;
    /**
     * What values for handler's msg.what; each expects a different msg.obj type, as described
     * above handler.
     */
    private static final int SET_CODE2=0x101;
    private static final int SET_ISOPENDOOR=0x102;
    private static final int SET_TIPS=0x103;
    /**
     * Records which tap started the login check: 1 for switch room, 2 for share. requestSuccess
     * reads it once the check returns.
     */
    private int isCheckedLogin;
    private TextView tv_share;
    /**
     * Last eight characters of the first identifier found in initData; it is null until that
     * thread has run, and getCode2 appends it as the last field.
     */
    private String phoneid;
    private OnParentListener listener;


    /**
     * Implemented by the hosting activity, which onAttach casts the context to, so a host without
     * it fails with ClassCastException on attach.
     */
    public interface OnParentListener {
        void bleOpenDoor();

    }
    /**
     * Runs on the main thread. SET_CODE2 expects a Bitmap. SET_ISOPENDOOR expects a Boolean: true
     * enables km_contact and shows the shake icon, false shows the unshaken icon. SET_TIPS expects
     * the text of a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_CODE2) {
                Bitmap bm= (Bitmap) msg.obj;
                // bm is null when createQRImage threw in initData, so the old image stays in
                // place.
                if (bm!=null) {
                    iv_core2.setImageBitmap(bm);
                }
            }else if(msg.what==SET_ISOPENDOOR){
                if (km_contact!=null) {
                    // msg.obj is unboxed here, so a SET_ISOPENDOOR message must carry a non-null
                    // Boolean.
                    km_contact.setEnabled((Boolean) msg.obj);
                    if ((Boolean)msg.obj) {
                        km_shake.setVisibility(View.VISIBLE);
                        km_unshake.setVisibility(View.GONE);
                    }else{
                        km_shake.setVisibility(View.GONE);
                        km_unshake.setVisibility(View.VISIBLE);
                    }
                }
            }else if(msg.what==SET_TIPS){
                ToastUtils.showToast(getActivity(), (String) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取全部的数据
        Bundle bundle = getArguments();
        // Without newInstance there are no arguments, and mArgument stays null.
        if (bundle != null) {
            mArgument = (ArrayList<RoomBean>) bundle.getSerializable(ARGUMENT);
        }
    }

    /**
     * Wraps the list in a Bundle as a Serializable so it is available again in onCreate.
     */
    public static OpenDoorFragment1 newInstance(ArrayList<RoomBean> argument) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT, argument);
        OpenDoorFragment1 openDoorFragment = new OpenDoorFragment1();
        openDoorFragment.setArguments(bundle);
        return openDoorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ab_fragment_opendoor, container, false);
        LogUtils.e("OpenDoorFragment","onCreateView");
        initView();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is already on, the unshaken icon is shown in place of the shake icon.
        if (mBluetoothAdapter.isEnabled()) {//当前蓝牙已开启
            km_shake.setVisibility(View.GONE);
            km_unshake.setVisibility(View.VISIBLE);
        }
        // With exactly one room only the community code is compared. If it equals the session's,
        // that room is copied into the session and shown; otherwise the picker opens.
        if (mArgument.size() == 1) {
            mSession.setRoomNumb(1);
            switchroom.setVisibility(View.GONE);
            if (mSession.getSmallCommunityCode().equals(mArgument.get(0).getNewSmallCommunityCode())) {
                mSession.setRoomCode(mArgument.get(0).getNewRoomCode());
                mSession.setRoomName(mArgument.get(0).getRoomName());
                mSession.setSmallCommunityCode(mArgument.get(0).getNewSmallCommunityCode());
                mSession.setSmallCommunityName(mArgument.get(0).getSmallCommunityName());
                mSession.setUserType(mArgument.get(0).getUserType());
                initData();
            } else {
                showRoomList(mArgument);
            }
        } else if (mArgument.size() > 1) {
            switchroom.setVisibility(View.VISIBLE);
            //登录多个房间 做切换的处理
            //如果集合的大小和session保存的房间的个数一样 做界面显示
            if (mSession.getRoomNumb() == mArgument.size()) {
                // The loop stops at the first entry whose community and room both match the
                // session. Example: session (A, room 2) and list (A,1),(B,3) set
                // isExistSmallCommunity but not isExistRoom, so the picker opens.
                for (RoomBean roomBean : mArgument) {
                    if(roomBean.getNewSmallCommunityCode().equals(mSession.getSmallCommunityCode())){
                        isExistSmallCommunity=true;
                        if(roomBean.getNewRoomCode().equals(mSession.getRoomCode())){
                            isExistRoom=true;
                            initData();
                            break;
                        }
                    }
                }
                //遍历出去后还是没找到小区房间组合的数据
                if(!isExistSmallCommunity){
                    showRoomList(mArgument);
                } else if(!isExistRoom){
                    showRoomList(mArgument);
                }
            } else {
                //如果集合的大小和session保存的房间的个数不一样  更新session里面的个数再做做界面显示
                mSession.setRoomNumb(mArgument.size());
                showRoomList(mArgument);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("OpenDoorFragment","onResume");
    }
    /**
     * Shows the shake and contact icons and hides the unshaken and uncontact icons; stuteChance2
     * does the reverse.
     */
    public void stuteChance(){
        km_shake.setVisibility(View.VISIBLE);
        km_unshake.setVisibility(View.GONE);
        km_contact.setVisibility(View.VISIBLE);
        km_uncontact.setVisibility(View.GONE);
    }
    public void stuteChance2(){
        km_shake.setVisibility(View.GONE);
        km_unshake.setVisibility(View.VISIBLE);
        km_contact.setVisibility(View.GONE);
        km_uncontact.setVisibility(View.VISIBLE);
    }
    private void initData() {
        mSession.getRoomCode();
        // Labels come from the session, so callers must update the session before calling
        // initData.
        community_name.setText("当前房间:" + mSession.getSmallCommunityName());
        room_name.setText(mSession.getRoomName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                BluetoothAdapter bd = BluetoothAdapter.getDefaultAdapter();
                String m_szBTMAC = bd.getAddress();
                UUID uuid = UUID.randomUUID();
                // Gives "35" followed by 13 digits, one per Build field, each the field's length
                // mod 10; a BOARD of length 7 adds the digit 7.
                String m_szDevIDShort = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10) ;
                String wifiAddress = Utils.getLocalMacAddressFromWifiInfo(getActivity());
                // 依次取 WiFi MAC、UUID、蓝牙 MAC、IMEI、设备信息的后8位作为手机标识
                if(!TextUtils.isEmpty(wifiAddress)) {
                    String wifimac = wifiAddress.replaceAll(":", "");
                    String wifihou8 = wifimac.substring(wifimac.length() - 8,wifimac.length());
                    phoneid = wifihou8;
                }
                else if(uuid != null){
                    String uuidStr=uuid.toString();
                    String uhou8=uuidStr.substring(uuidStr.length()-8,uuidStr.length());
                    phoneid = uhou8;
                }
               else if (m_szBTMAC != null){
                    String bluetoothid = m_szBTMAC.replaceAll(":","");
                    String bluetoothhou8 = bluetoothid.substring(bluetoothid.length()-8,bluetoothid.length());
                    phoneid = bluetoothhou8;
                }
              else if (imei != null){
                    String imeihou8 = imei.substring(imei.length() - 8,imei.length());
                    phoneid = imeihou8;
                }
              else if (m_szDevIDShort != null){
                    String m_szDevIDShorthou8 = m_szDevIDShort.substring(m_szDevIDShort.length() -8,m_szDevIDShort.length());
                    phoneid = m_szDevIDShorthou8;
                } else {
                    return;
                }
                // The time field is the millisecond clock divided by 60, written as decimal text,
                // so each run of initData gives a new code.
                String code2 = getCode2(System.currentTimeMillis()/60+"");
                Bitmap bm = null;
                try {
                    // Any exception here leaves bm null and bleCmd unchanged, but the SET_CODE2
                    // message is still sent.
                    bm = ImageGenerationUtil.createQRImage(code2);
                    // bleCmd is read from a static field of ImageGenerationUtil, which
                    // createQRImage is expected to have just set.
                    bleCmd = ImageGenerationUtil.code2;
                    km_contact.setTag(bleCmd);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage();
                msg.what = SET_CODE2;
                msg.obj = bm;
                msg.sendToTarget();

            }
        }).start();

    }
    /**
     * Returns "" when the session has no SIP number. Otherwise it returns
     * sip@community@time@phoneid, e.g. "1001@C01@20000@ccddeeff". shareCode2Str treats the empty
     * result as a user who has not moved in.
     */
    public String getCode2(String time) {
        String sipNumber = mSession.getSipNumber();
        return TextUtils.isEmpty(sipNumber) ? "" : sipNumber + "@" + mSession.getSmallCommunityCode()+ "@" + time+"@"+phoneid;
    }

    /**
     * Needs view to be inflated first. Tapping any of the four registered views goes to onClick
     * below.
     */
    private void initView() {
        iv_core2 = (ImageView) view.findViewById(R.id.iv_core2);
        community_name = (TextView) view.findViewById(R.id.community_name);
        room_name = (TextView) view.findViewById(R.id.room_name);
        switchroom = (ImageView) view.findViewById(R.id.switch_room);
        km_unshake = (ImageView) view.findViewById(R.id.km_unshake);//未摇动
        km_shake = (ImageView) view.findViewById(R.id.km_shake);//摇一摇
        km_uncontact = (ImageView) view.findViewById(R.id.km_uncontact);//断开连接
        km_contact = (ImageView) view.findViewById(R.id.km_contact);//连接

        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);

        km_contact.setOnClickListener(this);
        km_uncontact.setOnClickListener(this);
        switchroom.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.km_contact:
                // listener was set in onAttach, and the hosting activity performs the Bluetooth
                // opening.
                listener.bleOpenDoor();
                break;
            case R.id.km_uncontact:
                // This button only reports the adapter state in a toast; it does not start a
                // connection here.
                if (mBluetoothAdapter.isEnabled()) {
                    Toast.makeText(getActivity(), "亲！正在连接中...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "亲！蓝牙没有打开", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.switch_room:
                // The flag has to be set before checkLogin, since requestSuccess uses it to pick
                // the follow-up.
                isCheckedLogin = 1;
                WizardAPI.checkLogin(mContext, mSession.getUserId(), this);
                break;
            case R.id.tv_share:
                isCheckedLogin = 2;
                WizardAPI.checkLogin(mContext, mSession.getUserId(), this);
                break;
        }

    }
    /**
     * Opens a time popup. Its click handler uses the tapped view's tag, prefixed with "T", as the
     * time field of the code.
     */
    private void shareCode2Str() {//共享二维码
        TimePopWindowUtils.initPopuptWindow(getActivity().getWindow().getDecorView(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String code2Str = getCode2("T"+v.getTag());
                    // An empty code means no SIP number, so a toast is posted through handler and
                    // nothing is generated.
                    if (TextUtils.isEmpty(code2Str)) {
                        handler.obtainMessage(SET_TIPS, "未入住，暂无权限使用此功能！").sendToTarget();
                    } else {
                        // Builds the shared QR image, then shows it in the share dialog from the
                        // file path given below.
                        ImageGenerationUtil.createQRImage(code2Str, "shared");
                        LogUtils.e("Image", code2Str);
                        showSharedDialog("", "/sdcard/zhjl/shared_cropped.jpg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("OpenDoorFragment","onStart");
    }

    @Override
    public void onAttach(Context context) {
        // The host is cast before the superclass attach runs.
        listener= (OnParentListener) context;
        super.onAttach(context);
    }
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("OpenDoorFragment","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("OpenDoorFragment","onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //显示房间列表

    private void showRoomList(ArrayList<RoomBean> arrayList) {
        // A null list shows nothing and leaves the session unchanged.
        if (arrayList != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View popView = inflater.inflate(R.layout.dialog_item, null);
            PopupListView mlistView = (PopupListView) popView.findViewById(R.id.dialoglist);
            TextView popView1 = (TextView) popView.findViewById(R.id.popView);
            popView1.setText("请选择开门房间");
            RoomListAdapter myAapter = new RoomListAdapter(mContext, arrayList);
            mlistView.setAdapter(myAapter);
            mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Only the room code is compared. When it matches the session, the screen is
                    // redrawn without touching the session.
                    if(mSession.getRoomCode().equals(arrayList.get(position).getNewRoomCode())){
                        //如果arrayList里面得小区房间号和之前session里面保存的一样就不趣更新session
                        initData();
                        RoomArrayWindow.dismiss();
                    }else {
                        //如果不一样就更新session里面保存小区号房间号的数据
                        mSession.setRoomCode(arrayList.get(position).getNewRoomCode());
                        mSession.setRoomName(arrayList.get(position).getRoomName());
                        mSession.setSmallCommunityCode(arrayList.get(position).getNewSmallCommunityCode());
                        mSession.setSmallCommunityName(arrayList.get(position).getSmallCommunityName());
                        mSession.setUserType(arrayList.get(position).getUserType());
                        RefactorMainActivity me = (RefactorMainActivity) getActivity();
                        me.roomChoiceChange2();
                        initData();
                        RoomArrayWindow.dismiss();
                        YunUtils.startHeartbeat(mContext,mSession.getSipNumber(),mSession.getSmallCommunityCode());
                    }
                }
            });
            // Width is fixed at 800 pixels. km_shake serves only to reach the window the popup is
            // centred on.
            RoomArrayWindow = new PopupWindow(popView, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
            RoomArrayWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.popwindowbg));
            RoomArrayWindow.setFocusable(true);
            RoomArrayWindow.setOutsideTouchable(true);
            RoomArrayWindow.setAnimationStyle(R.style.AnimationPopupCenter);
            RoomArrayWindow.showAtLocation(km_shake, Gravity.CENTER, 0, 0);
        }
    }
    @Override
    public void requestSuccess(JSONObject result, int action) {
        super.requestSuccess(result, action);
        switch (action) {
            // For action 64, result "0" continues the step stored in isCheckedLogin. Any other
            // result clears the session, opens the login screen and finishes all activities.
            case 64:
                try {
                    String resultCode = result.getString("result");
                    if (resultCode.equals("0")) {
                        //如果调用登录接口时返回码为0 且是共享二维码就走一下逻辑
                        if (isCheckedLogin == 2) {
                            shareCode2Str();
                        }
                        //如果调用登录接口时返回码为0 且是切换房间就走一下逻辑
                        if (isCheckedLogin == 1) {
                            showRoomList(mArgument);
                        }
                    } else {
                        // The session is cleared before the login screen starts, so no room or
                        // user data carries over to the next login.
                        mSession.clear();
                        ToastUtils.showToast(mContext, "该账号已在其他设备登录，请重新登录");
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        startActivity(intent);
                        VolleyBaseActivity.finishAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
