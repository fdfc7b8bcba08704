/*
 * Shows the user's cart as an expandable list of sellers and their items, and lets the user change
 * quantities, delete checked items or check out. onCreate builds the views, wires the adapter
 * callbacks, then asks for the cart and the online status; every reply comes back through
 * requestSuccess, keyed by request code. The adapter reports the checked items into saveList, the
 * total into money and the select-all state into cAll. The pay button acts on saveList: it deletes
 * in edit mode and otherwise opens the order screen, but sends the user to login first while
 * isOnLine is false.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.ShopCartExAdapter;
import com.syralio.ling.find.model.ShoppingCartInfo;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 结算时需要检查是否为在线服务，如果不是 则去登录
 */
public class ShoppingCartActivity extends VolleyBaseActivity {
    private static String TAG = "== ShoppingCartActivity";
    /**
     * Flipped by the header's right text; while true, the pay button deletes the checked items
     * instead of checking out.
     */
    private boolean isEdit = false;  //为true的时候，是编辑状态
    /**
     * Starts false and is only changed in requestSuccess from a reply's result field, so a pay tap
     * before that reply arrives goes to login.
     */
    private boolean isOnLine = false; //是否是在线服务 如果是 要校验
    private ExpandableListView listView; //ListView
    private TextView money; //总钱数
    private Button pay; //结算
    private TextView right;
    private CheckBox cAll; //全选
    /**
     * When the cart reply has no list, cart_no is shown and bottom is hidden; the reverse happens
     * when it has one.
     */
    private RelativeLayout cart_no,bottom;
    private Button goMain;

    /**
     * gList and cList run in parallel: index i of cList holds the items of seller i in gList, and
     * requestSuccess clears and refills both together.
     */
    private ArrayList<ShoppingCartInfo.ListBeanX> gList = new ArrayList<>(); //商家列表
    private ArrayList<List<ShoppingCartInfo.ListBeanX.ListBean>> cList = new ArrayList<>(); //商家对应的 商品

    private ShopCartExAdapter adapter;
    /**
     * The checked items as last reported by the adapter; pay reads their ids from it and passes
     * the list to the order screen.
     */
    private ArrayList<ShoppingCartInfo.ListBeanX.ListBean> saveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Must run before initData, which sets the adapter on listView and a click listener on
        // cAll.
        intWidget();

        initData();

        requestShopCart();

