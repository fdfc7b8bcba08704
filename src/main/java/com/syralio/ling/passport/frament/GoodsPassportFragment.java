/*
 * Lets a user issue goods passes (item, reason, quantity and an end time), browse the issued
 * passes page by page, view a pass's QR image and delete a pass. On first creation, initData shows
 * the records cached in a local FinalDb store at once, then requests page 1 from the server.
 * passportListener turns each response into DeliveryPassportVo objects and hands them to
 * refreshListUI, which decides from curPage whether to replace the list (page 1, also rewriting
 * the cache) or append the next page. Creating or deleting a pass resets curPage to 1 and reloads.
 * The shared state is curPage, deliveryList and deliveryNumber.
 */
package com.syralio.ling.passport.frament;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.passport.PassportActivity;
import com.syralio.ling.passport.adapter.DeliveryPassportAdapter;
import com.syralio.ling.passport.adapter.PropertyAdapterTwo;
import com.syralio.ling.passport.vo.DeliveryPassportVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品放行码
 */
public class GoodsPassportFragment extends VolleyBaseFragment implements View.OnClickListener {
    /**
     * Root view, inflated once and reused when the fragment's view is created again, so widgets,
     * listeners and list data survive.
     */
    private View view;
    private LinearLayout ll_list;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Last page merged into deliveryList; starts at 0, and refreshListUI treats 0 like 1 and only
     * accepts the same first page or the page right after this one.
     */
    private int curPage;
    /**
     * Backing list shared with deliveryAdapter; the item click handlers read it by row position.
     */
    List<DeliveryPassportVo> deliveryList;
    private TextView et_delivery_goods, et_delivery_reason, tv_delivery_number, tv_valid_time;
    private Button btn_confirm;
    DeliveryPassportAdapter deliveryAdapter;
    PropertyAdapterTwo propertyAdapter;
    private LayoutInflater inflater;
    Dialog propertyDialog;
    ImageView iv_add, iv_subtract;

