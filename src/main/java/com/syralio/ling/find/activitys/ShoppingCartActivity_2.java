/*
 * Shows the user's cart as an expandable list of sellers and their items, with edit, delete and
 * checkout, and binds its views through ButterKnife annotations. onCreate binds the views, wires
 * the adapter callbacks, then requests the cart and the online status; every reply returns through
 * requestSuccess, keyed by request code. The adapter feeds the checked items into saveList, the
 * total into money and the select-all state into allC. The pay button deletes saveList's items in
 * edit mode and otherwise opens the order screen, but goes to login while isOnLine is false.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.ShopCartExAdapter;
import com.syralio.ling.find.model.ShoppingCartInfo;
import com.syralio.ling.util.GsonUtil;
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
public class ShoppingCartActivity_2 extends VolleyBaseActivity {
    private static String TAG = "== ShoppingCartActivity";
    /**
     * Toggled by the manage text; while true, pay deletes the checked items instead of checking
     * out.
     */
    private boolean isEdit = false;  //为true的时候，是编辑状态
    /**
     * Starts false and is only changed by requestSuccess, so pay leads to login until a matching
     * reply arrives.
     */
    private boolean isOnLine = false; //是否是在线服务 如果是 要校验

    /**
     * gList and cList are parallel: cList's entry i holds the items of seller i in gList, and both
     * are cleared and refilled together.
     */
    private ArrayList<ShoppingCartInfo.ListBeanX> gList = new ArrayList<>(); //商家列表
    private ArrayList<List<ShoppingCartInfo.ListBeanX.ListBean>> cList = new ArrayList<>(); //商家对应的 商品

    private ShopCartExAdapter adapter;
    /**
     * The adapter's latest selection, read by pay for the ids and the order extra.
     */
    private ArrayList<ShoppingCartInfo.ListBeanX.ListBean> saveList = new ArrayList<>();
    /**
     * These fields are package-private so the binding can assign them directly; they are null
     * before ButterKnife.bind and after unbind.
     */
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.manage)
    TextView manage;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.allC)
    CheckBox allC;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.pay)
    Button pay;
    @BindView(R.id.b)
    RelativeLayout bottom;
    @BindView(R.id.t)
    TextView title;
    @BindView(R.id.go_main)
    Button goMain;
    /**
     * cartHas and cartNo are shown alternately, depending on whether the cart reply carries a
     * list.
     */
    @BindView(R.id.cart_has)
    RelativeLayout cartHas;
    @BindView(R.id.cart_no)
    RelativeLayout cartNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_2);
        // Must come before initData, which uses listView and allC.
        ButterKnife.bind(this);
        initData();

        requestShopCart();

        // Inherited call; isOnLine changes only when requestSuccess handles its reply.
        isOnLine();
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
                // Mirrors the adapter's all-checked state without firing allC's click listener.
                allC.setChecked(checked);
            }
        });

        // A click listener reacts only to user taps, so the setChecked call above does not loop
        // back into the adapter.
        allC.setOnClickListener(new View.OnClickListener() {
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
                // A double always prints with a decimal part, so a total of 10 shows as 10.0.
                money.setText(String.valueOf(totalPrice));
            }
        });

        /**
         * 商品列表
         */
        adapter.setSpListInterface(new ShopCartExAdapter.SpListInterface() {
            @Override
            public void getSpList(ArrayList<ShoppingCartInfo.ListBeanX.ListBean> list) {
                // Replaced wholesale on each report.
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
                // plain integer.
                int quantity  = Integer.parseInt(listBean.getQuantity());
                String id = listBean.getId();
                String specId = listBean.getSpec_id();

                // Sends the item's quantity, cart id and spec id; the list changes only after the
                // cart is reloaded.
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

                changeShopCartNum(quantity,id,specId);
            }
        });


    }

    /**
     * 获取购物车列表
     */
    private void requestShopCart(){
        // requestSuccess dismisses the dialog for every reply.
        showprocessdialog();
        WizardAPI.loadCart(this,this);
    }

    /**
     * 删除
     */
    private void deleteShoppingCartItem(JSONArray cartidArr){
        // Body for deleting: action del, the phone and the cart id array.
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
            // The quantity goes as a string, and the spec id under the key spec_num.
            json.put("num", String.valueOf(quantity));
            json.put("spec_num", spec_id);
        } catch (Exception e) {
            e.printStackTrace();
        }


        WizardAPI.changeShopCartNum(this,json,this);
    }


    @Override
    public void requestSuccess(JSONObject responese, int requestCode) throws JSONException {
        super.requestSuccess(responese, requestCode);
        // Runs before the switch, so any reply ends the dialog.
        dismissdialog();
        switch (requestCode){
            case 47://请求购物车
                String result = responese.getString("result");
                // A result other than "0" leaves the lists and views as they were.
                if("0".equals(result)){ //购物车
                    gList.clear();
                    cList.clear();

                    // No list key means an empty cart; both lists were just cleared, and editing
                    // is disabled before returning.
                    if(!responese.has("list")){
                        bottom.setVisibility(View.GONE);
                        cartNo.setVisibility(View.VISIBLE);
                        cartHas.setVisibility(View.GONE);
                        manage.setClickable(false);
                        manage.setText("");
                        return;
                    }else{
                        bottom.setVisibility(View.VISIBLE);
                        cartNo.setVisibility(View.GONE);
                        cartHas.setVisibility(View.VISIBLE);
                        manage.setClickable(true);
                        manage.setText("编辑");
                    }


                    // Gson maps the reply onto ShoppingCartInfo; group i goes into gList and its
                    // items into cList at index i.
                    ShoppingCartInfo cartInfo = GsonUtil.getBean(responese.toString(),ShoppingCartInfo.class);
                    List<ShoppingCartInfo.ListBeanX> list  = cartInfo.getList();

                    gList.addAll(list);

                    for(int i=0;i<list.size();i++){
                        ShoppingCartInfo.ListBeanX listBeanX = list.get(i);
                        cList.add(listBeanX.getList());
                    }

                    // The adapter is notified first so expandGroup sees the current group count;
                    // every group starts open.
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
                    // Only "0" counts as online.
                    isOnLine = true;
                }else{
                    isOnLine = false;
                }
                break;
            case 72:
                //修改减少 列表
                String result2 = responese.getString("result");
                if("0".equals(result2)){
                    // On success the whole cart is fetched again; on failure only a toast is
                    // shown.
                    requestShopCart();
                }else{
                    Toast.makeText(mContext,"是不是哪里有问题了",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    @OnClick({R.id.back, R.id.manage, R.id.pay,R.id.go_main})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                //回退
                finish();
                break;
            case R.id.manage:
                //编辑或者是完成
                if(isEdit){
                    manage.setText("编辑");
                    pay.setText("结算");
                    isEdit = false;
                }else{
                    manage.setText("完成");
                    pay.setText("删除");
                    isEdit = true;
                }
                break;
            case R.id.pay:
                //点击结算  要判断是否为 在线服务


                if(!isOnLine){ //去登录
                    // When offline, this opens login after finishAll and skips the selection
                    // checks.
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
                // Ids are added in saveList order, so items "7" and "9" give ["7","9"].
                for(int i=0;i<saveList.size();i++){
                    cartidArr.put(saveList.get(i).getId());
                }

                if(isEdit){ //如果是编辑 那么就 删除
                    // The screen stays in edit mode while the delete is sent.
                    deleteShoppingCartItem(cartidArr);
                }else{ //结算
                    //所有是选中状态的 积累到一起
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("tag", 1);
                    // The checked items go to the order screen as shopList with tag 1, and this
                    // screen then closes.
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
}