        // Inherited call; isOnLine stays false until requestSuccess sees a matching reply.
        isOnLine();
    }

    private void intWidget(){
        // The activity itself is passed as the listener; onClick handles the header's back id and
        // its right-text id.
        HeaderBar headerBar = HeaderBar.createCommomBack(this, "购物车", "", "", this);
        setActivityHeaderStyle(headerBar);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);

        // Gets no text or click state here; requestSuccess sets it to 编辑 and makes it clickable
        // only when the cart has a list.
        right = headerBar.getTextViewRight();

        listView = (ExpandableListView) findViewById(R.id.listView);
        money = (TextView) findViewById(R.id.money);
        pay = (Button) findViewById(R.id.pay);
        cAll = (CheckBox) findViewById(R.id.allC);

        cart_no = (RelativeLayout) findViewById(R.id.cart_no);
        bottom = (RelativeLayout) findViewById(R.id.b);
        goMain = (Button) findViewById(R.id.go_main);

        pay.setOnClickListener(this);
        goMain.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){


        adapter = new ShopCartExAdapter(this, gList, cList);
        listView.setAdapter(adapter);

        /**
         * 全选
         */
        adapter.setAllCheckInterface(new ShopCartExAdapter.AllCheckInterface() {
            @Override
            public void onAllChecked(boolean checked) {
                // Keeps the select-all box in step when the adapter reports that every item is
                // checked, or no longer is.
                cAll.setChecked(checked);
            }
        });

        // This is a click listener, not a checked-change listener, so the setChecked call above
        // does not push the state back into the adapter.
        cAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof CheckBox){
                    CheckBox cl = (CheckBox) v;
                    boolean chstat = cl.isChecked();
                    adapter.setupAllChecked(chstat);
                }
            }
        });

        /**
         * 价格
         */
        adapter.setComputePriceInterface(new ShopCartExAdapter.ComputePriceInterface() {
            @Override
            public void dealPrice(int gPosition, double totalPrice) {
                // String.valueOf on a double always shows a decimal part, so a total of 10 shows
                // as 10.0 and 12.5 shows as 12.5.
                money.setText(String.valueOf(totalPrice));
            }
        });

        /**
         * 商品列表
         */
        adapter.setSpListInterface(new ShopCartExAdapter.SpListInterface() {
            @Override
            public void getSpList(ArrayList<ShoppingCartInfo.ListBeanX.ListBean> list) {
                // Replaced wholesale on each report, so saveList matches the adapter's latest
                // selection.
                saveList.clear();
                saveList.addAll(list);
            }
        });
        /**
         * 加
         */
        adapter.setAddShopCartNum(new ShopCartExAdapter.AddShopCartNum() {
            @Override
            public void addNum(int groupP, int childP) {
                ShoppingCartInfo.ListBeanX.ListBean listBean= (ShoppingCartInfo.ListBeanX.ListBean) adapter.getChild(groupP,childP);
                // Integer.parseInt throws NumberFormatException if the quantity string is not a
                // plain base-10 integer.
                int quantity  = Integer.parseInt(listBean.getQuantity());
                String id = listBean.getId();
                String specId = listBean.getSpec_id();

                // Posts the item's quantity as read from the adapter, with its cart id and spec
                // id; the local lists are not edited here, only by a later cart reload.
                changeShopCartNum(quantity,id,specId);
            }
        });
        adapter.setDeleteShopCartNum(new ShopCartExAdapter.DeleteShopCartNum() {
            @Override
            public void deleteNum(int groupP, int childP) {
                ShoppingCartInfo.ListBeanX.ListBean listBean= (ShoppingCartInfo.ListBeanX.ListBean) adapter.getChild(groupP,childP);
                int quantity  = Integer.parseInt(listBean.getQuantity());
                String id = listBean.getId();
                String specId = listBean.getSpec_id();

                // Same request as the add callback; the quantity sent is whatever the adapter's
                // item holds.
                changeShopCartNum(quantity,id,specId);
            }
        });


    }

    /**
     * 获取购物车列表
     */
    private void requestShopCart(){
        // The dialog is dismissed at the top of requestSuccess, whatever the request code.
        showprocessdialog();
        WizardAPI.loadCart(this,this);
    }

    /**
     * 删除
     */
    private void deleteShoppingCartItem(JSONArray cartidArr){
        // Body for deleting: action del, the user's phone and the array of cart ids.
        JSONObjectUtil json = new JSONObjectUtil();

        try {
            json.put("controll","nearby");
            json.put("act", "del");
            json.put("phone", mSession.getRegisterMobile());
            json.put("cartid_arr",cartidArr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WizardAPI.deleteCart(this,json,this);
    }

    /**
     * 改
     * quantity
     */
    private void changeShopCartNum(int quantity,String cartId,String spec_id){
        JSONObjectUtil json = new JSONObjectUtil();

        try {
            json.put("controll","nearby");
            json.put("act", "update");
            json.put("phone", mSession.getRegisterMobile());
            json.put("cartid", cartId);
            // The quantity goes as a string, and spec_id is sent under the key spec_num.
            json.put("num", String.valueOf(quantity));
            json.put("spec_num", spec_id);
        } catch (Exception e) {
            e.printStackTrace();
        }


        WizardAPI.changeShopCartNum(this,json,this);
    }



    @Override
    public void onClick(View v) {
        // The base class sees every click first.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_head_left: //退出activity
                finish();
                break;
            case R.id.tv_right:
                // One tap from normal mode shows 完成 and 删除 and sets isEdit to true; the next tap
                // restores 编辑 and 结算.
                if(isEdit){
                    right.setText("编辑");
                    pay.setText("结算");
                    isEdit = false;
                }else{
                    right.setText("完成");
                    pay.setText("删除");
                    isEdit = true;
                }
                break;
            case R.id.pay: //结算
                //点击结算  要判断是否为 在线服务

                if(!isOnLine){ //去登录
                    // When offline, the login screen opens after finishAll, and the selection
                    // checks below are skipped.
                    finishAll();
                    startActivity(new Intent(this, UserLoginActivity.class));
                    return;
                }

                // With nothing checked, a hint is shown and no request is sent.
                if(saveList==null||saveList.size()==0){
                    Toast.makeText(mContext,"请先选择商品",Toast.LENGTH_SHORT).show();
                    return;
                }

                //在线服务
                JSONArray cartidArr = new JSONArray();
                // Ids are added in saveList order: two checked items with ids "7" and "9" give
                // ["7","9"].
                for(int i=0;i<saveList.size();i++){
                    cartidArr.put(saveList.get(i).getId());
                }

                if(isEdit){ //如果是编辑 那么就 删除
                    // The screen stays open in edit mode while the delete is sent.
                    deleteShoppingCartItem(cartidArr);
                }else{ //结算
                    //所有是选中状态的 积累到一起
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("tag", 1);
                    // The order screen receives the checked items as shopList, together with tag
                    // 1, and this screen then closes.
                    intent.putExtra("shopList",saveList);
                    startActivity(intent);
                    finish();
                }


                break;
            case R.id.go_main:
                startActivity(new Intent(this, RefactorMainActivity.class));
                break;
        }
    }

    @Override
    public void requestSuccess(JSONObject responese, int requestCode) throws JSONException {
        super.requestSuccess(responese, requestCode);
        // Every reply, of any code, ends the progress dialog before its branch runs.
        dismissdialog();
        switch (requestCode){
            case 47://请求购物车
                String result = responese.getString("result");
                // A result other than "0" leaves the current lists and views unchanged.
                if("0".equals(result)){ //购物车
                    gList.clear();
                    cList.clear();

                    // An empty cart comes back without a list key; both lists were just cleared,
                    // so the empty view is shown and editing is disabled before returning.
                    if(!responese.has("list")){
                        bottom.setVisibility(View.GONE);
                        cart_no.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        right.setClickable(false);
                        right.setText("");
                        return;
                    }else{
                        bottom.setVisibility(View.VISIBLE);
                        cart_no.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        right.setClickable(true);
                        right.setText("编辑");
                    }


                    // Gson maps the whole reply onto ShoppingCartInfo, then the groups go into
                    // gList and each group's items into cList at the same index.
                    ShoppingCartInfo cartInfo = GsonUtil.getBean(responese.toString(),ShoppingCartInfo.class);
                    List<ShoppingCartInfo.ListBeanX> list  = cartInfo.getList();

                    gList.addAll(list);

                    for(int i=0;i<list.size();i++){
                        ShoppingCartInfo.ListBeanX listBeanX = list.get(i);
                        cList.add(listBeanX.getList());
                    }

                    // The adapter is notified before expanding, so expandGroup sees the new group
                    // count; every group starts open.
                    adapter.notifyDataSetChanged();

                    //listView默认展开
                    for(int i=0;i<gList.size();i++){
                        listView.expandGroup(i);
                    }

                }
                break;
            case 64:
                //在线服务
                String result4 = responese.getString("result");
                if("0".equals(result4)){
                    // Any result other than "0" marks the user offline, so pay leads to login.
                    isOnLine = true;
                }else{
                    isOnLine = false;
                }
                break;
            case 72:
                //修改减少 列表
                String result2 = responese.getString("result");
                if("0".equals(result2)){
                    // On success the cart is fetched again rather than patched locally; on failure
                    // only a toast is shown.
                    requestShopCart();
                }else{
                    Toast.makeText(mContext,"是不是哪里有问题了",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
