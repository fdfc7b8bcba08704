/*
 * Shows one product's detail page. It reads the product id and shop code from the launching
 * Intent, then requests the product detail and the cart count, and fills the text views, image
 * pager and embedded web page from the replies. Every reply arrives in requestSuccess, which
 * branches on the request code; the detail branch also refills the carousel list and, when the
 * add-to-cart button has set isPop, opens the purchase popup. The isOnLine flag gates buying,
 * adding to the cart and opening the cart; when it is false the page calls finishAll and starts
 * the login screen.
 */
package com.syralio.ling.find.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.ViewpagerAdapter;
import com.syralio.ling.find.fragment.BuyPopFragment;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.find.model.SearchGoodsBean;
import com.syralio.ling.find.model.SpxqInfo;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpxqlActivity extends VolleyBaseActivity {
    private static  String TAG = "==SpxqlActivity";
    private ViewPager viewPager;
    private ViewpagerAdapter adapter;

    /** 商品 名 **/
    private TextView commName;
    /** 现价 **/
    private TextView price;
    /** 原价 **/
    private TextView oldPrice;
    /** 用户评价数量 **/
    private TextView comment;
    /** 描述满意度 **/
    private TextView miaoshu;
    /** 服务满意度 **/
    private TextView fuwu;
    /** 发货速度速度 **/
    private TextView fahuo;
    /** 购物车数量 **/
    private TextView shopnum;
    /**
     * Filled from the first entry of the detail reply's shopInfo list, like companyName.
     */
    private ImageView companyLogo;
    private TextView companyName;

    /** 跳转购物车 **/
    private RelativeLayout rShopCart;
    /** 加入购物车 **/
    private TextView inShopCart;
    /** 购买 **/
    private TextView buy;

    /** 返回 **/
    private RelativeLayout back;
    private int shopCartNumber = 1;
    /** web加载 **/
    @BindView(R.id.webView) WebView webView;
    /**
     * Cart icon, switched between a grey and a normal drawable by the cart-count reply.
     */
    @BindView(R.id.gwc) ImageView gwc;
    /** 横条 **/
    @BindView(R.id.l_group) LinearLayout lGroup;
    /**
     * Hidden in initWidget together with lGroup.
     */
    @BindView(R.id.l1) LinearLayout extraLayout;
    /** 查看全部评论 **/
    @BindView(R.id.lookAll_evaluation) TextView commentAll;

    /** 当前的用户是否在线 **/
    private boolean isOnLine = false;
    /** 轮播图的图片 指向 **/
    private ArrayList<String> list = new ArrayList<>();

    /** 带过来的商品 **/
    private SearchGoodsBean.ListBean goodsBean = null;
    /** 带过来的商家id **/
    private String shopCode = "";
    /** 请求商品详情的返回 **/
    private SpxqInfo spxqInfo = null;
    /** 请求列表的 list **/
    private CommInfo.ProductListBean product = null;
    /** 请求商品详情的id **/
    private String productId = "";

    /** 标记是否需要展示一个pop **/
    private boolean isPop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comm_detail);

        // Binding must come after setContentView and before initWidget, because initWidget hides
        // lGroup and extraLayout and configures webView, and those fields are null until bound.
        ButterKnife.bind(this);
        initWidget();
        // Runs after initWidget so the views and web view are ready when the detail reply reaches
        // setUI.
        getBundle();
        isOnLine();
        requestShopNum();
    }
    @Override
    protected void onResume() {
        // onResume also follows onCreate, so on first launch the online check and cart count are
        // requested twice; on later resumes, such as returning from login or the cart, this
        // refreshes both.
        super.onResume();
        isOnLine();
        requestShopNum();
    }
    private void getBundle(){
        Intent intent = getIntent();
        // getStringExtra returns null when the launching Intent has no such extra.
        productId = intent.getStringExtra("pid");
        shopCode = intent.getStringExtra("shopCode");
        goodsBean = intent.getParcelableExtra("goodsBean");

        if (productId != "" && shopCode != ""){
            requestCommDetail(shopCode,productId);
        }
    }
    /**
     * Opens the reviews only after a detail reply has set spxqInfo; before that, taps do nothing.
     * The detail's list id is passed as the "productId" extra.
     */
    @OnClick({R.id.lookAll_evaluation})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.lookAll_evaluation: {
                if (spxqInfo != null){
                    Intent intent = new Intent(this, EvaluationActivity.class);
                    intent.putExtra("productId",spxqInfo.getList().getId());
                    startActivity(intent);
                }

            }
            break;
        }

    }
    private void initWidget(){
        setStatusBarColor();

        back   = findViewById(R.id.back);
        rShopCart = findViewById(R.id.shopcart);
        inShopCart = findViewById(R.id.t_in_shopcart);
        buy = findViewById(R.id.t_buy);


        viewPager = findViewById(R.id.viewPager);
        commName = findViewById(R.id.comm_company);
        price = findViewById(R.id.t_price);
        oldPrice = findViewById(R.id.t_old_price);
        comment = findViewById(R.id.comment);
        miaoshu = findViewById(R.id.t_xf);
        fuwu = findViewById(R.id.t_fw);
        fahuo = findViewById(R.id.t_fh);
        shopnum = findViewById(R.id.shopnum);
        companyLogo = findViewById(R.id.i_company_logo);
        companyName = findViewById(R.id.company_name);

        // These clicks are handled by onClick below, not by the ButterKnife onViewClick.
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        rShopCart.setOnClickListener(this);
        inShopCart.setOnClickListener(this);
        buy.setOnClickListener(this);

        // 先都不显示
        lGroup.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);

        // Configured here so that the loadUrl call in setUI uses these settings and the client.
        initWebView();
    }

    /*** 请求 商品详情 ****/
    private void requestCommDetail(String code,String pid){
        // The body carries the phone from the "nearbySetting" store, the shop code, the fixed
        // action "nearby" and the product id. A JSONException is only printed, so the request is
        // still sent with whatever fields were set. The reply is handled by the detail branch
        // (request code 68) of requestSuccess.
        JSONObjectUtil object = new JSONObjectUtil();
        try {
            object.put("phone",new Tools(mContext,"nearbySetting").getValue("registerMobile"));
            object.put("shopCode",code);
            object.put("action","nearby");
            object.put("pid",pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.getSpxq(this,object,this);
        // requestSuccess closes this dialog as its first step.
        showprocessdialog();
    }

    /*** 请求购物车数量 ****/
    public void requestShopNum(){
        // Takes the phone from mSession, not from the "nearbySetting" store that requestCommDetail
        // reads. The reply sets the badge in the request code 52 branch.
        WizardAPI.getShoppingCartNumber(this,mSession.getRegisterMobile(), this );
        showprocessdialog(true);
    }
    @Override
    public void onClick(View v) {
        // The base class sees every click first.
        super.onClick(v);
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.back: {
                finish();
            } break;
            /**
             * 立即购买
             */
            case R.id.t_buy: {
                //如果在线
                if (isOnLine){
                    // Without a detail reply the buy tap does nothing. The popup receives the buy
                    // button's id; the add-to-cart path passes R.id.t_in_shopcart.
                    if (spxqInfo != null) showPop(spxqInfo,R.id.t_buy);
                }else{
                    // 没有登录   跳转到登录页面
                    finishAll();
                    startActivity(new Intent(SpxqlActivity.this, UserLoginActivity.class));
                }

            } break;
            /**
             * 加入购物车
             */
            case R.id.t_in_shopcart:{
                // Add-to-cart opens no popup here: it requests the detail again and raises isPop,
                // and the detail branch of requestSuccess opens the popup (or goes to login) once
                // the fresh reply arrives.
                if (productId != "" && shopCode != ""){
                    // 必须重新请求一次
                    requestCommDetail(shopCode,productId);
                }
                isPop = true;
            } break;
            /** 跳转 购物车 **/
            case R.id.shopcart:{

                isShopCartLogin();
            }
            break;
            default:
                break;
        }
    }

    /** 判断是否登录 ,跳转到购物车 **/
    private void isShopCartLogin(){
        // The cart opens only when both the base-class login check and the isOnLine flag hold;
        // otherwise the user is sent to login.
        if (isLogin() && isOnLine){
            Intent intent = new Intent(this, ShoppingCartActivity_2.class);
            startActivity(intent);
        }else{
            finishAll();
            /******* 未登录 去登录 *******/
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * 设置数据
     * @param bean 请求下来 详情bean
     * */
    private void setUI(SpxqInfo bean){
        // The reply's getShopInfo() must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException, and getCom_info() must be non-null.
        SpxqInfo.ListBean list = bean.getList();
        commName.setText(list.getName());
        price.setText(list.getPrice());

        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText("原价 "+list.getMarket_price());
        // For example, 12 reviews show as "商品评价 (12)".
        comment.setText("商品评价 " + "("+bean.getComment_nums()+ ")");
        Glide.with(this).load(bean.getShopInfo().get(0).getLogo())
                .placeholder(R.drawable.zwt)
                .into(companyLogo);
        companyName.setText(bean.getShopInfo().get(0).getCompany());
        miaoshu.setText(bean.getCom_info().getAw());
        fuwu.setText(bean.getCom_info().getBw());//服务态度
        fahuo.setText(bean.getCom_info().getCw());


        // The adapter wraps the field this.list, not the local variable list declared above. At
        // this point the field still holds the previous images (empty on first load);
        // requestSuccess refills it and calls notifyDataSetChanged right after setUI returns.
        adapter = new ViewpagerAdapter(this,this.list);
        viewPager.setAdapter(adapter);
        // Taps on carousel images trigger no action.
        adapter.setImgInterface(new ViewpagerAdapter.ImageClickInterface() {
            @Override
            public void setOnClick(int position) {
            }
        });

        // The product's prod string is loaded as a page URL.
        webView.loadUrl(list.getProd());
    }
    @SuppressLint("ResourceAsColor")
    private void addStatusBar(){
        // Makes the fake_status_bar view full width and as tall as the system status bar.
        View view =  findViewById(R.id.fake_status_bar);
        int statusBarH = getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,statusBarH);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(R.color.greystatusbar);
    }
    private void setStatusBarColor(){
        Window window = getWindow();


        // Lays the content out behind the status and navigation bars and asks for dark status-bar
        // icons on a light background.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    /**
     * 状态栏高度(动态获取)
     */
    protected static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 if the framework has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    /** 请求成功 **/
    @Override
    public void requestSuccess(JSONObject returnObject, int requestCode) throws JSONException {
        super.requestSuccess(returnObject, requestCode);
        // The dialog closes on any reply, whichever request opened it.
        dismissdialog();

        switch (requestCode){
            /**
             * 商品详情 请求成功
             */
            case 68:{
                // A reply without "result" throws JSONException out of this method.
                String result = returnObject.getString("result");
                if ("0".equals(result)){
                    Log.e(TAG, " 商品详情 = " +  returnObject.toString());

                    // A fresh parse replaces any earlier spxqInfo; the add-to-cart path relies on
                    // this to open the popup with current data.
                    spxqInfo = GsonUtil.getBean(returnObject.toString(), SpxqInfo.class);
                    // setUI must run before the image loop so that adapter exists for
                    // notifyDataSetChanged. For example, three pic_more entries clear the list,
                    // add three URLs, and the pager shows three pages.
                    setUI(spxqInfo);

                    /** 获取请求后 轮播图所需要的 list  **/
                    List<String> pic_more = spxqInfo.getList().getPic_more();
                    // pic_more must not be null. Its entries replace whatever list already held.
                    list.clear();
                    for (int i = 0; i < pic_more.size(); i++) {
                        list.add(pic_more.get(i));
                    }

                    adapter.notifyDataSetChanged();
                    /** 若为true  展示pop  不为true 不展示 **/
                    if (isPop){
                        //如果在线
                        if (isOnLine){
                            // This path gets the add-to-cart button id, while the buy path passes
                            // R.id.t_buy.
                            if (spxqInfo != null) showPop(spxqInfo,R.id.t_in_shopcart);
                        }else{
                            // 没有登录   跳转到登录页面
                            finishAll();
                            startActivity(new Intent(SpxqlActivity.this, UserLoginActivity.class));
                        }
                        // Cleared so later detail replies do not reopen the popup; isPop is reset
                        // only when the result is "0".
                        isPop = false;
                    }
                } else{
                    // Any result other than "0" shows the server message and closes the page.
                    Toast.makeText(mContext, returnObject.getString("message"), Toast.LENGTH_SHORT).show();
                    //直接退出页面
                    finish();
                }
            } break;
            /** 用户是否在线 **/
            case 64: {
                String result = returnObject.getString("result");
                if ("0".equals(result)){
                    // Only a result of exactly "0" counts as online; everything else sets the flag
                    // to false.
                    isOnLine = true;
                }else{
                    isOnLine = false;
                }
            } break;
            /** 购物车数量 **/
            case 52: {
                String number = returnObject.getString("number");
                // parseInt throws NumberFormatException on a non-numeric count. "0" hides the
                // badge and greys the icon; "3", for example, shows the badge "3" with the normal
                // icon.
                int num = Integer.parseInt(number);
                if (num == 0){
                    shopnum.setVisibility(View.GONE);
                    gwc.setImageResource(R.drawable.gouwuche_hui);
                }else{
                    gwc.setImageResource(R.drawable.gouwuche);
                    shopnum.setVisibility(View.VISIBLE);
                    shopnum.setText(number);
                }
            }
            break;
            case 70:{
                // 加入购物车成功

                String message = returnObject.getString("message");
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                // The server message is shown without checking a result field, and the cart count
                // is requested again to refresh the badge.
                requestShopNum();
            }
            break;
        }
    }
    @Override
    public void requestError(VolleyError error, int requestCode) {
        // Errors are left entirely to the base class.
        super.requestError(error, requestCode);
    }

    /*** 显示购买需要展示的 pop ***/
    private void showPop(SpxqInfo spxqInfo,int viewId){
        BuyPopFragment buyPopFragment = new BuyPopFragment(spxqInfo,viewId);
        // show() only commits a fragment transaction, which runs later on the main thread, so the
        // setters below take effect before it runs.
        buyPopFragment.show(getSupportFragmentManager(),"1");
        buyPopFragment.setProductId(productId);
        buyPopFragment.setShopCode(shopCode);
        buyPopFragment.setContext(this);
    }

    /** 初始化 webView **/
    private void initWebView(){
        // JavaScript is enabled; wide viewport plus overview mode fit the page to the screen
        // width, and SINGLE_COLUMN lays text out in one column.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new ExampleWebViewClient());
    }
    /**
     * 定义浏览器内部跳转的 类 必须继承 WebViewClient
     */
    private class ExampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    /** 小数保留两位 **/
    private double mul(double v1, int v2) {
        double v = 0;
        // new BigDecimal(double) keeps the exact binary value. For example, mul(19.999, 3)
        // multiplies to about 59.997, and rounding half-up to two places gives 60.0.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        v = b1.multiply(b2).doubleValue();
        BigDecimal b3 = new BigDecimal(v);
        v = b3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return v;
    }
}
