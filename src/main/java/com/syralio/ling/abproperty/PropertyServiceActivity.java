/*
 * Runs the form for filing a property repair request. The repair types come back from the server
 * and become radio buttons, and the form collects contact details, an appointment time, up to
 * three picked photos and a description that can be typed or dictated by holding a button.
 * Pressing submit runs submitContactProperty and then opens the fee dialog. submitWorkOrder checks
 * the time and the content, then posts the JSON built by getSendPara, and a "0" result clears the
 * form through mHandler. img_list, img_delete_show and imgIdList are parallel lists indexed by
 * photo position, and mAllVideo mirrors the description box so that dictated text is appended to
 * what is already there.
 */
package com.syralio.ling.abproperty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abproperty.model.ServiceTypeBean;
import com.syralio.ling.abrefactor.view.CustomRadioGroup;
import com.syralio.ling.abutil.ButtonRepect;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.myservice.ServiceRecordActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.JsonParser;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.ButtonSingle;
import com.syralio.ling.view.CommonUtils;
import com.syralio.ling.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * 物业界面
 */
public class PropertyServiceActivity extends VolleyBaseActivity implements View.OnTouchListener {

    /**
     * Request code for the microphone prompt; onRequestPermissionsResult acts only when the code
     * matches this one.
     */
    private static final int RECORD_AUDIO_CODE = 11114;
    /**
     * Request code for the photo picker; onActivityResult reads back picture paths and ids only
     * when it matches.
     */
    public static final int REQUEST_ADD_PHOTO = 1;
    /**
     * Server ids of the picked pictures, held at the same index as img_list so one delete removes
     * both; getSendPara sends them in order as picList.
     */
    private List<String> imgIdList = new ArrayList<>();
    /**
     * Text from the wheel picker's OK button, sent as needFinishedTime; clearAll resets it to an
     * empty string.
     */
    private String orderTime;//预约时间
    private Button submitBtn;//提交按钮
    /**
     * Holds the serviceId of the last type-list reply and is sent unchanged as serviceId.
     */
    private String typeStr;//报修类型数据
    /**
     * Local picture paths shown in the grid, in the order they came back from the picker.
     */
    List<String> img_list = new ArrayList<>();
    /**
     * One flag per photo telling getView whether to show the delete overlay; a long press toggles
     * it and a new photo starts at false.
     */
    List<Boolean> img_delete_show = new ArrayList<>();

    private EditText contentEdit, contactEdit, phoneEdit, addressEdit;
    private TextView orderTimeView;//预约时间

    private TextView property_order;

    private CustomRadioGroup rgServiceType;
    private TextView money;

    /**
     * Holds the type list parsed in addData; it stays null until a reply with action 302 arrives,
     * and until then no type buttons are built.
     */
    private ServiceTypeBean bean = null;
    private MyAdapter ImgAdapter;
    private GridView gv_property;

    /**
     * Replaced by a new client on each accepted tap of the locate icon; onClick and onDestroy
     * unregister and stop the old one.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Last address string reported by the location listener; the runnable copies it into
     * addressEdit only if it is not null.
     */
    private String addr;
    /**
     * Set true by the first type-list reply; requestSuccess builds the radio buttons only after
     * this is set.
     */
    private boolean isFinish = false;
    /**
     * True only while a user-started location request is pending, so the runnable fills the
     * address once and then clears the flag.
     */
    private boolean isClick = false;

    private ImageView imgAddress;//定位地址

