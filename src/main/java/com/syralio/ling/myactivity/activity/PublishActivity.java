/*
 * Collects a new activity post (type, address, participant count, time, description and pictures)
 * and sends it as JSON to a save endpoint. On creation it binds the views and listeners, then
 * initData loads the activity types from the server into activityTypeList, which the type
 * drop-down shows. Pictures come back from a picker started for result: onActivityResult appends
 * maps holding localPath and imageId to picList, the grid adapter shows them, and the inner
 * MyDialog can view or remove one. Publishing requires a stored userId and nickname, then
 * validates the form, builds the body with publishData, and finishes with RESULT_OK when the
 * server answers result "0".
 */
package com.syralio.ling.myactivity.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.NewPhotoMultipleActivity;
import com.syralio.ling.activity.userlogin.UserLoadParent;
import com.syralio.ling.common.adapter.SelectItemAdapter;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.myactivity.adapter.PictureAdapter;
import com.syralio.ling.systemsetting.activity.MyEditorActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the activity-type popup list itself through onItemClick, while view clicks
 * registered with this arrive at the overridden onClick.
 */
public class PublishActivity extends VolleyBaseActivity implements AdapterView.OnItemClickListener {
    Button btn_publish;
    CustomGridView gv_pic_list;
    EditText et_activity_content;
    EditText et_activity_addr;
    EditText et_activity_total_num;
    TextView tv_activity_type;
    TextView tv_importability_num;
    TextView tv_activity_time;
    LinearLayout ll_add_picture;
    /**
     * Each entry maps "localPath" and "imageId" for one picture; the list is created in the post
     * runnable after the first layout pass and is shared by the grid adapter, publishData,
     * checkData and MyDialog.
     */
    List<Map<String, String>> picList;
    PictureAdapter picAdapter;
    /**
     * Participant count; changeTotalNum keeps it at 1 or more and mirrors it into
     * et_activity_total_num.
     */
    int totalNum = 1;
    ImageView iv_minus;
    ImageView iv_plus;
    /**
     * onCreate compares uptime against this value plus timeLong (600 ms) before calling initData;
     * at uptime 120000 ms, 120000 - 0 > 600, so initData runs.
     */
    private long firstMillis = 0;
    private long timeLong = 600;
    //mark:照片
    public static final int ADD_PRITRUE_CODE = 9009;
    /**
     * Dialog for the most recently tapped picture, replaced by a new one on each tap.
     */
    MyDialog myDialog;
    /**
     * Type array from the server; it stays null until loadPublishType receives result "0".
     */
    JSONArray activityTypeList;
    /**
     * The popup and its adapter are built on the first open and reused afterwards.
     */
    PopupWindow searchWindow;
    SelectItemAdapter itemAdapter;
    /**
     * Preference store named "nearbySetting", created in initData and read by onClick for userId
     * and nickname.
     */
    Tools tools;
    int endyear = 0;
    int endmonth = 0;
    int endday = 0;
    int endhour = 0;
    int endminute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initview looks up its views.
        setContentView(R.layout.activity_publish);
        initview();
        long secondMillis = SystemClock.uptimeMillis();
        if (secondMillis - firstMillis > timeLong) {
            firstMillis = secondMillis;
            initData();
        }
    }

    /**
     * @Description: 初始化控件
     */
    private void initview() {
        HeaderBar.createCommomBack(this, "发起活动", getString(R.string.back), this);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        et_activity_addr = (EditText) findViewById(R.id.et_activity_addr);
        et_activity_total_num = (EditText) findViewById(R.id.et_activity_total_num);
        tv_activity_type = (TextView) findViewById(R.id.tv_activity_type);
        et_activity_content = (EditText) findViewById(R.id.et_activity_content);
        tv_activity_time = (TextView) findViewById(R.id.tv_activity_time);
        ll_add_picture = (LinearLayout) findViewById(R.id.ll_add_picture);
        tv_importability_num = (TextView) findViewById(R.id.tv_importability_num);
        gv_pic_list = (CustomGridView) findViewById(R.id.gv_pic_list);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        // These clicks, and those on the type, time and picture views below, are dispatched by the
        // switch in onClick.
        iv_minus.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        tv_activity_type.setOnClickListener(this);
        tv_activity_time.setOnClickListener(this);
        ll_add_picture.setOnClickListener(this);
        //mark:图片的点击
        gv_pic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped grid position; the dialog keeps it as the index to view or
                // delete.
                myDialog = new MyDialog(mContext, R.style.SelectDialog, arg2);
                myDialog.show();
            }
        });
        et_activity_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 100 characters remain, e.g. 30 typed gives 70; the value is
                // not clamped, so longer text gives a negative number.
                String num = String.format(getResources().getString(R.string.tv_importability_num), 100 - s.length());
                tv_importability_num.setText(num);
            }
        });
        et_activity_total_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text, e.g. after clearing the field, falls back to 1,
                    // and changeTotalNum then writes "1" back into the field.
                    totalNum = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    totalNum = 1;
                    e.printStackTrace();
                }
                changeTotalNum(totalNum);
            }
        });
        // 布局完成后按容器宽度计算图片尺寸
        ll_add_picture.post(new Runnable() {
            @Override
            public void run() {
                int linearWidth = ll_add_picture.getWidth();
                int horizontalSpace = gv_pic_list.getVerticalSpacing();
                // Four pictures per row minus two gaps each; a width of 720 px with spacing 10
                // gives 720 / 4 - 20 = 160 px.
                int imgWidth = linearWidth / 4 - horizontalSpace * 2;

                // An existing list is kept so pictures already added are not lost.
                if (picList == null) {
                    picList = new ArrayList<Map<String, String>>();
                }
                picAdapter = new PictureAdapter(mContext, picList, imgWidth);
                gv_pic_list.setAdapter(picAdapter);
            }
        });
    }

    private void initData() {
        tools = new Tools(mContext, "nearbySetting");
        // totalNum is still 1 here, so the count field starts at "1".
        changeTotalNum(totalNum);
        loadPublishType();
    }


    /**
     * 构建发布动态数据
     *
     * @return
     */
    public JSONObject publishData() {
        JSONObjectUtil jsonUtil = new JSONObjectUtil();
        // This local instance reads the same "nearbySetting" store as the field.
        Tools tools = new Tools(this, "nearbySetting");
        try {
            // The tag holds the chosen type's id, set in onItemClick together with the visible
            // name.
            jsonUtil.put("activityTypeId", tv_activity_type.getTag().toString());
            jsonUtil.put("phoneUserId", tools.getValue("userId"));
            jsonUtil.put("activityNumber", et_activity_total_num.getText().toString());
            jsonUtil.put("activityAdress", et_activity_addr.getText().toString());
            // Sends the time exactly as displayed, i.e. the text WheelMain.getTime wrote into the
            // view.
            jsonUtil.put("activityTime", tv_activity_time.getText().toString());
            jsonUtil.put("activityTypeDesc", et_activity_content.getText().toString());
            jsonUtil.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
            // 构建图片列表
            JSONArray picAr = new JSONArray();
            // Only each picture's server id is sent, under the key "pictrueId"; local paths stay
            // on the device.
            for (int i = 0; i < picList.size(); i++) {
                JSONObject pictureJobj = new JSONObject();
                pictureJobj.put("pictrueId", picList.get(i).get("imageId"));
                picAr.put(pictureJobj);
            }
            jsonUtil.put("picList", picAr);
            return jsonUtil;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @Description:数据验证
     */
    public boolean checkData() {
        // Checks run in order and the first failure shows its toast and stops; the description is
        // not checked, and the count is always at least 1.
        if (AbStrUtil.isEmpty(tv_activity_type.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择活动类型");
            return false;
        }
        if (AbStrUtil.isEmpty(et_activity_addr.getText().toString())) {
            ToastUtils.showToast(mContext, "请输入活动地址");
            return false;
        }
        if (AbStrUtil.isEmpty(tv_activity_time.getText().toString())) {
            ToastUtils.showToast(mContext, "请选择活动时间");
            return false;
        }
        // picList is null until the first layout pass has run the post runnable.
        if (picList == null || picList.size() == 0) {
            ToastUtils.showToast(mContext, "请添加图片");
            return false;
        }
        return true;
    }

    //发布信息
    public void publishActivity() {
        if (!checkData()) {
            return;
        }
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/saveActivity";
        JSONObject jo = publishData();
        // Volley posts jo as the JSON body, calls the listener below on a response, and calls the
        // base errorListener on failure.
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, jo, publishActivityListenere(),
                errorListener());
        executeRequest(jr);
    }

    private Response.Listener<JSONObject> publishActivityListenere() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only result "0" counts as success; optString returns "" when the key is missing,
                // so such a reply takes the else branch and shows message.
                if ("0".equals(response.optString("result"))) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.publish_success));
                    // Reports success to the starting activity before this screen closes.
                    setResult(RESULT_OK);
                    PublishActivity.this.finish();
                } else {
                    ToastUtils.showToast(mContext, response.optString("message"));
                }
            }
        };
    }

    //查询活动类型
    public void loadPublishType() {
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/activity/activityinfo/listActivityType";
        // The type list request sends an empty JSON body.
        JSONObject jo = new JSONObjectUtil();
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, jo, loadPublishTypeListenere(), errorListener());
        executeRequest(jr);
    }

    private Response.Listener<JSONObject> loadPublishTypeListenere() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("0".equals(response.optString("result"))) {
                    // optJSONArray gives null if "list" is missing or not an array.
                    activityTypeList = response.optJSONArray("list");
                } else {
                    ToastUtils.showToast(mContext, response.optString("message"));
                }
            }
        };
    }

    /**
     * 弹出活动类型选择列表
     */
    private void showActivityTypeList(View v, JSONArray ar, String valueHead, String title) {
        // The list takes the anchor's width and left offset; 5 dp is used as the x offset and
        // doubled as the y offset in showAsDropDown.
        int dialogWidth = v.getWidth();
        int dialogLeft = v.getLeft();
        int dialogTop = Utils.dip2px(mContext, 5);
        if (searchWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_item2, null);
            // The window spans the session width and the full height, with black at alpha 100 of
            // 255 dimming the screen behind the list.
            searchWindow = new PopupWindow(view, mSession.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            searchWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
            searchWindow.getBackground().setAlpha(100);
            // With a background set, focusable and outside-touchable let the back key or an
            // outside touch dismiss the popup.
            searchWindow.setFocusable(true);
            searchWindow.setOutsideTouchable(true);
            // A tap on the dimmed area of the content view around the list also closes it.
            searchWindow.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    searchWindow.dismiss();
                }
            });
        }
        // The list geometry is recomputed on every open because the anchor may have been resized.
        ListView dialoglist = (ListView) searchWindow.getContentView().findViewById(R.id.dialoglist);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialoglist.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.height = Utils.dip2px(mContext, 184);
        layoutParams.leftMargin = dialogLeft;
        dialoglist.setLayoutParams(layoutParams);
        // The adapter is created once; later opens only swap in the current array and refresh it.
        if (itemAdapter == null) {
            itemAdapter = new SelectItemAdapter(ar, this, valueHead, title);
            itemAdapter.setCurArea(title);
            dialoglist.setAdapter(itemAdapter);
            dialoglist.setOnItemClickListener(this);
        } else {
            itemAdapter.setCurArea(title);
            itemAdapter.setAreaArray(ar);
            itemAdapter.notifyDataSetChanged();
        }
        // Acts as a toggle: a call while the popup is showing closes it instead.
        if (!searchWindow.isShowing()) {
            searchWindow.showAsDropDown(v, dialogTop, dialogTop * 2);
        } else {
            searchWindow.dismiss();
        }
    }

    /**
     * @param num
     * @Description:修改报名人数
     */
    public void changeTotalNum(int num) {
        // Clamps to at least 1 with no upper bound; pressing minus at 1 calls this with 0, and the
        // count stays 1.
        if (num <= 1) {
            totalNum = 1;
        } else {
            totalNum = num;
        }
        // Writing only when the text differs ends the loop with the watcher: setText fires
        // afterTextChanged, which calls back here, finds matching text and stops.
        if (!et_activity_total_num.getText().toString().equals(String.valueOf(totalNum))) {
            et_activity_total_num.setText(String.valueOf(totalNum));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_publish:                  //发布
                // Without a stored userId the user goes to login; without a nickname, to the
                // editor. The form is kept in both cases.
                if (!AbStrUtil.isEmpty(tools.getValue("userId"))) {
                    if (!AbStrUtil.isEmpty(tools.getValue("nickName"))) {
                        publishActivity();
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.no_set_nickname));
                        startActivity(new Intent(this, MyEditorActivity.class));
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT)
                            .show();
                    startActivity(new Intent(this, UserLoadParent.class));
                }
                break;
            case R.id.iv_minus:                 //减点击
                changeTotalNum(totalNum - 1);
                break;
            case R.id.iv_plus:                  //加点击
                changeTotalNum(totalNum + 1);
                break;
            case R.id.ll_add_picture:           //添加图片
                Intent gotoNewPhotoSecond = new Intent(this, NewPhotoMultipleActivity.class);
                // The current picture count is passed to the picker as both the "type" and "size"
                // extras.
                int countBack = 0;
                if (picList != null) {
                    countBack = picList.size();
                }
                // Once picList holds PictureAdapter.MAX_PIC_NUM entries, the picker is not opened.
                if (picList != null && picList.size() >= PictureAdapter.MAX_PIC_NUM) {
                    ToastUtils.showToast(mContext, "最多上传四张图片");
                    return;
                }
                gotoNewPhotoSecond.putExtra("type", countBack);
                gotoNewPhotoSecond.putExtra("size", countBack);
                startActivityForResult(gotoNewPhotoSecond, ADD_PRITRUE_CODE);
                break;
            case R.id.tv_activity_time:         //选择时间
                initPopuptWindow(v, tv_activity_time);
                break;
            case R.id.tv_activity_type:
                // Shows each type's "activityTypeName" with an empty title; the selection arrives
                // in onItemClick.
                showActivityTypeList(v, activityTypeList, "activityTypeName", "");
                break;
        }
    }

    /**
     * @Description:初始化时间选择弹窗
     */
    public void initPopuptWindow(final View parent, final TextView tvTime) {
        View customView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        final ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(customView, true);
        wheelMain.screenheight = screenInfo.getHeight();
        //当前时间
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        final PopupWindow mPopupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Dims the window to 0.4 while the picker shows; both the OK handler and the dismiss
        // listener restore 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        wheelMain.initDateTimePicker(year, month, date, hour, minute);
        //点击屏幕外部关闭pop
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        View btn_ok = customView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The chosen text is what checkData tests and publishData sends.
                tvTime.setText(wheelMain.getTime());
                mPopupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Restores the window alpha after an outside touch or back press, where the OK handler
        // does not run.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter's current array and closes the popup before applying the
        // choice.
        JSONObject obj = (JSONObject) itemAdapter.getItem(position);
        searchWindow.dismiss();
        tv_activity_type.setText(obj.optString("activityTypeName"));
        // The name is shown and the id is kept as the tag for publishData.
        tv_activity_type.setTag(obj.optString("id"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the picker that carries data is accepted, whatever its resultCode.
        if (ADD_PRITRUE_CODE == requestCode && data != null) {
            // 获得图片
            List<String> httpList = (List<String>) data.getExtras().getSerializable("samllPath");
            List<String> list = (List<String>) data.getExtras().getSerializable("imageId");
            for (int i = 0; i < httpList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                String photPath = httpList.get(i);
                Log.i("11111", "" + photPath);
                if (photPath != null) {
                    map.put("localPath", httpList.get(i));
                    map.put("imageId", list.get(i));
                    // New pictures are appended after the ones already chosen.
                    picList.add(map);
                }
            }
            picAdapter.setPicList(picList);
            picAdapter.notifyDataSetChanged();
        } else if (10 == requestCode && data != null) {
            finish();
        }
    }


    /**
     * As an inner class it works directly on the enclosing activity's picList, picAdapter and
     * mContext.
     */
    public class MyDialog extends Dialog {
        TextView btn_show, btn_delet, btn_cancle;
        /**
         * A reference to itself, used by the listener to dismiss the dialog.
         */
        MyDialog myDialog;
        /**
         * Grid position fixed when the dialog is created.
         */
        int index;

        public MyDialog(Context context, int theme, int index) {
            super(context, theme);
            this.index = index;
            myDialog = this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_sugesstion);
            btn_show = (TextView) findViewById(R.id.show);
            btn_show.setText("查看");
            btn_show.setOnClickListener(clickListener);
            btn_delet = (TextView) findViewById(R.id.delet);
            btn_delet.setOnClickListener(clickListener);
            btn_delet.setText("删除");
            btn_cancle = (TextView) findViewById(R.id.cancle);
            btn_cancle.setOnClickListener(clickListener);
        }

        //弹窗按钮监听器
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancle:
                        myDialog.dismiss();
                        break;
                    case R.id.delet:
                        // Removing shifts later pictures down one position; the grid is refreshed
                        // before the dialog closes.
                        picList.remove(index);
                        picAdapter.notifyDataSetChanged();
                        myDialog.dismiss();
                        break;
                    case R.id.show:
                        Intent showIntent = new Intent();
                        showIntent.setClass(mContext, ShowNetWorkImageActivity.class);
                        // Entries without a localPath become "", which keeps the array aligned
                        // with the grid so that index still picks the tapped picture for
                        // "nowImage".
                        String[] urlStrings = new String[picList.size()];
                        for (int i = 0; i < picList.size(); i++) {
                            Map<String, String> map = picList.get(i);
                            urlStrings[i] = map.containsKey("localPath") ? map.get("localPath") : "";
                        }
                        showIntent.putExtra("urls", urlStrings);
                        showIntent.putExtra("nowImage", urlStrings[index]);
                        startActivity(showIntent);
                        break;
                }
            }
        };
    }
}
