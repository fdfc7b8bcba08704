/*
 * Lets the user apply for a refund only, or a return and refund, on an order. It reads an order or
 * refund detail and a price from the launching intent, builds the list of reasons, collects up to
 * six pictures in a grid and posts everything as one JSON request. Reasons come from the detail's
 * reason map, where values are shown and the matching key is sent back, or else from a fixed
 * fallback list. The grid, its delete flags and the posted pic array all index into img_list, so
 * those lists must stay the same length. When the server replies with result "0" the activity
 * returns 360 to its caller and closes.
 */
package com.syralio.ling.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pickers.adapter.ArrayWheelAdapter;
import com.pickers.listeners.OnItemPickListener;
import com.pickers.widget.WheelView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.PhotoMultipleActivity;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.RefundDetailVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen used for both new applications and resubmissions; the intent extras "act", "pro_id",
 * "refund_id" and "productTotalPrice" all feed the request payload.
 */
public class RequestReturnActivity extends VolleyBaseActivity {

    private Spinner spTypeItem;
    private GridView gvReturnMoneyPic;
    private EditText etReturnMoney;
    private EditText etReturnInfo;
    private TextView tvSubmitPic;
    /*退款类型*/
    private String[] data = {"仅退款", "退货退款"};
    /**
     * Holds the selected entry of data; it is set only by the spinner listener and is compared by
     * value to pick the request and the apply_type code.
     */
    private String typeStr;

    private MyAdapter ImgAdapter;
    /**
     * Picture paths returned by the picker, in display order; index i here matches cell i of the
     * grid and entry i of img_delete_show.
     */
    List<String> img_list = new ArrayList<>();
    /**
     * One flag per picture saying whether its delete overlay is showing; the trailing add cell has
     * no entry.
     */
    List<Boolean> img_delete_show = new ArrayList<>();
    //存储图片的id
    private List<String> imgIdList = new ArrayList<>();
    private EditText etReturnCause;
    /**
     * Texts offered in the reason wheel; a picked text is written into etReturnCause and later
     * matched back to a map key.
     */
    private List<String> causeArray = new ArrayList<>();