    /**
     * 首页header返回按钮
     */
    private LinearLayout ll_head_left;
    /**
     * An empty costId means no repair type is checked, and submitContactProperty rejects the form
     * in that case. diaLogContent and moneyStr carry the chosen type's name and fee into the
     * dialog's arguments.
     */
    private String costId = "";
    private String diaLogContent = "";
    private String moneyStr = "";
    /**
     * Used as the Message.what that sendComplainLener posts and handleMessage compares, so both
     * sides read the same constant.
     */
    private final int COMMIT_WHAT = android.R.attr.cacheColorHint;
    private static String TAG = "== PropertyServiceActivity";
    private LinearLayout ll_repair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, which looks up every widget. The speech
        // utility is set up here only if microphone access is already granted. Otherwise the
        // permission is requested, and onRequestPermissionsResult does the setup when access is
        // granted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_activity_propertyservice);
        SDKInitializer.initialize(this);  /*在使用 SDK 各组件之前初始化 context 信息*/
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        initView();
        if (RequestPermissionUtils.checkPermission(PropertyServiceActivity.this, new
                String[]{Manifest.permission.RECORD_AUDIO})) {
            initSpeech();
        } else {
            RequestPermissionUtils.requestPermission(PropertyServiceActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
        }

        initTypeData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping here keeps further location callbacks from posting the
        // runnable, which writes into this activity's views.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private TextView tvYuYin;//语音转文字提示
    private Button imgYuYin;//录音按钮
    private TextView tvYuYinTs;//语音转文字提示
    /**
     * Set by the delete key in the description box; it lets onTextChanged copy a shorter text into
     * mAllVideo.
     */
    private boolean isFocus;//是否按过删除键
    /**
     * Goes false when the dictation button is pressed and true when the finger lifts or the
     * gesture is cancelled; the recognizer callbacks restart listening only while it is false.
     */
    private boolean isCancle=false;

    private void initView() {
        rgServiceType = (CustomRadioGroup) findViewById(R.id.rg_service_type);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        imgAddress = (ImageView) findViewById(R.id.img_dw);
        imgAddress.setOnClickListener(this);

        money = (TextView) findViewById(R.id.money);
        ll_head_left = (LinearLayout) findViewById(R.id.ll_head_left);
        ll_head_left.setOnClickListener(this);

        property_order = (TextView) findViewById(R.id.property_order);
        property_order.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        contentEdit.setOnClickListener(this);
        // The listener uses imgYuYin, tvYuYinTs and tvYuYin, which are assigned further down this
        // method. This works because the listener only runs on later focus changes, after initView
        // has returned.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgYuYin.setVisibility(View.GONE);
                    tvYuYinTs.setVisibility(View.VISIBLE);
                    tvYuYin.setVisibility(View.GONE);
                }
            }
        });

        tvYuYinTs = (TextView) findViewById(R.id.tv_yuyin_ts);
        tvYuYin = (TextView) findViewById(R.id.tv_yuyin);
        tvYuYinTs.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        //配置手机号码为已登录的账号
        orderTimeView = (TextView) findViewById(R.id.order_time_view);

        addressEdit = (EditText) findViewById(R.id.address_edit);
        //让家庭地址为已登录的房间地址
        ll_repair = (LinearLayout) findViewById(R.id.ll_repair);

        wvYuYin = (WaveView) findViewById(R.id.wv_yuyin);

        imgYuYin = (Button) findViewById(R.id.img_yuyin);
        imgYuYin.setOnTouchListener(this);

        orderTimeView.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        Session session = Session.get(this);
        // The phone box is prefilled with the logged-in account's mobile number, if the session
        // has one.
        if (session.getRegisterMobile() != null) {
            phoneEdit.setText(Session.get(this).getRegisterMobile());
        }
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing delete clears the whole number, not one character. Returning false
                // leaves the key event unconsumed, so the normal delete then runs on the already
                // empty text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    phoneEdit.getText().clear();
                }
                return false;
            }
        });

        // The address becomes community name plus room name, joined with no separator. If either
        // is missing, the placeholder text is shown, and it is sent as orderAddress unless edited.
        if (session.getSmallCommunityName() != null && session.getRoomName() != null) {
            addressEdit.setText(session.getSmallCommunityName() + session.getRoomName());
        } else {
            addressEdit.setText("暂无房间");
        }

        // Must exist before the type-list reply arrives, because addData appends the reply's
        // serviceId to it.
        listServiceId = new ArrayList<>();
        ImgAdapter = new MyAdapter();
        gv_property = (GridView) findViewById(R.id.gv_property);
        gv_property.setAdapter(ImgAdapter);
        gv_property.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = ImgAdapter.getCount();
                // A tap opens the picker only when fewer than three photos exist and the tapped
                // tile is the last one, which is the add tile. Example: with two photos the count
                // is 3, so position 2 opens the picker and positions 0 and 1 open the viewer. With
                // three photos there is no add tile, so every tap opens the viewer.
                if (img_list.size() < 3 && position <= 2 && (position + 1) == count) {//添加图片
                    tokephote();
                } else {//查看大图
                    showImage(position);
                }
            }
        });  /*长按事件*/
        gv_property.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips the add tile, which has no flag. A long press flips the
                // photo's overlay flag and redraws the grid, and returning true consumes the press
                // so no click follows.
                if (img_delete_show.size() > position) {
                    boolean show = !img_delete_show.get(position);
                    img_delete_show.set(position, show);
                    ImgAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isFocus = true;
                }
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps mAllVideo equal to the box text so that dictation appends to what the user
                // typed. A longer text is always copied. A shorter text is copied only after a
                // delete key press, and empty text clears the buffer. Example: buffer "abc", the
                // user deletes to "ab" with isFocus set, and the buffer becomes "ab". When
                // onResult sets the box to the buffer itself, the lengths match and no branch
                // runs.
                if (isFocus && mAllVideo.toString().length() > s.length()) {
                    mAllVideo.delete(0, mAllVideo.length());
                    mAllVideo.append(s.toString());
                } else if (mAllVideo.toString().length() < s.length()) {
                    mAllVideo.delete(0, mAllVideo.length());
                    mAllVideo.append(s.toString());
                } else if (s.length() == 0) {
                    mAllVideo.delete(0, mAllVideo.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击添加图片
     */
    public void tokephote() {
        // Passes a limit of 6 and the current photo count, the count under both "type" and "size".
        // The picker's paths and ids come back through onActivityResult with REQUEST_ADD_PHOTO.
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("photonums", 6);
        intent.putExtra("type", img_list.size());
        intent.putExtra("size", img_list.size());
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    /**
     * 点击查看大图
     *
     * @param position
     */
    public void showImage(int position) {
        Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
        // Copies every path into an array so the viewer can page through all the photos, starting
        // at the one tapped.
        String[] nw = new String[img_list.size()];
        for (int i = 0, size = img_list.size(); i < size; i++) {
            nw[i] = img_list.get(i);
        }
        intent.putExtra("urls", nw);
        intent.putExtra("nowImage", img_list.get(position));
        startActivity(intent);
    }

    /**
     * 数据回显
     */
    private Tools tools;

    public void initTypeData() {
        // Reads newRoomCode from the "nearbySetting" store and requests the repair type list,
        // passing this activity as the callback. requestSuccess handles the reply when its action
        // is 302.
        tools = new Tools(this, "nearbySetting");
        WizardAPI.getServiceType(this, new StringBuffer(UrlConstants.getBcpServerUrl())
                .append(":").append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/service/special/repairTypeList").toString(), tools
                .getValue("newRoomCode"), this);
    }

    /**
     * 成功的回调
     *
     * @param result
     * @param action
     * @throws org.json.JSONException
     */
    @Override
    public void requestSuccess(JSONObject result, int action) throws org
            .json.JSONException {
        super.requestSuccess(result, action);
        // A reply with action 302 is parsed into bean and the type maps, and only then may the
        // buttons below be built.
        if (action == 302) {
            addData(result, action);
            isFinish = true;
        }

        if (isFinish) {
            // Padding of 23dp across and 11dp down is converted to pixels. The setMargins value 7
            // below is in raw pixels, because setMargins takes pixels.
            int padding = Utils.dip2px(this, 23);
            final int vPadding = Utils.dip2px(this, 11);
            if (bean != null) {
                final List<ServiceTypeBean.ListBean> beanList = bean.getList();
                // One button is built per type entry. When a button becomes checked, it copies
                // that entry's name, fee standard and cost id into the shared fields and shows the
                // fee. Buttons being unchecked leave the fields alone, so the last checked type
                // wins.
                for (int i = 0; i < beanList.size(); i++) {
                    final ServiceTypeBean.ListBean ser = beanList.get(i);
                    String cost = ser.getCostName();
                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));/*隐藏radiobutton默认按钮点*/
                    rb.setBackground(getResources().getDrawable(R.drawable.cb_status));
                    rb.setText(cost);
                    rgServiceType.addView(rb);
                    // addView must run first, because it gives the button the group's default
                    // RadioGroup.LayoutParams; those are copied here so margins can be added.
                    RadioGroup.LayoutParams layoutParams = (RadioGroup
                            .LayoutParams) rb.getLayoutParams();
                    RadioGroup.LayoutParams params = new RadioGroup
                            .LayoutParams(layoutParams);
                    params.setMargins(7, 7, 7, 7);
                    rb.setLayoutParams(params);
                    rb.setGravity(Gravity.CENTER);
                    rb.setTextSize(14);/*设置文字显示的大小(单位是sp)*/
                    rb.setPadding(padding, vPadding, padding, vPadding);
                    rb.setOnCheckedChangeListener(new CompoundButton
                            .OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                diaLogContent = ser.getCostName();
                                moneyStr = ser.getCostStandard();
                                money.setText("维修费用" + "   " + moneyStr);
                                costId = ser.getCostId();
                            }
                        }
                    });
                }
            }
        }
    }

    private List<String> listServiceId;
    private String servicTypeId;

    private void addData(JSONObject result, int action) {
        Log.e(TAG, "添加服务类型 = " + result.toString());

        // The whole reply is mapped by Gson into bean, which drives the buttons. The JSON is also
        // walked by hand below into mProperyList.
        bean = GsonUtil.getBean(result.toString(), ServiceTypeBean.class);
        try {
            // A missing or empty serviceId only raises a toast. The loop's getString("serviceId")
            // then throws, the catch below swallows it, and bean remains set while no maps are
            // added.
            if (result.has("serviceId") && result.getString("serviceId").length() > 0) {
                String serviceId = result.getString("serviceId");
                servicTypeId = result.getString("serviceId");
                listServiceId.add(servicTypeId);
            } else {
                Toast.makeText(this, this.getString(R.string.no_property_type), Toast.LENGTH_SHORT).show();
            }
            if (result.has("contactPhone") && result.getString("contactPhone").length() > 0) {
                String phength = result.getString("contactPhone");
            }

            // Each "list" entry becomes a map of all its keys as strings, tagged with the reply's
            // serviceId and the action number as text.
            JSONArray behaviorList = result.getJSONArray("list");
            for (int i = 0; i < behaviorList.length(); i++) {
                Map<String, String> property = new HashMap<>();
                JSONObject obj = behaviorList.getJSONObject(i);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    property.put(key, obj.getString(key));
                }

                property.put("serviceId", result.getString("serviceId"));
                property.put("action", action + "");

                typeStr = result.getString("serviceId");
                mProperyList.add(property);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 失败的回调
     *
     * @param error
     * @param action
     */
    @Override
    public void requestError(VolleyError error, int action) {
        super.requestError(error, action);
    }

    /**
     * 校验服务类型、联系人和电话号码
     *
     * @return
     */
    private boolean submitContactProperty() {
        // The checks run in order, and the first failure returns false. A fast second tap returns
        // false silently; after that, a missing type, an empty contact and an empty phone each
        // show a toast.
        if (ButtonSingle.isFastDoubleClick()) {
            return false;
        }
        if ("".equals(costId)) {
            Toast.makeText(mContext, "请选择服务类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        String name = contactEdit.getText().toString();
        if (name == null || "".equals(name)) {
            Toast.makeText(this, getResources().getString(R.string.input_contact), Toast.LENGTH_SHORT).show();
            return false;
        }

        String phone = phoneEdit.getText().toString();
        if (phone == null || "".equals(phone)) {
            Toast.makeText(this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Only the length is checked, so the phone must be exactly 11 characters. A
            // 10-character entry is rejected, and any 11 characters pass.
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号格式不对，应为11位".toString(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private List<Map<String, String>> mProperyList = new ArrayList<>();

    public void sendComplainServiceData() {
        // Submit stays disabled until either the success listener or the error listener turns it
        // back on, which blocks repeat posts while one is in flight.
        submitBtn.setEnabled(false);
        StringBuffer sb = new StringBuffer(UrlConstants.getBcpServerUrl()).append(":")
                .append(UrlConstants.getBcpServerPort())
                .append("/mobileInterface/service/special/repairAdd");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(),
                getSendPara(), sendComplainLener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitBtn.setEnabled(true);
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(request);
    }

    /**
     * 监听
     *
     * @return
     */
    private Response.Listener<JSONObject> sendComplainLener() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject complainResponse) {
                submitBtn.setEnabled(true);
                try {
                    // A "result" of "0" counts as success and queues the form reset on mHandler.
                    // Any other value shows the server's "message" text. A reply missing these
                    // keys throws, and the catch only logs it.
                    if (complainResponse.getString("result").toString().equals("0")) {
                        Toast.makeText(PropertyServiceActivity.this, getResources().getString(R.string.commit_success), Toast.LENGTH_LONG).show();
                        /*提交成功后清空页面*/
                        mHandler.sendEmptyMessage(COMMIT_WHAT);
                    } else {
                        Toast.makeText(PropertyServiceActivity.this, "" + complainResponse.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        return listener;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the commit message clears the form; any other what value is ignored.
            if (msg.what == COMMIT_WHAT) {
                clearAll();
            }
        }
    };

    private void clearAll() {
        // Resets every input, unchecks each type button, empties all three photo lists and the
        // dictation buffer, and redraws the grid. Phone and address are left empty, not refilled
        // from the session, and a type must be chosen again before the next submit.
        contentEdit.setText("");
        contactEdit.setText("");
        phoneEdit.setText("");
        costId = "";
        orderTime = "";
        orderTimeView.setText("");
        addressEdit.setText("");
        for (int i = 0; i < rgServiceType.getChildCount(); i++) {
            ((RadioButton) rgServiceType.getChildAt(i)).setChecked(false);
        }
        money.setText("");
        mAllVideo.delete(0, mAllVideo.toString().length());
        img_list.clear();
        imgIdList.clear();
        img_delete_show.clear();
        ImgAdapter.notifyDataSetChanged();
    }

    /**
     * 拼装要提交的数据
     *
     * @return
     */
    public JSONObject getSendPara() {
        // Builds the body from the current fields plus userId and newRoomCode from the
        // "nearbySetting" store. picList is an array of {"pictrueId": id} in photo order and is
        // empty when no photos are attached. Any exception makes the method return null.
        JSONObjectUtil jsonPara = new JSONObjectUtil();
        Tools tools = new Tools(this, "nearbySetting");
        try {
            jsonPara.put("needFinishedTime", orderTime);   //预约时间
            jsonPara.put("orderAddress", addressEdit.getText().toString());
            jsonPara.put("serviceId", typeStr);       //服务类型ID
            jsonPara.put("costId", costId);
            jsonPara.put("userId", tools.getValue("userId"));
            jsonPara.put("roomCode", tools.getValue("newRoomCode"));
            jsonPara.put("content", contentEdit.getText().toString());
            jsonPara.put("contactName", contactEdit.getText().toString());  //联系人
            jsonPara.put("contactPhone", phoneEdit.getText().toString()); //联系人电话

            JSONArray jsonList = new JSONArray();
            if (imgIdList.size() >= 1) {
                for (int i = 0; i < imgIdList.size(); i++) {
                    JSONObjectUtil jsonObj = new JSONObjectUtil();
                    jsonObj.put("pictrueId", imgIdList.get(i));
                    jsonList.put(i, jsonObj);
                }
            }
            jsonPara.put("picList", jsonList);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        return jsonPara;
    }

    /**
     * 选择预约时间弹框
     */
    private void initTimePopuptWindow() {
        // The keyboard is hidden first so it does not cover the bottom popup.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        View popView = View.inflate(this, R.layout.timepicker, null);
        // 时间选择器
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(popView, true);
        wheelMain.screenheight = screenInfo.getHeight();
        // The wheels start at the current time. Time.month is 0-based and is passed as is.
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        // Dims the activity to 40% alpha while the popup is open. The OK button and the dismiss
        // listener both restore full alpha, so closing by an outside tap also undims the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        wheelMain.initDateTimePicker(year, month, day, hour, minute);
        // 　PopupWindow浮动下层 参数：1布局文件，2宽度，3高度
        final PopupWindow mPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置popWindow的显示和消失动画
        mPopupWindow.setAnimationStyle(R.style.AnimationPopupPush);
        // 在底部显示
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.BOTTOM, 0, 0);
        popView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {// 确定按钮显示
            @Override
            public void onClick(View v) {
                // Only the OK button stores a time; dismissing by an outside tap leaves orderTime
                // and the label unchanged.
                orderTime = wheelMain.getTime().toString();
                orderTimeView.setText(orderTime);
                mPopupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                /*取消半透明效果*/
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                PropertyServiceActivity.this.finish();
                break;
            case R.id.property_order:
                Intent orderIntent = new Intent(this, ServiceRecordActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.btn_submit:
                // Sends the analytics event only for a form that passed validation, then opens the
                // fee dialog with the chosen type's name and fee as arguments.
                if (!submitContactProperty()) {
                    return;
                }
                MobclickAgent.onEvent(PropertyServiceActivity.this, "contactProperty");
                TipMoneyDialog dialog = new TipMoneyDialog();
                dialog.show(getSupportFragmentManager(), "");
                Bundle bundle = new Bundle();
                bundle.putString("content", diaLogContent);
                bundle.putString("money", moneyStr);
                dialog.setArguments(bundle);
                break;
            case R.id.order_time_view:
                initTimePopuptWindow();
                break;
            case R.id.select_property_view:
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                break;
            case R.id.img_dw:
                // When the guard returns true, any earlier client is unregistered and stopped, and
                // a new one is created, registered, configured by currentLocal and started.
                // Setting isClick lets the next address reach the box. When the guard returns
                // false, only a slow-down toast is shown.
                if (ButtonRepect.isFastClick()) {
                    isClick = true;
                    if (mLocationClient != null) {
                        mLocationClient.unRegisterLocationListener(myListener);
                        mLocationClient.stop();
                    }
                    mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
                    mLocationClient.registerLocationListener(myListener);    //注册监听函数
                    currentLocal();
                    mLocationClient.start();
                    Toast.makeText(mContext, "定位中...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "慢点点击！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Tapping the hint brings back the hold-to-talk button and its label. Tapping the
            // description box below does the reverse.
            case R.id.tv_yuyin_ts:
                imgYuYin.setVisibility(View.VISIBLE);
                tvYuYin.setVisibility(View.VISIBLE);
                tvYuYinTs.setVisibility(View.GONE);
                break;
            case R.id.content_edit:
                imgYuYin.setVisibility(View.GONE);
                tvYuYin.setVisibility(View.GONE);
                tvYuYinTs.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 提交预约信息
     */
    public void submitWorkOrder() {
        // Nothing is sent without a chosen time. The label is parsed as "yyyy-MM-dd HH:mm:ss", and
        // whole days ahead are counted by integer division. Example: 30 days 23 hours ahead gives
        // 30, which is allowed, while 31 days gives 31 and is rejected. Past times give 0 or less
        // and pass. A parse failure is only logged, and no request is sent.
        if (!AbStrUtil.isEmpty(orderTimeView.getText().toString())) {
            Date date = null;
            Date nowDate = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = sdf.parse(orderTimeView.getText().toString());
                nowDate = new Date();
                long day = (date.getTime() - nowDate.getTime()) / (24 * 60 * 60 * 1000);
                if (day <= 30) {
                    if ("".equals(contentEdit.getText().toString())) {
                        // 报修内容为空时返回提示
                        Toast.makeText(this, getResources().getString(R.string.input_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendComplainServiceData();
                } else {
                    ToastUtils.showToast(this, "请输入30天以内");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(this, "请选择预约的时间");
        }
    }

    /**
     * 设置定位发起的条件
     */
    private void currentLocal() {
        // Asks for a full address with GPS on, high accuracy and coordinates of type bd09ll. It
        // must run after mLocationClient is created and before start(), which is the order onClick
        // uses.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setPriority(1);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocationClient.setLocOption(option);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops parent views from taking over the hold, so a scrolling container cannot cancel the
        // dictation gesture.
        v.getParent().requestDisallowInterceptTouchEvent(true);//请求父view及以上不要拦截我的事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On press, a mask highlights the wave view and isCancle is cleared so the
                // callbacks keep restarting recognition. A new recognizer starts only if the
                // microphone is already allowed; otherwise the permission is requested.
                builder = new MaterialShowcaseView.Builder(this);
                builder.setTarget(wvYuYin);
                builder.setMaskColour(Color.parseColor("#dd555555"));
                builder.show();
                wvYuYin.setVisibility(View.VISIBLE);
                isCancle = false;
                if (RequestPermissionUtils.checkPermission(PropertyServiceActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO})) {
                    startSpeech();
                } else {
                    RequestPermissionUtils.requestPermission(PropertyServiceActivity.this, new
                            String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
                }
                break;
            case MotionEvent.ACTION_UP:
                wvYuYin.setVisibility(View.GONE);
                builder.build().hide();
                // Setting isCancle before stopping keeps the recognizer callbacks from restarting
                // listening after release.
                isCancle = true;
                if (RequestPermissionUtils.checkPermission(PropertyServiceActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO})) {
                    mIat.stopListening();
                } else {
                    RequestPermissionUtils.requestPermission(PropertyServiceActivity.this, new
                            String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
                }
                Log.e("+++++++++++++", mAllVideo.toString() + "///////////////");
                break;
            case MotionEvent.ACTION_CANCEL:
                wvYuYin.setVisibility(View.GONE);
                builder.build().hide();
                isCancle = true;
                if (mIat != null) {
                    mIat.stopListening();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button still gets its own touch
        // handling.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADD_PHOTO && data != null) {
            // Each non-null picture path is appended with its overlay flag off. The full "imageId"
            // list is then appended to imgIdList, and the grid redraws to show the new photos.
            List<String> imgUrl = (List<String>) data.getExtras().getSerializable("samllPath");
            Log.i("111111", imgUrl + "");

            for (int i = 0; i < imgUrl.size(); i++) {
                String url = imgUrl.get(i);
                if (url != null) {
                    img_list.add(url);
                    img_delete_show.add(false);
                }
            }

            imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));
            ImgAdapter.notifyDataSetChanged();
        } else if (requestCode == 10 && data != null) {
            PropertyServiceActivity.this.finish();
        } else if (requestCode == 11111){
            if (RequestPermissionUtils.checkPermission(PropertyServiceActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO})) {
                startSpeech();
            } else {
                Toast.makeText(mContext, "设置麦克风权限失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private MaterialShowcaseView.Builder builder;

    /**
     * Passed as "appid=" plus this value to SpeechUtility.createUtility in initSpeech.
     */
    private final String APP_ID = "YOUR_IFLYTEK_APP_ID";
    private SpeechRecognizer mIat;
    /**
     * Accumulated description text. Each recognition result is appended here, and the whole buffer
     * is then written back into the box.
     */
    StringBuffer mAllVideo = new StringBuffer();
    private WaveView wvYuYin;

    /**
     * 初始化语音识别
     */
    private void initSpeech() {
        // 讯飞识别
        SpeechUtility.createUtility(PropertyServiceActivity.this, "appid=" + APP_ID);
    }

    /**
     * 开启语音识别
     */
    private void startSpeech() {
        // A new recognizer is made on each press and set for Mandarin dictation before it starts
        // listening with mRecoListener.
        mIat = SpeechRecognizer.createRecognizer(PropertyServiceActivity.this, null);
        //设置听写参数
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("speech_timeout", "-1");
        mIat.startListening(mRecoListener);
    }

    /**
     * Restarts listening from onResult, onError and onEndOfSpeech while the finger is down, so one
     * long hold spans several recognition sessions.
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        boolean isOne = true;

        //听写结果回调，完整的识别内容是多次结果的累加
        public void onResult(RecognizerResult results, boolean isLast) {
            // A fresh map with one entry keyed by sn, so the loop appends only this result's text.
            // If the JSON cannot be read, sn stays null, which LinkedHashMap accepts as a key, and
            // the text is still appended.
            Map<String, String> mIatResults = new LinkedHashMap<String, String>();
            Log.e("++++++", results.getResultString());
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, text);
            for (String key : mIatResults.keySet()) {
                mAllVideo.append(mIatResults.get(key));
                Log.e("+++++++++", mIatResults.get(key) + "/////" + isCancle + ":::::::" + mIat.isListening() + ".........." + isOne);
            }

            // Setting the box to the buffer triggers onTextChanged with equal lengths, so the
            // buffer is not rewritten. The cursor then moves to the end.
            contentEdit.setText(mAllVideo.toString());
            contentEdit.setSelection(contentEdit.length());

            Log.e("++++++++++", "数据！" + mIat.isListening() + ":::::::" + mAllVideo.toString());
            // If recognition has stopped while the finger is still held, listening starts again
            // with this same listener.
            if (!mIat.isListening()) {
                if (!isCancle) {
                    mIat.startListening(mRecoListener);
                    Log.e("++++++++++", "再次开启！" + isOne);
                }
            }
        }

        //会话发生错误回调接口
        public void onError(SpeechError error) {
            // 未在听写时重新开启
            if (!isCancle && !mIat.isListening()) {
                // An error while still held restarts listening, so a failed session does not end
                // dictation early.
                mIat.startListening(mRecoListener);
                Log.e("++++++++++++++", " 结束开始 " + isCancle);
            }
            Log.e("++++++", "error.getPlainDescription(true)==" + error.getPlainDescription(true));
        }

        //开始录音
        public void onBeginOfSpeech() {
            Log.e("++++++++++++++", " 开始录音 ");
        }

        //结束录音
        public void onEndOfSpeech() {
            // The recording ended but the finger is still down, so listening is started again
            // unless the recognizer is already listening.
            if (!isCancle) {
                // 如果还没有松开手指，但是录音已经停止，就再次开启录音
                if (!mIat.isListening()) {
                    mIat.startListening(mRecoListener);
                    Log.e("++++++++++++++", " 结束开始 " + isCancle);
                } else {
                    Log.e("++++++++++++++", "在录没停");
                }
            } else {
                Log.e("++++++++++++++", " 结束录音 " + isCancle);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

        public void onVolumeChanged(int volume, byte[] data) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry sets granted to false and ends with a toast. If the system would not
        // show a rationale for it, a shortcut popup anchored on the type group is also shown. If
        // that popup is already showing, the method returns at once, with no toast. initSpeech
        // runs only when every entry was granted.
        if (requestCode == RECORD_AUDIO_CODE) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //判断用户是否点击不再询问
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (RequestPermissionUtils.shortCutPopWindow.isShowing()) return;
                        RequestPermissionUtils.showShortCut(PropertyServiceActivity.this,
                                "启动语音识别需要麦克风权限！", rgServiceType);
                    }
                    granted = false;
                }
            }
            if (granted) {
                initSpeech();
            } else {
                Toast.makeText(PropertyServiceActivity.this, "启动语音识别需要麦克风权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Feeds the photo grid from img_list and img_delete_show. A new tile is inflated on each call.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // No photos give one add tile, one or two photos give count plus one, and three or
            // more give exactly the count with no add tile. Example: two photos give 3 tiles, the
            // last one being the add tile.
            if (img_list.size() < 3 && (img_list.size() > 0)) {
                return img_list.size() + 1;
            } else if (img_list.size() <= 0) {
                return 1;
            } else {
                return img_list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View parent, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.item_imgview, null);
            ImageView iv = (ImageView) view.findViewById(R.id.img_pic);
            ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            if (img_delete_show.size() > position && img_delete_show.get(position)) {
                rl_delete.setVisibility(View.VISIBLE);
            } else {
                rl_delete.setVisibility(View.GONE);
            }
            iv_add.setVisibility(View.VISIBLE);
            // Tiles past the photo list keep only the add icon. Photo tiles load the picture as a
            // square and hide the add icon.
            if (img_list.size() >= 1 && position < img_list.size()) {
                iv.setVisibility(View.VISIBLE);
                PictureHelper.showPictureWithSquare(mContext, iv, img_list.get(position));
                iv_add.setVisibility(View.GONE);
            }

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same index from all three lists. The index is the one captured
                    // when this tile was built, and the grid is then redrawn.
                    img_list.remove(position);
                    imgIdList.remove(position);
                    img_delete_show.remove(position);
                    ImgAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Turns location callbacks into address fills on the UI thread. addr is shared with the
     * runnable, and the runnable also reads isClick.
     */
    public class MyLocationListener implements BDLocationListener {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Fills the address only for a user-started request with a non-null address, then
                // clears isClick and stops the client. Otherwise it requests another location, so
                // a null address keeps retrying.
                if (addr != null && isClick) {
                    Toast.makeText(mContext, "定位成功！", Toast.LENGTH_SHORT).show();
                    addressEdit.setText(addr);
                    isClick = false;
                    mLocationClient.stop();
                } else {
                    mLocationClient.requestLocation();
                }
            }
        };

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Callbacks may arrive off the UI thread, so only the string is stored here and the
            // view work is posted with runOnUiThread.
            addr = location.getAddrStr();
            runOnUiThread(runnable);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

}
