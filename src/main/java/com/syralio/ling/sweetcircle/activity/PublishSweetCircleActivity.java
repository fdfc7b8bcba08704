/*
 * Lets the user write a post with text, up to nine pictures and one category label, then sends it
 * to the server and finishes with RESULT_CODE once the server answers result "0". On creation it
 * fetches the category labels into classList and preselects the first. Picture paths, per-picture
 * delete flags and picture ids live in three lists that share the same index; the grid adapter
 * reads them and the delete button removes the same position from each. Pictures come back from
 * PhotoMultipleActivity through onActivityResult, and the publish click builds the JSON body from
 * the text, the chosen label id and the picture ids.
 */
package com.syralio.ling.sweetcircle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.view.PopupListView;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布帖子
 * 
 */
public class PublishSweetCircleActivity extends VolleyBaseActivity {
    Context mContext;
    RelativeLayout rl_classify;
    TextView classify;
    MyAdapter ImgAdapter;
    GridView gv;
    LinearLayout parent;
    /**
     * Local paths of the chosen pictures, in grid order; the grid shows one tile per entry plus an
     * add tile while there are fewer than nine.
     */
    List<String> img_list = new ArrayList<String>();
    /**
     * One flag per picture, at the same index as img_list; true shows that tile's delete overlay.
     */
    List<Boolean> img_delete_show = new ArrayList<Boolean>();
    /**
     * Server ids of the chosen pictures, sent as picList; publishing is allowed with empty text as
     * long as this list is not empty.
     */
    List<String> imgIdList = new ArrayList<String>();
    EditText edt;
    Dialog dialog;
    public static final int REQUEST_ADD_PHOTO = 1;
    private PopupListView poplist1;
    private PopupWindow ClassifyPopWindow;
    public static final int RESULT_CODE = 15;
    private TextView tvTipsCount;
    int isshow = 0;// 软键盘
    /**
     * Sent as the string "isShow", so the default posts "1".
     */
    int isShowLoCation = 1;// 是否显示位置(1显示,0不显示)
    /**
     * Sent as labelId; stays empty until the label list loads or the user picks a category.
     */
    String classifyId = "";// 选择帖子标签的id
    /**
     * Filled by ClassifyListener with one map per label object from the server, holding every key
     * of that object as a string; the code reads "labelName" and "id".
     */
    List<Map<String, String>> classList = new ArrayList<Map<String, String>>();// 交友标签
                                                                               // 数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishsweetcircle);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        mContext = this;
        // 发帖按钮 点击事件
        HeaderBar headerBar = HeaderBar.createCommomBack(this, "帖子详情", "", getString(R.string.publish), this);
        setActivityHeaderStyle(headerBar);
        headerBar.getTextViewRight().setTextColor(Color.parseColor("#666666"));
        headerBar.getTextViewRight().setTextSize(14);
        // The label request is started before initView, but Volley delivers its response later on
        // the main thread, so the classify view it writes to already exists by then.
        initClassifyData();
        initView();
    }

    private void initView() {
        ImgAdapter = new MyAdapter();
        //交友 分类部分
        rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        rl_classify.setOnClickListener(this);
        classify = (TextView) findViewById(R.id.classify);

        gv = (GridView) findViewById(R.id.gv_img);
        parent = (LinearLayout) findViewById(R.id.ll_parent);
        tvTipsCount = (TextView)findViewById(R.id.tvTipsCount);
        // Renders the limit with the number 9 in red through Html.fromHtml.
        tvTipsCount.setText(Html.fromHtml(String.format("最多可传<font color=\"#FF0000\">%s</font>张", "9")));
        edt = (EditText) findViewById(R.id.edt);
        edt.setOnClickListener(this);
        gv.setAdapter(ImgAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = ImgAdapter.getCount();
                // Opens the picker only for the add tile: with 3 pictures getCount is 4, so
                // position 3 picks and positions 0 to 2 open the viewer; with 9 pictures there is
                // no add tile and every position opens the viewer.
                if (img_list.size() < 9 &&  position <= 8 && position + 1 == size) {
                    tokephote();// 拍照
                } else { // 查看
                    showImage(position);
                }
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e("---------------setOnItemLongClickListener");
                // Positions past the last picture, such as the add tile, have no flag and are
                // ignored.
                if (img_delete_show.size() > position) {
                    LogUtils.e("--------------------");
                    boolean is = img_delete_show.get(position);
                    is = !is;
                    img_delete_show.set(position, is);
                    ImgAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_classify: // 分类
                showClassifyDialog();
                break;
            case R.id.tv_right: // 发布

                // Publishes if the trimmed text is not empty or at least one picture id is held;
                // text of only spaces with no pictures shows the toast instead.
                if (edt.getText().toString().trim().length() > 0 || imgIdList.size() > 0) {
                    initPublishData();
                }else{
                    ToastUtils.showToast(mContext,"请输入文字内容或者添加图片");
                }
                break;
            case R.id.edt: // 输入内容的EditText
                if (isshow == 1) {
                    isshow = 0;
                }
                break;

            default:
                break;
        }
    }

    // 拍照
    public void tokephote() {
        // Asks the picker for at most 9 pictures and passes the current picture count both as
        // "type" and as "size", the index from which new picks begin.
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("photonums", 9); // 最大允许选择图片数目
        intent.putExtra("type", img_list.size());// 调用类型
        intent.putExtra("size", img_list.size()); // 从第几位开始选择
        startActivityForResult(intent, REQUEST_ADD_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照或添加图片界面返回
        if (requestCode == REQUEST_ADD_PHOTO && data != null) {
            List<String> imgList = (List<String>) data.getExtras().getSerializable("samllPath");
            Log.i("111111", "" + imgList);
            // Null paths are skipped, and each added path gets a false delete flag so the two
            // lists keep the same length.
            for (int i = 0; i < imgList.size(); i++) {
                String str = imgList.get(i);
                if (str != null) {
                    img_list.add(str);
                    img_delete_show.add(false);
                }
            }
            List<String> imgId = (List<String>) data.getExtras().getSerializable("imageId");
            imgIdList.addAll(imgId);
            ImgAdapter.notifyDataSetChanged();
        } else if (requestCode == 10 && data != null) {
            finish();
        }
    }

    // 适配器
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Adds one trailing add tile below the limit: 0 pictures give 1 cell, 3 give 4, 9 give
            // 9.
            if (img_list.size() < 9 && img_list.size() > 0) {
                return img_list.size() + 1;
            } else if (img_list.size() <= 0) {
                return 1;
            } else {
                return img_list.size();
            }
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every cell, so no earlier cell state carries over.
            View view = inflater.inflate(R.layout.item_imgview, null);
            ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);
            ImageView ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            if (img_delete_show.size() > position && img_delete_show.get(position)) {
                rl_delete.setVisibility(View.VISIBLE);
            } else {
                rl_delete.setVisibility(View.GONE);
            }
            // The add icon shows by default and is hidden only for cells that hold a picture.
            ivAdd.setVisibility(View.VISIBLE);
            if (img_list.size() >= 1) {// 集合中有元素
                if (position < img_list.size()) {// 只要集合有元素就显示大小图
                    img_pic.setVisibility(View.VISIBLE);
                    PictureHelper.showPictureWithSquare(mContext, img_pic, img_list.get(position));
                    ivAdd.setVisibility(View.GONE);
                }
            }
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same index from all three lists so paths, ids and delete flags
                    // stay aligned.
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
     * Dialog with show, delete and cancel texts; the cancel text dismisses the activity's dialog
     * field.
     */
    public class MyDialog extends Dialog {
        TextView btn_show;
        TextView btn_delet;
        TextView btn_cancle;

        public MyDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sugesstion);
            btn_show = (TextView) findViewById(R.id.show);
            btn_show.setText("查看大图");
            btn_delet = (TextView) findViewById(R.id.delet);
            btn_delet.setText("删除");
            btn_cancle = (TextView) findViewById(R.id.cancle);
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 交友标签选择弹框
    public void showClassifyDialog() {
        // The popup is built once and reused; later calls only show it again.
        if (ClassifyPopWindow == null) {
            View windows1 = LayoutInflater.from(this).inflate(R.layout.pop_dialog_item, null);
            int[] loc_int = new int[2];
            windows1.getLocationOnScreen(loc_int);
            ((TextView) windows1.findViewById(R.id.popView)).setText("请选择帖子类别");
            poplist1 = (PopupListView) windows1.findViewById(R.id.poplist);
            // The adapter is given the classList object itself, not a copy.
            poplist1.setAdapter(new CityAdapter(classList));
            poplist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Picking a label shows its name, stores its id for the post and closes the
                    // popup.
                    classify.setText(classList.get(position).get("labelName"));
                    classifyId = classList.get(position).get("id");
                    ClassifyPopWindow.dismiss();
                }
            });
            // Fixed width of 800 pixels, height wrapping the list.
            ClassifyPopWindow = new PopupWindow(windows1, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ClassifyPopWindow.setFocusable(true);
        ClassifyPopWindow.setOutsideTouchable(true);
        ClassifyPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        ClassifyPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * List adapter over label maps, showing each map's "labelName"; a null list counts as zero
     * rows.
     */
    public class CityAdapter extends BaseAdapter {
        List<Map<String, String>> list;

        public CityAdapter(List<Map<String, String>> list) {
            super();
            this.list = list;
            for (Map<String, String> m : list) {
                LogUtils.e("pop", m.get("labelName") + "-----bbb");
            }
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HolderView holder;
            LogUtils.e("pop", position + "-----abc");
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popcenter_item1, null);
                holder.tv = (TextView) convertView.findViewById(R.id.poptext);
                convertView.setTag(holder);
            } else {

                holder = (HolderView) convertView.getTag();
            }
            if (parent != null) {
                if (parent instanceof PopupListView) {
                    // During the PopupListView measuring pass the row is returned without its text
                    // being set.
                    if (((PopupListView) parent).isOnMeasure) {
                        return convertView;
                    }
                }
            }
            holder.tv.setText(list.get(position).get("labelName"));
            LogUtils.e("pop", list.get(position).get("labelName") + "-----ccccc");
            return convertView;
        }

        class HolderView {
            TextView tv;
        }

    }

    /*************************************** 服务器API *************************************************************/
    // 发帖数据
    public void initPublishData() {
        // The address is server URL, a colon, the port, then the publish path.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(UrlConstants.getBcpServerUrl());
        sBuffer.append(":");
        sBuffer.append(UrlConstants.getBcpServerPort());
        sBuffer.append("/mobileInterface/donuts/publishForumNote");
        String url = sBuffer.toString();
        Log.i("1111111111", url);
        JSONObjectUtil jsonObject = putdata();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                pushdataListener(), errorListener());
        executeRequest(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> pushdataListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("1111111", "" + response);
                    if (response.has("result")) {
                        String result = response.getString("result");
                        // Only result "0" counts as success; the caller receives RESULT_CODE with
                        // an empty intent and this screen closes.
                        if (result.equals("0")) {
                            String type = getIntent().getStringExtra("type");
                            type.equals("1");
                            Intent intent = new Intent();
                            setResult(RESULT_CODE, intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds the POST body; any exception while filling it makes the method return null.
     */
    public JSONObjectUtil putdata() {
        JSONObjectUtil params = new JSONObjectUtil();

        try {
            params.put("content", edt.getText().toString());
            params.put("userId", mSession.getUserId());
            params.put("isShow", "" + isShowLoCation);
            // Always sent as an empty string.
            params.put("currentPosition", ""); // 纬经度坐标 例如 "湖南"
            params.put("smallCommunityCode", mSession.getSmallCommunityCode());
            params.put("labelId", classifyId); // 交友标签ID
            JSONArray jsonArray = new JSONArray();
            // Each id becomes its own object, so ids "a" and "b" give picList
            // [{"pictrueId":"a"},{"pictrueId":"b"}].
            for (int i = 0; i < imgIdList.size(); i++) {
                JSONObjectUtil jsonObject = new JSONObjectUtil();
                jsonObject.put("pictrueId", imgIdList.get(i));
                jsonArray.put(i, jsonObject);
            }
            params.put("picList", jsonArray);
            Log.i("111111", "" + params);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 交友标签数据
    public void initClassifyData() {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(UrlConstants.getBcpServerUrl());
        sBuffer.append(":");
        sBuffer.append(UrlConstants.getBcpServerPort());
        sBuffer.append("/mobileInterface/donuts/forumNoteType");
        String url = sBuffer.toString();
        // The label request body is an empty JSON object.
        JSONObjectUtil jsonObject = Classifydata();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                ClassifyListener(), errorListener());
        executeRequest(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> ClassifyListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("1111111", "" + response);
                    if (response.has("result")) {
                        String result = response.getString("result");
                        if (result.equals("0")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Each label object is flattened into a string map by copying every
                            // key with getString.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                Iterator<String> iterator = obj.keys();
                                Map<String, String> map = new HashMap<String, String>();

                                while (iterator.hasNext()) {
                                    String key = iterator.next();// 变量名
                                    String value = obj.getString(key);// 值
                                    map.put(key, value);
                                }
                                classList.add(map);
                            }
                            // The first label is preselected; if data is empty this get(0) throws
                            // and the catch leaves the label text and id unchanged.
                            classify.setText(classList.get(0).get("labelName"));
                            classifyId = classList.get(0).get("id");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns a new empty JSONObjectUtil with no fields set.
     */
    public JSONObjectUtil Classifydata() {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            Log.i("111111", "" + params);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showImage(int position) {
        Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);
        // Copies every path into an array and passes the tapped path as "nowImage" so the viewer
        // can open at that picture.
        String[] arr = new String[img_list.size()];
        final int size = img_list.size();
        for (int i = 0; i < size; i++) {
            String s = img_list.get(i);
            arr[i] = s;
        }
        intent.putExtra("urls", arr);
        intent.putExtra("nowImage", img_list.get(position));
        startActivity(intent);
    }
}