    /**
     * Quantity shown in tv_delivery_number and sent as permitThroughNumber; changeBuyCount keeps
     * it at or above 1 and no higher than maxNumber.
     */
    int deliveryNumber = 1;
    /**
     * Upper bound used by changeBuyCount; when reached, the add button is disabled.
     */
    int maxNumber = Integer.MAX_VALUE;
    /**
     * Local store of the last page-1 result, read at startup so the list shows before the network
     * answers.
     */
    FinalDb finalDb;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate and wire up only on the first call; later calls return the same view with its
        // state intact.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_goods_passport, null);
            initView();
            initData();
        }
        // A reused view may still sit in its previous container, and Android refuses to add a view
        // that already has a parent, so the old parent's children are removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    public void initView() {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView);
        et_delivery_reason = (TextView) view
                .findViewById(R.id.et_delivery_reason);
        et_delivery_goods = (TextView) view
                .findViewById(R.id.et_delivery_goods);
        tv_delivery_number = (TextView) view
                .findViewById(R.id.tv_delivery_number);
        tv_valid_time = (TextView) view
                .findViewById(R.id.tv_valid_time);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_subtract = (ImageView) view.findViewById(R.id.iv_subtract);
        btn_confirm.setOnClickListener(this);
        tv_valid_time.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_subtract.setOnClickListener(this);
        ll_list = (LinearLayout) view
                .findViewById(R.id.ll_list);
        // Click listeners go on the inner ListView that PullToRefreshListView wraps, not on the
        // wrapper.
        ListView mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is reduced by one before indexing deliveryList, so row i shows
                // element i-1.
                DeliveryPassportVo deliveryPassportVo = deliveryList.get(i - 1);
                String imageUrl = deliveryPassportVo.getTwodimensionCode();
                showTwoDimensionCode(imageUrl);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                // The record id is passed to the confirm dialog, which stores it as the confirm
                // button's tag; onClick deletes it only after the user confirms.
                DeliveryPassportVo deliveryPassportVo = deliveryList.get(i - 1);
                String Ids = deliveryPassportVo.getDeliveryId();
                showPropertyDialog("删除", "确定要删除这条访客通行证信息？", Ids);
                return true;
            }
        });
        ll_list = (LinearLayout) view
                .findViewById(R.id.ll_list);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        //设置PullToRefresh控件高度
        ll_list.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = pullToRefreshListView.getLayoutParams();
                layoutParams.height = ll_list.getHeight();
                pullToRefreshListView.setLayoutParams(layoutParams);
            }
        });
        // OnRefreshListener2 gives pull-down and pull-up separate callbacks: one reloads, the
        // other pages forward.
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        // Resetting to page 1 makes refreshListUI replace the list and the cache
                        // rather than append.
                        curPage = 1;
                        // 下拉刷新
                        loadPassportList(curPage);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // 加载更多
                        loadPassportList(curPage + 1);
                    }
                });

    }

    public void showTwoDimensionCode(String imageUrl) {
        // Builds a 200dp square ImageView inside a dialog that closes on back or outside touch,
        // and PictureHelper loads the QR image from the given URL into it.
        int width = Utils.dip2px(getActivity(), 200);
        int height = width;
        LinearLayout ll = new LinearLayout(getActivity());
        ImageView iv = new ImageView(getActivity());
        ll.addView(iv);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        final Dialog dialog = new Dialog(getActivity(), R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(ll);
        PictureHelper.showPictureWithSquare(getActivity(), iv, imageUrl);
        dialog.show();
    }

    public void initData() {
        // 读取缓存信息
        finalDb = FinalDb.create(getActivity(), "CloudCity.db", true, 20,
                new FinalDb.DbUpdateListener() {
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                          int newVersion) {

                    }
                });
        // curPage is still 0 here on first run, so refreshListUI takes the cached list as a first
        // page, sets curPage to 1 and writes the same records back to the cache.
        List<DeliveryPassportVo> cacheList = finalDb.findAll(DeliveryPassportVo.class);
        refreshListUI(curPage, cacheList);
        tv_delivery_number.setText(String.valueOf(deliveryNumber));
        curPage = 1;
        // The server copy of page 1 then replaces the cached rows when it arrives.
        loadPassportList(curPage);
        // With quantity 1, this disables the subtract button from the start.
        changeBuyCount(deliveryNumber);
    }

    @Override
    public void onClick(View v) {
        // Handles both the form's buttons and the confirm dialog's buttons, since
        // showPropertyDialog registers this fragment as their listener too.
        switch (v.getId()) {
            case R.id.btn_confirm:// 生成
                // 生成物品通行证的接口
                createVisitorPassport();
                break;
            case R.id.tv_valid_time:
                // 生成物品通行证的时间
                ((PassportActivity) getActivity()).initPopuptWindow(v, tv_valid_time);
                AbViewUtil.colseVirtualKeyboard(getActivity());
                break;
            case R.id.iv_add:
                // Plus and minus pass only the proposed value; changeBuyCount clamps it and sets
                // which buttons are enabled.
                int addNumber = deliveryNumber + 1;
                changeBuyCount(addNumber);
                break;
            case R.id.iv_subtract:
                int subtract = deliveryNumber - 1;
                changeBuyCount(subtract);
                break;
            case R.id.btn_msg_cancel:
                closePropertyDialog();
                break;
            case R.id.btn_msg_confirm:
                closePropertyDialog();
                // The tag is the record id placed by showPropertyDialog; with no tag, the dialog
                // just closes.
                if (null != v.getTag()) {
                    deleteVisitorPassport(v.getTag().toString());
                }
                break;
        }
    }

    public boolean checkedData() {
        // Checks run in order and stop at the first failure, showing one toast for that field
        // only.
        if (TextUtils.isEmpty(et_delivery_reason.getText().toString())) {
            ToastUtils.showToast(getActivity(), R.string.delivery_reason);
            return false;
        }
        if (TextUtils.isEmpty(et_delivery_goods.getText().toString())) {
            ToastUtils.showToast(getActivity(), R.string.delivery_goods);
            return false;
        }
        if (deliveryNumber <= 0) {
            ToastUtils.showToast(getActivity(), R.string.delivery_number);
            return false;
        }
        if (AbStrUtil.isEmpty(tv_valid_time.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请选择有效时间");
            return false;
        }
        // checkValidTime shows its own toast when the limit is exceeded, so none is shown here.
        if (!checkValidTime(tv_valid_time.getText().toString())) {
            return false;
        }
        return true;
    }

    // 验证有效时间是否超过3天
    public boolean checkValidTime(String valid) {
        // Parses the text as "yyyy-MM-dd hh:mm" and subtracts the current time in milliseconds;
        // the limit is 86400 × 3 × 1000 = 259,200,000 ms, which fits in an int.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        try {
            long validTimes = simpleDateFormat.parse(valid).getTime() - new Date().getTime();
            // A time two days ahead gives about 172,800,000, below the limit, so it passes; a time
            // already past gives a negative value and passes too.
            if (validTimes < (86400 * 3 * 1000)) {
                return true;
            } else if (validTimes > (86400 * 3 * 1000)) {
                ToastUtils.showToast(getActivity(), R.string.visitor_valid_time);
                return false;
            }
        } catch (ParseException e) {
            // A parse failure, or a difference exactly equal to the limit, falls through to false
            // with no toast.
            e.printStackTrace();
        }
        return false;
    }

    public void changeBuyCount(int number) {
        // The displayed text is compared with the clamped value so the text is only rewritten when
        // it actually changes.
        String buyCountStr = tv_delivery_number.getText().toString();
        // From 2, minus gives 1: this branch keeps the value at 1 and disables minus. Plus then
        // gives 2 and takes the last branch, which enables both buttons again.
        if (number <= 1) {
            if (!"1".equals(buyCountStr)) {
                deliveryNumber = 1;
                tv_delivery_number.setText(String.valueOf(1));
            }
            iv_subtract.setEnabled(false);
        } else if (number >= maxNumber) {
            if (!String.valueOf(maxNumber).equals(buyCountStr)) {
                deliveryNumber = maxNumber;
                tv_delivery_number.setText(String.valueOf(deliveryNumber));
            }
            iv_add.setEnabled(false);
        } else {
            deliveryNumber = number;
            tv_delivery_number.setText(String.valueOf(number));
            iv_subtract.setEnabled(true);
            iv_add.setEnabled(true);
        }
    }

    /**
     * 生成物品通行证的接口
     */
    public void createVisitorPassport() {
        // Nothing is sent unless every form check passes.
        if (!checkedData()) {
            return;
        }
        String url = UrlConstants.getPropertyPrefixAndPortUrl() +
                "/mobileInterface/visitor/VisitorPermitThrough/savaPermitThrough";
        // The body is built from the current form; success goes to createPassportListener and
        // network errors to the base class's errorListener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, visitorPassData(), createPassportListener(), errorListener());
        executeRequest(jsonObjectRequest);
    }

    public JSONObject visitorPassData() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        // User fields come from the "nearbySetting" store; roomName is the community name followed
        // by the room name.
        Tools tool = new Tools(getActivity(), "nearbySetting");
        try {
            jsonObjectUtil.put("userId", tool.getValue("userId"));
            jsonObjectUtil.put("cause", et_delivery_reason.getText().toString());
            jsonObjectUtil.put("userType", tool.getValue("userType"));
            jsonObjectUtil.put("permitThroughName", et_delivery_goods.getText().toString());
            jsonObjectUtil.put("permitThroughNumber", String.valueOf(deliveryNumber));
            jsonObjectUtil.put("permitThroughTimeEnd", tv_valid_time.getText().toString());
            jsonObjectUtil.put("roomCode", tool.getValue("newRoomCode"));
            jsonObjectUtil.put("roomName", tool.getValue("smallCommunityName") + tool.getValue("roomName"));
            jsonObjectUtil.put("smallCommunityCode", tool.getValue("smallCommunityCode"));
            jsonObjectUtil.put("phone", tool.getValue("registerMobile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }


    private Response.Listener<JSONObject> createPassportListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A result of "0" means success: the form and quantity are reset and page 1 is
                // reloaded so the new pass shows and the cache is refreshed; otherwise the
                // server's message is shown.
                if ("0".equals(jsonObject.optString("result"))) {
                    Log.d("返回数据", jsonObject.toString());
                    // 设置内容为空
                    et_delivery_goods.setText("");
                    tv_valid_time.setText("");
                    et_delivery_reason.setText("");
                    deliveryNumber = 1;
                    tv_delivery_number.setText(String.valueOf(deliveryNumber));
                    curPage = 1;
                    loadPassportList(curPage);
                } else {
                    ToastUtils.showToast(getActivity(), jsonObject.optString("message"));
                }
            }
        };
    }

    public JSONObject getHouseAdress(int page) {
        // Paging body: user id, page number and a fixed page size of 10, all sent as strings; any
        // exception makes it return null.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        Tools tool = new Tools(getActivity(), "nearbySetting");
        try {
            jsonObjectUtil.put("userId", tool.getValue("userId"));
            jsonObjectUtil.put("indexPage", String.valueOf(page));
            jsonObjectUtil.put("pageSize", String.valueOf(10));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObjectUtil;
    }

    /**
     * 获取通行证列表
     *
     * @param index 页码
     */
    public void loadPassportList(int index) {
        // On error, the refresh animation is ended and both pull directions are re-enabled, just
        // as on success, so the list is never left stuck refreshing.
        String url = UrlConstants.getPropertyPrefixAndPortUrl() + "/mobileInterface/visitor/VisitorPermitThrough/listPermitThrough";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, getHouseAdress(index), passportListener(index), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> passportListener(final int index) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The refresh animation is ended before parsing, so a failed parse still leaves
                // the list usable.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                try {
                    // getJSONArray throws if "list" is missing; the catch below then leaves
                    // deliveryList and curPage as they were.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<DeliveryPassportVo> list = new ArrayList<DeliveryPassportVo>();
                    // optString returns "" for a missing key, so absent fields become empty
                    // strings, not null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        DeliveryPassportVo deliveryPassportVo = new DeliveryPassportVo();
                        deliveryPassportVo.setDeliveryId(object.optString("id"));
                        deliveryPassportVo.setDeliveryGoods(object.optString("permitThroughName"));                   // 物品名
                        deliveryPassportVo.setDeliveryNumber(object.optString("permitThroughNumber"));                // 物品数量
                        deliveryPassportVo.setDeliveryReason(object.optString("cause"));                              // 出入原因
                        deliveryPassportVo.setDeliveryState(object.optString("State"));                               // 状态
                        deliveryPassportVo.setDeliveryShareContent(object.optString("passContent"));                  //分享内容
                        deliveryPassportVo.setDeliveryShareIcon(object.optString(""));                                   //分享的图标
                        deliveryPassportVo.setDeliverySharePath(object.optString(""));                              //分享链接
                        deliveryPassportVo.setDeliveryShareTitle(object.optString(""));                                 //分享标题
                        deliveryPassportVo.setTwodimensionCode(object.optString("twoDimensionImgUrl"));                // 二维码链接
                        Log.i("1111111111111", object.toString());
                        deliveryPassportVo.setDeliveryValidTime(object.optString("permitThroughTimeEnd"));            // 有效时间
                        list.add(deliveryPassportVo);
                    }
                    // The requested page number goes along so refreshListUI can tell a reload from
                    // a next page.
                    refreshListUI(index, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void refreshListUI(int index, List<DeliveryPassportVo> list) {
        // With curPage 1, page 1 replaces the list and page 2 is appended and sets curPage to 2.
        // Any other page, such as 3 while curPage is 1, changes no data, but the adapter below is
        // still refreshed.
        if (curPage == index && (curPage == 1 || curPage == 0)) { // 首次进入第1页，替换列表并写入缓存
            curPage = 1;
            deliveryList = list;
            if (null != deliveryList) {
                // The cache only ever holds the latest first page: it is cleared and every row is
                // saved again.
                finalDb.deleteAll(DeliveryPassportVo.class);
                for (int i = 0; i < deliveryList.size(); i++) {
                    finalDb.save(deliveryList.get(i));
                }
            }
        } else if (curPage == (index - 1)) {// 加载更多
            curPage = index;
            deliveryList.addAll(list);
        }
        // The adapter is created and attached once, with a share callback that does nothing; later
        // calls give it the new list and notify it.
        if (null == deliveryAdapter) {
            deliveryAdapter = new DeliveryPassportAdapter(getActivity(), deliveryList);
            deliveryAdapter.setCallBack(new DeliveryPassportAdapter.IVisitorPassportCallBack() {
                @Override
                public void ShareVisitorPassport(DeliveryPassportVo visitorPassportVo) {
                }
            });
            pullToRefreshListView.setAdapter(deliveryAdapter);
        } else {
            deliveryAdapter.setDeliveryList(deliveryList);
            deliveryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示对话框
     */
    public void showPropertyDialog(String msgTitle, String msgContent, String Ids) {
        // The dialog is built once and reused; its width is the screen width from mSession minus
        // 80dp.
        if (null == propertyDialog) {
            int width = mSession.getWidth() - Utils.dip2px(getActivity(), 80);
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_meg_confirm, null);
            propertyDialog = new Dialog(getActivity(), R.style.loading_dialog);
            propertyDialog.setCancelable(true);
            propertyDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕其它地方不消失
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (null != lp) {
                lp.width = width;
            }
            // LayoutParams are rebuilt to match the root layout's type, with full height and the
            // computed width.
            if (layout instanceof LinearLayout) {
                lp = new LinearLayout.LayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (layout instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (layout instanceof TableLayout) {
                lp = new TableLayout.LayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (layout instanceof ViewGroup) {
                lp = new ViewGroup.LayoutParams(width,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            propertyDialog.setContentView(layout, lp);
        }
        TextView tv_msg_title = (TextView) propertyDialog.findViewById(R.id.tv_msg_title);
        TextView tv_msg_content = (TextView) propertyDialog.findViewById(R.id.tv_msg_content);
        Button btn_msg_cancel = (Button) propertyDialog.findViewById(R.id.btn_msg_cancel);
        tv_msg_title.setText(msgTitle);
        tv_msg_content.setText(msgContent);
        Button btn_msg_confirm = (Button) propertyDialog.findViewById(R.id.btn_msg_confirm);
        tv_msg_title.setText(msgTitle);
        tv_msg_content.setText(msgContent);


        // The listeners and the tag are set on every call, so confirming deletes the record from
        // the latest long press.
        btn_msg_cancel.setOnClickListener(this);
        btn_msg_confirm.setOnClickListener(this);
        btn_msg_confirm.setTag(Ids);
        // A dialog that is already showing is not shown again; only its text and tag are updated.
        if (!propertyDialog.isShowing()) {
            propertyDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void closePropertyDialog() {
        // Safe to call before the dialog exists or after it is closed; it only dismisses a showing
        // dialog.
        if (null != propertyDialog && propertyDialog.isShowing()) {
            propertyDialog.dismiss();
        }
    }

    /**
     * 删除通行证信息的请求参数
     */

    public JSONObject deleteVisitorData(String id) {
        new Tools(getActivity(), "nearbySetting");
        // The delete request body carries only the record id.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();

        try {
            jsonObjectUtil.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }


    public void deleteVisitorPassport(String ids) {
        String url = UrlConstants.getPropertyPrefixAndPortUrl() +
                "/mobileInterface/visitor/VisitorPermitThrough/deletePermitThrough";
        // The error handler matches loadPassportList's: it ends any refresh, re-enables both pull
        // directions, shows an error toast and closes the loading dialog.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, deleteVisitorData(ids), delPassportListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> delPassportListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                // On success, page 1 is reloaded, which replaces the list and the cache without
                // the deleted record; otherwise the server's message is shown.
                if ("0".equals(jsonObject.optString("result"))) {
                    curPage = 1;
                    loadPassportList(curPage);
                } else {
                    ToastUtils.showToast(getActivity(), jsonObject.optString("message"));
                }
            }
        };
    }
}
