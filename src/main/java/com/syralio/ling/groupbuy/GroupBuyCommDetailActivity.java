/*
 * Shows one group-buy product. onCreate reads pid and shopCode from the Intent and, when both are
 * present, posts a detail request. The response handled as type 68 is parsed into spxqInfo and
 * drawn by initUI: image pager, prices, countdown, a marquee of open groups, shop ratings and a
 * WebView page. Tapping a marquee item posts a join request through joinGroupNow, and a successful
 * type-79 response opens JoinGroupFragment with the countdown's remaining time. The open-group
 * button launches OrderDetailActivity unless the countdown has run out. pid is shared state read
 * by the detail request, the join request, the order screen and the join dialog.
 */
package com.syralio.ling.groupbuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.activitys.EvaluationActivity;
import com.syralio.ling.find.activitys.OrderDetailActivity;
import com.syralio.ling.find.adapter.ViewpagerAdapter;
import com.syralio.ling.find.model.SpxqInfo;
import com.syralio.ling.groupbuy.fragments.JoinGroupFragment;
import com.syralio.ling.groupbuy.marquee.MarqeeModel;
import com.syralio.ling.groupbuy.marquee.MarqueeFactory;
import com.syralio.ling.groupbuy.marquee.MarqueeView;
import com.syralio.ling.groupbuy.marquee.util.OnItemClickListener;
import com.syralio.ling.groupbuy.model.GroupJoinBean;
import com.syralio.ling.groupbuy.view.countdownview.CountdownView;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//团购商品详情
public class GroupBuyCommDetailActivity extends VolleyBaseActivity implements CountdownView.OnCountdownEndListener  {

  @BindView(R.id.back)
  RelativeLayout back;
  @BindView(R.id.opengroup)
  TextView openGroup;
  @BindView(R.id.viewPager)
  ViewPager viewPager;
  @BindView(R.id.v2)
  TextView v2;
  @BindView(R.id.lookAll_evaluation)
  TextView lookAllEvaluation;
  @BindView(R.id.count)
  CountdownView countdownView;
  @BindView(R.id.marquee)
  MarqueeView marqueeView;
  @BindView(R.id.comment)
  TextView evaluation;
  @BindView(R.id.r_normal)
  RelativeLayout rNormal;
  @BindView(R.id.new_price)
  TextView newPrice;
  @BindView(R.id.old_price)
  TextView oldPrice;
  @BindView(R.id.comm_name)
  TextView commName;
  @BindView(R.id.company_name)
  TextView shopName;
  @BindView(R.id.i_company_logo)
  ImageView iCompanyLogo;
  @BindView(R.id.t_xf)
  TextView tXf;
  @BindView(R.id.t_fw)
  TextView tFw;
  @BindView(R.id.t_fh)
  TextView tFh;
  @BindView(R.id.webView)
  WebView webView;
  @BindView(R.id.people_now)
  TextView peopleNow;  //正在拼团人数
  @BindView(R.id.rr)
  LinearLayout rr;  //t团 logo


  private static String TAG = "== GroupBuyComm 团购商品详情";


  private ViewpagerAdapter adapter;