    //订单详情
    private OrderDetailVo orderDetailVo;
    //退款详情
    private RefundDetailVo refundDetailVo;
    //原因字段
    private Map<String, String> map;
    private WheelView causeWheelView;
    /**
     * Last index reported by the wheel; it is kept in a field so the confirm button can read it
     * after the pick listener has run.
     */
    private int index;
    /**
     * Reads stored values from the "nearbySetting" store; registerMobile is sent as the user
     * field.
     */
    private Tools tools;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_return);
        // All view lookup and listener wiring happens once here, after the layout is set.
        initView();
    }

    private void initView() {
        //设置沉浸式
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);

        // The price is only prefilled into the money box; the payload reads this intent extra
        // again rather than the box.
        String productTotalPrice = getIntent().getStringExtra("productTotalPrice");
        setActivityHeaderStyle(HeaderBar.createCommomBack(this,"申请退款","",this));

        tools = new Tools(mContext.getApplicationContext(), "nearbySetting");
        //退款详情
        refundDetailVo = (RefundDetailVo) getIntent().getSerializableExtra("refundDetailVo");
        // Either detail may be null; if both are null causeArray stays empty and the wheel shows
        // no reasons.
        orderDetailVo = (OrderDetailVo) getIntent().getSerializableExtra("orderDetailVo");

        // If both details are present, reasons from each are appended in turn, and map ends up
        // holding the refund detail's map.
        if (orderDetailVo != null) {
            //退货理由
            map = orderDetailVo.getReturnOrderResonlist();
            // Only the values are listed; the keys stay in map so getOrderListInfo can send the
            // key that matches the chosen text.
            if (map != null && map.size() > 0) {
                Set<String> keySet = map.keySet();
                if (keySet != null) {
                    for (String key : keySet
                            ) {
                        Object value = map.get(key);
                        causeArray.add(value.toString());
                    }
                }
            } else {
                // Fallback reasons used when the detail has no reason map; no return_order_reason
                // key can match them unless map is non-null.
                causeArray.add("其他");
                causeArray.add("七天无理由退货");
                causeArray.add("收到商品与描述不符");
                causeArray.add("商品质量问题");
                causeArray.add("收到商品破损");
            }
        }

        // Same reason handling for a refund detail, which overwrites map so submission looks
        // reasons up in this map.
        if (refundDetailVo != null) {
            //退货理由
            map = refundDetailVo.getReturnOrderResonlist();
            if (map != null && map.size() > 0) {
                Set<String> keySet = map.keySet();
                if (keySet != null) {
                    for (String key : keySet
                            ) {
                        Object value = map.get(key);
                        causeArray.add(value.toString());
                    }
                }
            } else {
                causeArray.add("其他");
                causeArray.add("七天无理由退货");
                causeArray.add("收到商品与描述不符");
                causeArray.add("商品质量问题");
                causeArray.add("收到商品破损");
            }
        }

        // The adapter reads img_list and img_delete_show directly, so changes to those lists only
        // appear after notifyDataSetChanged.
        ImgAdapter = new MyAdapter();
        spTypeItem = (Spinner) findViewById(R.id.sp_type_item);
        gvReturnMoneyPic = (GridView) findViewById(R.id.gv_return_money_pic);
        etReturnMoney = (EditText) findViewById(R.id.et_return_money);
        etReturnInfo = (EditText) findViewById(R.id.et_return_info);
        etReturnCause = (EditText) findViewById(R.id.et_return_cause);

        // Tapping the reason box opens the wheel popup instead of relying on typed text.
        etReturnCause.setOnClickListener(this);

        tvSubmitPic = (TextView) findViewById(R.id.tv_submit_pic);
        tvSubmitPic.setOnClickListener(this);
        // Shows the amount passed in; edits here do not change refund_price in the payload.
        etReturnMoney.setText(productTotalPrice);
        gvReturnMoneyPic.setAdapter(ImgAdapter);

        gvReturnMoneyPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With fewer than six pictures the last cell is the add tile. For example, with 3
                // pictures the count is 4, so tapping position 3 opens the picker and positions 0
                // to 2 open the preview; with 6 pictures every cell is a picture.
                int size = ImgAdapter.getCount();
                if (img_list.size() < 6) {
                    if (position <= 5) {
                        if (position + 1 == size) {
                            tokephote();
                        } else {

                            showImage(position);
                        }
                    } else {
                        showImage(position);
                    }
                } else {
                    showImage(position);
                }
            }
        });

        // Long press toggles the delete overlay of one picture; the size check skips the add tile,
        // which has no flag.
        gvReturnMoneyPic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (img_delete_show.size() > position) {
                    boolean is_show = img_delete_show.get(position);
                    is_show = !is_show;
                    img_delete_show.set(position, is_show);
                    ImgAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });


        // Spinner rows come from data, so the selected position indexes the same array in
        // onItemSelected.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, data);
        //设置样式        
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        //加载适配器        
        spTypeItem.setAdapter(adapter);

        // The spinner also reports its initial selection, which sets typeStr to data[0] before the
        // user can press submit.
        spTypeItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeStr = data[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens the multi-picker with a limit of six and the current picture count passed under both
     * "type" and "size"; request code 1 is handled in onActivityResult.
     */
    public void tokephote() {
        Intent intent = new Intent(mContext, PhotoMultipleActivity.class);
        intent.putExtra("photonums", 6);
        intent.putExtra("type", img_list.size());
        intent.putExtra("size", img_list.size());
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the preview with every picture path plus the tapped one, so the viewer can page
     * through all of them.
     */
    public void showImage(int position) {
        Intent intent = new Intent(mContext, ShowNetWorkImageActivity.class);

        String[] urls = new String[img_list.size()];
        for (int i = 0, count = img_list.size(); i < count; i++)
            urls[i] = img_list.get(i);
        intent.putExtra("urls", urls);

        intent.putExtra("nowImage", img_list.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        switch (id) {
            // The reason field acts as a button that opens the wheel.
            case R.id.et_return_cause://退款原因

                showCauseList();

                break;
            case R.id.tv_submit_pic://提交

                // An empty reason blocks submission; otherwise the selected type chooses which
                // request method runs.
                if (etReturnCause.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请选择退款原因", Toast.LENGTH_SHORT).show();
                } else {

                    if (typeStr.equals(data[0])) {
                        RequestServer();
                    } else if (typeStr.equals(data[1])) {
                        RequestServer2();
                    }

                }

                break;
        }

    }

    /**
     * Hides the keyboard first because the reason field is an EditText, then shows a bottom popup
     * with a wheel over causeArray while the window behind it is dimmed.
     */
    private void showCauseList() {
        View focusView = getWindow().peekDecorView();
        if (null != focusView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(causeArray);

        View view = View.inflate(this, R.layout.cause_select, null);
        causeWheelView = (WheelView) view.findViewById(R.id.cause);

        causeWheelView.setAdapter(wheelAdapter);
        // The wheel always opens on the first reason.
        causeWheelView.setCurrentItem(0);
        causeWheelView.setCanLoop(false);
        causeWheelView.setSelectedTextColor(Color.parseColor("#FD9E43"));
        causeWheelView.setTextSize(18);

        // Dims the activity to 0.4 alpha while the popup is up; every close path below restores it
        // to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);

        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // A focusable popup with a background and outside touch enabled closes on outside taps and
        // back, which goes through the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimationPopupPush);
        mPopupWindow.showAtLocation((View) findViewById(R.id.sv_parent), Gravity.BOTTOM, 0, 0);

        causeWheelView.setOnItemPickListener(new OnItemPickListener() {
            @Override
            public void onItemPicked(int selectedIndex, Object obj) {
                index = selectedIndex;
            }
        });

        view.findViewById(R.id.tv_cause_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the picked reason text into the field; this text is what getOrderListInfo
                // matches against map values.
                etReturnCause.setText(causeArray.get(index));
                mPopupWindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        view.findViewById(R.id.tv_cause_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // Covers dismissals that do not pass through the two buttons, such as an outside tap, so
        // the dim never stays on.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }


    /**
     * Posts the payload from getOrderListInfo to the all_apply endpoint; the refund type travels
     * inside the payload.
     */
    private void RequestServer() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
        sb.append("/appInterface.php?m=order&s=all_apply&version=3.0");


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(),
                getOrderListInfo(), responseOrderListener(), errorListener());

        executeRequest(request);
    }

    /**
     * Builds the application payload. For example, choosing data[1] gives apply_type "2" and
     * goods_status "1", while data[0] gives "1" and "0".
     */
    private JSONObject getOrderListInfo() {
        JSONObjectUtil jsonObject = new JSONObjectUtil();
        try {

            // Stays null when typeStr matches neither entry, which then sends a null goods_status.
            String type3 = null;
            if (data[0].equals(typeStr)) {
                type3 = "0";
            } else if (data[1].equals(typeStr)) {
                type3 = "1";
            }

            jsonObject.put("act", getIntent().getStringExtra("act"));
            jsonObject.put("user", tools.getValue("registerMobile"));

            // Sent only when the intent carries a non-empty refund_id; a refund detail below
            // overwrites it with its own id.
            if (!AbStrUtil.isEmpty(getIntent().getStringExtra("refund_id"))) {
                jsonObject.put("refund_id", getIntent().getStringExtra("refund_id"));
            }

            // The order detail wins when both are present, so refund_id then comes only from the
            // intent.
            if (orderDetailVo != null) {

                jsonObject.put("order_id", orderDetailVo.getOrderId());
                jsonObject.put("seller_id", orderDetailVo.getSellerId());

            } else if (refundDetailVo != null) {

                jsonObject.put("order_id", refundDetailVo.getOrderId());
                jsonObject.put("seller_id", refundDetailVo.getSellerId());

                jsonObject.put("refund_id", refundDetailVo.getRefundId());

            }

            jsonObject.put("pro_id", getIntent().getStringExtra("pro_id"));


            if (data[0].equals(typeStr)) {
                jsonObject.put("apply_type", "1");
            } else if (data[1].equals(typeStr)) {
                jsonObject.put("apply_type", "2");
            }

            // 上传的图片
            JSONArray array = new JSONArray();
            // Sends every picture path in grid order; an empty list still sends an empty pic
            // array.
            if (img_list.size() >= 1) {
                for (int i = 0; i < img_list.size(); i++) {
                    array.put(i, img_list.get(i));
                }
            }

            jsonObject.put("pic", array);

            // Always the amount passed in by the caller, whatever is typed in the money box.
            jsonObject.put("refund_price", getIntent().getStringExtra("productTotalPrice"));

            // 默认原因列表时没有原因字段
            if (map != null) {
                // Reverse lookup from the chosen text to its key; if several keys share that text,
                // the last one iterated is sent, and no key is sent when nothing matches.
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    String value = map.get(key);
                    if (etReturnCause.getText().toString().equals(value)) {
                        jsonObject.put("return_order_reason", key);
                    }
                }
            }

            // Free-text description from the info box, sent as typed, possibly empty.
            jsonObject.put("reason", etReturnInfo.getText().toString());
            jsonObject.put("goods_status", type3);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport error shows the shared error toast and closes a progress dialog.
                showErrortoast();
                dismissdialog();

            }
        };
    }

    private Response.Listener<JSONObject> responseOrderListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------申请退货退款------" + response);
                // Only result "0" is acted on; any other reply leaves the screen open without a
                // message.
                if (response.has("result") && "0".equals(response.optString("result"))) {

                    ToastUtils.showToast(RequestReturnActivity.this, response.optString("message"));

                    // Result code 360 tells the caller that the application went through.
                    RequestReturnActivity.this.setResult(360);
                    RequestReturnActivity.this.finish();

                }

            }
        };
    }

    /**
     * Same endpoint and same payload as RequestServer; the two types differ only in the apply_type
     * and goods_status values built there.
     */
    private void RequestServer2() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getShopServerUrl()).append(":").append(UrlConstants.getShopServerPort());
        sb.append("/appInterface.php?m=order&s=all_apply&version=3.0");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, sb.toString(),
                getOrderListInfo(), responseOrderListener(), errorListener());

        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the picker started by tokephote; null paths are skipped, and each kept path
        // gets a hidden delete flag so the lists stay aligned.
        if (requestCode == 1 && data != null) {
            // The picker returns paths under "samllPath" and ids under "imageId"; both keys must
            // match what the picker puts in its result.
            List<String> imgList = (List<String>) data.getExtras().getSerializable("samllPath");
            Log.i("111111", "" + imgList);
            for (int i = 0; i < imgList.size(); i++) {
                String imgPath = imgList.get(i);
                if (imgPath != null) {
                    img_list.add(imgPath);
                    img_delete_show.add(false);
                }
            }
            //存储id
            imgIdList.addAll((List<String>) data.getExtras().getSerializable("imageId"));
            // Redraws the grid so new pictures appear and the add tile moves or disappears.
            ImgAdapter.notifyDataSetChanged();
        } else if (requestCode == 10 && data != null) {
            // Request code 10 returning data closes this screen as well.
            finish();
        }
    }

    /**
     * Grid adapter over img_list that appends an add tile while there is room for more pictures.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns 1 for no pictures, the picture count plus one for 1 to 5 pictures, and the
            // count alone from 6 up.
            int length = 0;
            if (img_list.size() < 6 && img_list.size() > 0) {
                length = img_list.size() + 1;
            } else if (img_list.size() <= 0) {
                length = 1;
            } else {
                length = img_list.size();
            }
            return length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every call, so the listeners below always capture the
            // current position.
            View view = inflater.inflate(R.layout.item_imgview, null);
            ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);

            final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

            // Reads the flag only when one exists, which leaves the add tile without an overlay.
            if (img_delete_show.size() > position && img_delete_show.get(position)) {
                rl_delete.setVisibility(View.VISIBLE);
            } else {
                rl_delete.setVisibility(View.GONE);
            }
            // The add icon shows by default and is hidden on picture cells, so only the trailing
            // cell shows it.
            iv_add.setVisibility(View.VISIBLE);
            if (img_list.size() >= 1) {
                if (position < img_list.size()) {
                    img_pic.setVisibility(View.VISIBLE);
                    PictureHelper.showPictureWithSquare(mContext, img_pic, img_list.get(position));
                    iv_add.setVisibility(View.GONE);
                }
            }

            // Deleting removes the entry at the same index from the path list, the id list and the
            // flag list, then redraws.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_list.remove(position);
                    imgIdList.remove(position);
                    img_delete_show.remove(position);
                    ImgAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }


    }
}