  /**
   * Set from the Intent in getBundle. It is null when the extra is absent, which skips the detail
   * request.
   */
  private String shopCode = "";
  // 商品详情
  private SpxqInfo spxqInfo = null;
  /**
   * Product id from the Intent. It is sent in both requests and passed on to OrderDetailActivity
   * and JoinGroupFragment.
   */
  private String pid = "";



  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_buy_comm_detail);

    ButterKnife.bind(this);
    setStatusBarColor();
    // Hidden from the start; nothing in this class makes it visible again.
    rNormal.setVisibility(View.GONE);

    // Starts the detail request before the WebView is configured. The page URL is only loaded
    // later, from initUI.
    getBundle();

    initWebView();
  }

  private void getBundle() {

    Intent intent = getIntent();
    pid = intent.getStringExtra("pid");

    shopCode = intent.getStringExtra("shopCode");
    // TextUtils.isEmpty treats null and "" alike. A missing extra therefore skips the request, and
    // the screen keeps its unfilled layout.
    if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(shopCode)) {
      requestCommDetail(shopCode, pid);
    }

  }




  @Override
  @OnClick({R.id.back, R.id.opengroup, R.id.lookAll_evaluation})
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.opengroup:
        // A remaining time of zero or less means the group-buy window has closed. The click then
        // only shows a toast and does not open the order screen.
        if (countdownView.getRemainTime() <= 0) {

          //时间到期不能拼团
          Toast.makeText(mContext, "团购时间已到期", Toast.LENGTH_SHORT).show();
          return;
        }
        openGroup();
        break;
      case R.id.lookAll_evaluation:  // 商品评价
        // spxqInfo stays null until a successful detail response, so clicks before then do
        // nothing.
        if (spxqInfo != null) {
          Intent intent = new Intent(this, EvaluationActivity.class);
          intent.putExtra("productId",spxqInfo.getList().getId());
          startActivity(intent);
        }

        break;
    }
  }

  /**
   * 添加与状态栏等高的占位视图
   */
  @SuppressLint("ResourceAsColor")
  private void addStatusBar() {
    View statusBarView = findViewById(R.id.fake_status_bar);
    int statusBarHeight = getStatusBarHeight(this);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
    statusBarView.setLayoutParams(params);
    statusBarView.setBackgroundColor(R.color.greystatusbar);
  }

  // 内容延伸到状态栏下方，状态栏图标为深色
  private void setStatusBarColor(){
    // LAYOUT_FULLSCREEN and LAYOUT_STABLE let the layout draw under the status bar.
    // LIGHT_STATUS_BAR switches the status bar icons to dark for a light background.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }


  /**
   * Joins an existing group picked from the marquee. The body carries that group's number and
   * user, this screen's pid, and stu fixed to "person". A JSONException is only printed, so the
   * request is still sent with whatever fields were put before it.
   */
  private void joinGroupNow(SpxqInfo.ListBean.GroupMessageBean bean) {


    JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
    try {
      jsonObjectUtil.put("group_num", bean.getGroup_num());
      jsonObjectUtil.put("stu", "person");
      jsonObjectUtil.put("uname", bean.getUser());
      jsonObjectUtil.put("pid", pid);   // 商品id
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.e(TAG, " 直接参团 json =" + jsonObjectUtil.toString());
    WizardAPI.joinGroup(this, jsonObjectUtil, this);
    // The progress dialog is closed in requestSuccess when the join result is "0".
    showprocessdialog();


  }



  /**
   * Fills the screen from a parsed detail response. It is called only from requestSuccess, after a
   * result of "0".
   */
  private void initUI(SpxqInfo spxqInfo) {
    SpxqInfo.ListBean list = spxqInfo.getList();

    //轮播
    List<String> xArray = new ArrayList<>();

    // The image URLs are copied into a new list that backs the pager adapter.
    List<String> f = spxqInfo.getList().getPic_more();
    for (int i = 0; i < f.size(); i++) {
      xArray.add(f.get(i));
    }
    adapter = new ViewpagerAdapter(this, xArray);
    viewPager.setAdapter(adapter);
    adapter.setImgInterface(new ViewpagerAdapter.ImageClickInterface() {
      @Override
      public void setOnClick(int i) {

      }
    });

    // 商品名称
    commName.setText(list.getName());
    newPrice.setText(list.getGroup_price());  // 拼团价
    oldPrice.setText(list.getMarket_price()); // 原价

    // Marks the market price as struck through so it reads as the old price next to the group
    // price.
    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 下划中线


    //倒计时
    long endTime = Long.parseLong(list.getGroup_end_time()) * 1000L;
    long current = System.currentTimeMillis();// 系统当前时间
    long longtime = endTime - current;
    // 显示拼团时间
    countDownTime(longtime);


    list.getSum();  // 人团
    int nowBuyNum = list.getNow_buy_num();  //当前有几人供团了
    String mSomePeople = list.getSome_people();
    final List<SpxqInfo.ListBean.GroupMessageBean> list1 = list.getGroup_message();


    // Group size and the number of people currently in groups, both shown as plain text.
    v2.setText(mSomePeople + " 人团");
    peopleNow.setText(nowBuyNum + " 人正在拼团，可以直接参团");
    // 拼团集
    initMarquee(list1);

    // 评价
    evaluation.setText("商品评价 (" + spxqInfo.getComment_nums() + ")");

    // 商家信息
    List<SpxqInfo.ShopInfoBean> shopInfos = spxqInfo.getShopInfo();
    // Only the first shop entry is shown. An empty shopInfo list would throw
    // IndexOutOfBoundsException here.
    SpxqInfo.ShopInfoBean bean = shopInfos.get(0);
    String companyName = bean.getCompany();
    String companyLogo = bean.getLogo();


    //评分
    SpxqInfo.ComInfoBean bean1 = spxqInfo.getCom_info();
    String aw = bean1.getAw();  //消费
    String bw = bean1.getBw();  //服务
    String cw = bean1.getCw();  //发货
    // The zwt drawable is shown until the logo image has loaded.
    Glide.with(this).load(companyLogo).placeholder(R.drawable.zwt).into(iCompanyLogo); // 默认图

    shopName.setText(companyName);
    tXf.setText(aw);
    tFw.setText(bw);
    tFh.setText(cw);


    //如果可以预约，显示t图标
    if ("1".equals(list.getAppoint())) {
      rr.setVisibility(View.VISIBLE);
    } else {
      rr.setVisibility(View.GONE);
    }
    // Loads the product description page with the settings applied in initWebView.
    webView.loadUrl(list.getProd());
  }

  /**
   * 获取状态栏高度
   *
   * @param context
   * @return
   */
  protected static int getStatusBarHeight(Context context) {
    // Looks up the platform's status_bar_height dimension by name in the android package and
    // converts it to pixels.
    int resourceId = context.getResources().getIdentifier("status_bar_height",
        "dimen", "android");
    return context.getResources().getDimensionPixelSize(resourceId);
  }


  /**
   * Starts a new group by opening OrderDetailActivity with this pid. The countdown check in
   * onClick runs before this is reached.
   */
  private void openGroup() {

    Intent intent = new Intent(this, OrderDetailActivity.class);
    intent.putExtra("tag", 2);  //从开团进入OrderDetail
    intent.putExtra("pid", pid);
    startActivity(intent);
  }

  //获取详情
  private void requestCommDetail(String shopCode, String productId) {

    JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
    // The registered phone number is read from the "nearbySetting" store through Tools and sent
    // together with the shop code and pid.
    Tools oldTools = new Tools(mContext, "nearbySetting");
    String phoneNo = oldTools.getValue("registerMobile");  // 注册手机号

    try {
      jsonObjectUtil.put("phone", phoneNo);
      jsonObjectUtil.put("shopCode", shopCode);
      jsonObjectUtil.put("action", "nearby");
      jsonObjectUtil.put("pro_type", "1");
      jsonObjectUtil.put("pid", productId);   // 商品id
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The answer arrives in requestSuccess. The dialog opened next is dismissed there on success.
    WizardAPI.getSpxq(this, jsonObjectUtil, this);
    showprocessdialog();

  }

  private void initWebView() {

    // Enables JavaScript, window opening, zoom, DOM storage and app cache. Wide viewport with
    // overview mode fits the page width to the view.
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(true);// 设置允许缩放
    webView.getSettings().setBuiltInZoomControls(true);  // 设置是否出现缩放工具
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);

    // SINGLE_COLUMN reflows the page content into one column the width of the view.
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webView.setWebViewClient(new ExampleWebViewClient());

  }

  /**
   * Keeps navigation inside this WebView. Its other callbacks only defer to the default behavior.
   */
  private class ExampleWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets the WebView load the clicked URL itself rather than handing it to
      // another app.
      return false;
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

  //滚动的内容
  private void initMarquee(final List<SpxqInfo.ListBean.GroupMessageBean> list) {

    // MarqeeModel turns each group message in the list into a scrolling item view.
    MarqueeFactory<View, SpxqInfo.ListBean.GroupMessageBean> factory = new MarqeeModel(this);
    factory.setData(list);
    marqueeView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClickListener(View mView, Object mData, int position) {
        // position indexes the same list given to the factory, so the clicked row maps to its own
        // group message.
        SpxqInfo.ListBean.GroupMessageBean msg = list.get(position);
        joinGroupNow(msg);
      }
    });
    // Items enter from the bottom and leave at the top. The factory is set before startFlipping so
    // there are items to cycle.
    marqueeView.setInAndOutAnim(R.anim.in_bottom, R.anim.out_top);
    marqueeView.setMarqueeFactory(factory);
    marqueeView.startFlipping();
  }


  @Override
  public void requestSuccess(JSONObject result, int type) throws JSONException {
    super.requestSuccess(result, type);
    switch (type) {


      case 68:
        // A result of "0" marks success. Any other value shows the server message, and the screen
        // stays unfilled.
        if ("0".equals(result.getString("result"))) {
          dismissdialog();
          spxqInfo = GsonUtil.getBean(result.toString(), SpxqInfo.class);
          // 商品详情
          Log.e(TAG, " 商品详情=" + result.toString());
          initUI(spxqInfo);
        } else {
          Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
        }
        break;

      case 79:
        //直接参团
        if ("0".equals(result.getString("result"))) {

          dismissdialog();
          GroupJoinBean bean = GsonUtil.getBean(result.toString(), GroupJoinBean.class);
          // The remaining time is read when the response arrives, so the dialog counts down from
          // the same moment as this screen.
          long times = countdownView.getRemainTime();  //直接参团需要的时间
          // The dialog receives the group from the response. pid and the remaining time are set
          // right after show.
          JoinGroupFragment joinGroupFragment = new JoinGroupFragment(bean.getGroup());
          joinGroupFragment.show(getSupportFragmentManager(), "join");
          joinGroupFragment.setProductId(pid);
          joinGroupFragment.setTimes(times);

        } else {
          Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
        }
        break;



    }

  }

  @Override
  public void requestError(VolleyError error, int RequestCode) {
    super.requestError(error, RequestCode);
    // Only type-79 failures show a toast here. Other request types get nothing beyond what super
    // does.
    switch (RequestCode) {
      case 79:
        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
        break;

    }
  }

  private void countDownTime(long longtime) {
    countdownView.setTag("d");
    // Starts counting down from the given milliseconds. onEnd is this activity's end callback.
    countdownView.start(longtime);
    Log.e(TAG, " == 时间 =" + longtime);
  }

  @Override
  public void onEnd(CountdownView view) {
    view.getTag();
  }
}
