/*
 * Builds the community home screen and keeps it loading in a fixed order. When the view is built,
 * switchRequest asks the server which sections are switched on (reply code 80), and that reply
 * starts one request per enabled section. All replies come back through requestSuccess and
 * requestError, keyed by an int code, and both share the loadCount counter. When loadCount reaches
 * exactly 7, the loading overlay is hidden, the scroll view is shown and the product tab fragments
 * are attached to the tab pager. Pull-to-refresh resets the counters and restarts the chain, and
 * the ad carousel is driven by a scheduled executor that lives only between onStart and onStop.
 */
package com.syralio.ling.abrefactor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.makeramen.RoundedImageView;
import com.syralio.ling.R;
import com.syralio.ling.aballmessage.AllMessageCenterActivity;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abnearby.NewNearByMainActivity;
import com.syralio.ling.abproperty.PropertyOrderActivity;
import com.syralio.ling.abproperty.PropertyServiceActivity;
import com.syralio.ling.abrefactor.LinksActivity;
import com.syralio.ling.abrefactor.NewWebViewActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abrefactor.adapter.ActivePageAdapter;
import com.syralio.ling.abrefactor.adapter.MyFragmentAdapter;
import com.syralio.ling.abrefactor.bean.FragmentBean;
import com.syralio.ling.abrefactor.bean.ListBean;
import com.syralio.ling.abrefactor.bean.RecommendLinksBean;
import com.syralio.ling.abrefactor.bean.RoomBean;
import com.syralio.ling.abrefactor.bean.ViewPagerBean;
import com.syralio.ling.abrefactor.model.MainTjShopModel;
import com.syralio.ling.abrefactor.model.SwitchBean;
import com.syralio.ling.abrefactor.view.CustomScrollView;
import com.syralio.ling.abrefactor.view.ViewPagerForScrollView;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.custom.home.data.HomePageAdvertisingBean;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.view.CannotScrollViewpager;
import com.syralio.ling.view.Focusedtrue4TV;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainFragment extends VolleyBaseFragment implements RequestListener<JSONObject>, CustomScrollView.ScrollViewListener {
    private static String TAG = "===NEW mainfrag = ";
    /**
     * Host activity, set in onAttach. It is the Context for every request, intent, Glide load and
     * view created here.
     */
    private Activity mContext;
    private View view;
    /**
     * Written by the carousel timer thread and read by mHandler on the main thread. The modulo in
     * ViewPageTask keeps it within the size of mImageList.
     */
    private int currentItem;           //当前页面
    private ViewPagerAdapter adapter;  //适配器
    /**
     * Rebuilt by initData with one image per advertisement that has a non-empty picture.
     * ViewPagerAdapter uses it as the page list and ViewPageTask uses its size for wrapping.
     */
    private List<ImageView> mImageList; //图片控件集合
    private LinearLayout dot_group;    //点
    private ViewPager mViewPager;
    /**
     * A new executor is created in every onStart, then shut down and cleared in onStop, so the
     * carousel advances only while the fragment is started.
     */
    private ScheduledExecutorService scheduledExecutorService; //轮播定时
    /**
     * Static, so every instance of this fragment shares it. initData rebuilds it, the ad click
     * handler indexes it by page position, and the dot highlighter uses its size as the modulo.
     */
    public static ArrayList<Map<String, Object>> list_adv;
    //功能九宫格
    private GridView gvList;
    /**
     * The eight fixed grid entries. Their positions are the case numbers in the grid click
     * handler, and the web entries also use their label as the page title.
     */
    private List<ListBean> list;
    /**
     * Opened in onCreateView. It caches advertisements so that initData can rebuild the carousel
     * from stored rows.
     */
    public FinalDb db;
    //下拉刷新
    private SwipeRefreshLayout pullRefresh;
    /**
     * Uptime of the last onResume that came more than timeLong (600 ms) after the previously
     * recorded one.
     */
    private long firstMillis = 0;
    private long timeLong = 600;
    /**
     * Tab currently shown, turned into the arrive value sent by the bottom-of-scroll load more.
     * Tab 0 sends "0" and tab 1 sends "1". Tab 2 is stored as 3 and sends "3".
     */
    private int currentPage = 0;
    //商品分类页面
    private TabLayout tabLayout;
    /**
     * Pager holding the product tabs. resetHeight is given the selected page index, and 0 on setup
     * and on refresh.
     */
    private ViewPagerForScrollView viewPager;
    /**
     * Rebuilt only in the completion block. It is cleared and then filled with the TabOne, TabTwo
     * and TabFour fragments in that order, so index 2 always holds the TabFourFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set either by a FragmentBean event or by newInstance at completion. A non-null reference is
     * reused instead of creating a new tab.
     */
    private TabOneFragment tabOneFragment;
    private TabTwoFragment tabTwoFragment;
    private TabThreeFragment tabThreeFragment;
    private TabFourFragment tabFourFragment;
    //viewpage 刷新加载更多的请求页码
    private int page = 1;
    private int totalPage = 0;
    //为我推荐
    private String shopid1;
    /**
     * Accumulated products for arrive "0" (code 67). tjspList2 holds arrive "1" (code 672) and
     * tjspList4 holds arrive "3" (code 674). tjspList3 is filled only by case 673.
     */
    private ArrayList<CommInfo.ProductListBean> tjspList = new ArrayList<>();
    private ArrayList<CommInfo.ProductListBean> tjspList2 = new ArrayList<>();
    private ArrayList<CommInfo.ProductListBean> tjspList3 = new ArrayList<>();
    private ArrayList<CommInfo.ProductListBean> tjspList4 = new ArrayList<>();
    /**
     * Each counter is incremented before its request, so the first request sends page 1.
     * Pull-to-refresh sets all three back to 0.
     */
    private int pageone = 0;   //没到货的请求页码
    private int pagetwo = 0;   //到货的请求页码
    private int pagefour = 0;  //arrive为3的请求页码
    //各商品分类的总页码
    private int totalPage1;
    private int totalPage2;
    private int totalPage3;
    private int totalPage4;
    //刷新
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Counts finished section loads. The first load is complete at exactly 7: seckill, group buy,
     * charity and the function grid count one each, and the shop products count three. Replies
     * after that push it above 7, so the completion block runs again only after pull-to-refresh
     * resets it to 0.
     */
    private int loadCount = 0;
    /**
     * Addresses opened by grid positions 2 to 5 and 7 (indexes 0 to 4), and by the "more" link,
     * which reuses index 1.
     */
    private String[] webUrl = new String[]{
            "http://www.community.example/fwzs",  //房屋租售
            "http://www.community.example/gyhd",  //公益活动
            "https://h5.youzan.com/v2/feature/geR4LaC2f9",    //生鲜特卖
            "https://shop.example/v2/feature/3Xrv41opxu",  //周边旺铺
            "http://www.community.example/newsitem/278227228"};  //智慧家园
    /**
     * Only one category can be marked at a time. A later end-of-data reply for another category
     * replaces the mark.
     */
    private String isRequest = "4";  //已没有更多数据的商品类型，4代表全部都还可以请求，0、1、2、3对应没有更多数据的那一类

    /**
     * Their icons are swapped between two sets by onScrollChanged, depending on how far the page
     * has scrolled.
     */
    private ImageView iv_notification, iv_right, img_home_pulldown;
    private TextView tv_notice_not_read;//未读消息条数

    private RelativeLayout main_header_bar;
    private TextView tv_title;//标题

    private LinearLayout ll_title;    //标题位置
    private RelativeLayout ltj;    //为你推荐
    private TextView tj_title;  //为你推荐标题
    private Focusedtrue4TV notice_data;  //为我推荐增加一个滚动的标题

    private RelativeLayout rl_adv;     //广告


    private CustomScrollView scrollView;
    /**
     * Height of rl_adv, captured after layout. The header fades from transparent to opaque over
     * this many scroll pixels. It stays 0 until the layout listener runs, and roomChoiceChange
     * sets it back to 0.
     */
    private int height;
    private RelativeLayout rlLoading;//加载页面
    /**
     * Set by the code 25 handler when one of the user's rooms lies in the current community.
     */
    private boolean isExistRoom;
    /**
     * Set by the grid tap that sends the room request: true for position 0 and false for position
     * 1. It decides which property activity the code 25 reply opens.
     */
    private boolean isPay;

    private List<ImageView> listone, listmore, listactive;
    /**
     * Charity entries from code 6. linkDispose reads them, and they are passed to
     * ActivePageAdapter.
     */
    private ArrayList<MainTjShopModel.ShoplistBean> linklist;
    /**
     * Charity pager. Paging is switched off when it holds a single page.
     */
    private CannotScrollViewpager cover;
    private TextView tvActiveTitle;
    private TextView tvSelectMore;

    /**
     * Group buy (code 5) and seckill (code 4) entries, paired index by index with the images in
     * listmore and listone.
     */
    private ArrayList<RecommendLinksBean> linklist2, linklist3;

    private View viewLine1;
    private View viewLine2;
    private View viewLine3;
    private View viewLine4;

    private TextView statusBarColor;

    /**
     * Cleared when the recommended-shop reply has no shops. At completion it makes the block hide
     * the tabs instead of building them.
     */
    private boolean isShowShop = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a RefactorMainActivity; any other host throws
        // ClassCastException here.
        this.mContext = (RefactorMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Undone in onDestroy. It lets onEvent receive the FragmentBean posts from the tab
        // fragments.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. initUI, switchRequest and
        // statusBarChange still run every time, re-binding listeners and restarting the load
        // chain.
        if (view == null) {

            view = inflater.inflate(R.layout.ab_fragment_main, null);

        }
        // Opened on every view creation. initData reads it and the advertising case (code 27)
        // rewrites it.
        db = FinalDBHelper.createFinalDb(getActivity(), "CloudCity.db");
        initUI();
        // Starts the whole load chain: the switch reply (code 80) decides which section requests
        // follow.
        switchRequest();
        // Must run after initUI, because it needs rl_adv, main_header_bar and scrollView to be
        // bound already.
        statusBarChange();
        return view;
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // Called from the switch reply only when the function section is enabled.
        WizardAPI.getRecommendLinks(mContext, "1", 8, mSession.getSmallCommunityCode(), this);
    }

    /**
     * 请求公益链接
     */
    public void initRecommendLinks() {
        // Called from the switch reply only when the charity section is enabled. It differs from
        // initGridView only in the number passed.
        WizardAPI.getRecommendLinks(mContext, "1", 6, mSession.getSmallCommunityCode(), this);
    }

    private void initUI() {
        statusBarColor = (TextView) view.findViewById(R.id.status_bar_color);
        pullRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh);
        pullRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW);
        this.rlLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        // The overlay stays visible, and scrollView stays gone, until a callback brings loadCount
        // to 7.
        this.rlLoading.setVisibility(View.VISIBLE);

        viewLine1 = view.findViewById(R.id.view_line1);
        viewLine2 = view.findViewById(R.id.view_line2);
        viewLine3 = view.findViewById(R.id.view_line3);
        viewLine4 = view.findViewById(R.id.view_line4);

        notice_data = (Focusedtrue4TV) view.findViewById(R.id.notice_data);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPagerForScrollView) view.findViewById(R.id.viewpager);
        // Keeps up to three pages on either side alive, so all three product tabs stay attached
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.resetHeight(0);
        // Posts the pager to EventBus subscribers right after it is bound.
        EventBus.getDefault().post(new ViewPagerBean(viewPager));

        main_header_bar = (RelativeLayout) view.findViewById(R.id.main_header_bar);

        tvSelectMore = (TextView) view.findViewById(R.id.tv_select_more);
        tvSelectMore.setOnClickListener(this);

        gvList = (GridView) view.findViewById(R.id.gv_list);
        list = new ArrayList<>();
        list.add(new ListBean("物业缴费", R.drawable.sy_wyjf));
        list.add(new ListBean("物业维修", R.drawable.sy_wywx));
        list.add(new ListBean("房屋租售", R.drawable.sy_fwzs));
        list.add(new ListBean("公益活动", R.drawable.sy_gyhd));
        list.add(new ListBean("生鲜特卖", R.drawable.sy_sxtm));
        list.add(new ListBean("周边旺铺", R.drawable.sy_zbwp));
        list.add(new ListBean("热门周边", R.drawable.sy_rmzb));
        list.add(new ListBean("智慧家庭", R.drawable.sy_zhjt));
        // The adapter holds this same list, and the click handler reads labels from it by
        // position.
        gvList.setAdapter(new MyBaseAdapter(list));
        //一元秒杀
        viewPagerOne = (ViewPager) view.findViewById(R.id.vp_main);
        //拼团
        viewPagerMore = (ViewPager) view.findViewById(R.id.vp_main2);
        //活动
        cover = (CannotScrollViewpager) view.findViewById(R.id.cover);
        rlHead5 = (RelativeLayout) view.findViewById(R.id.rl_gongyi);
        tvActiveTitle = (TextView) view.findViewById(R.id.tv_active_title);

        iv_notification = (ImageView) view.findViewById(R.id.iv_notification);
        iv_notification.setOnClickListener(this);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        img_home_pulldown = (ImageView) view.findViewById(R.id.img_home_pulldown);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(mSession.getSmallCommunityName());

        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_title.setOnClickListener(this);

        tv_notice_not_read = (TextView) view.findViewById(R.id.tv_notice_not_read);

        rl_adv = (RelativeLayout) view.findViewById(R.id.rl_adv);
        mViewPager = (ViewPager) view.findViewById(R.id.advertising);

        dot_group = (LinearLayout) view.findViewById(R.id.dot_group);

        scrollView = (CustomScrollView) view.findViewById(R.id.scrollview);
        // Hidden until the completion block shows it, so partly loaded sections are never on
        // screen.
        scrollView.setVisibility(View.GONE);
        tj_title = (TextView) view.findViewById(R.id.tj_title);

        viewPager.resetHeight(0);

        ltj = (RelativeLayout) view.findViewById(R.id.l_tj);

        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        // Both property entries first ask for the user's rooms. The code 25 reply
                        // opens a page only when a room matches the current community, and isPay
                        // picks which page.
                        if (islogined()) {
                            WizardAPI.getPropertyData(mContext, mSession.getUserId(), NewMainFragment.this);
                            isPay = true;
                        } else {
                            showtips();
                        }
                        break;
                    case 1:
                        if (islogined()) {
                            WizardAPI.getPropertyData(mContext, mSession.getUserId(), NewMainFragment.this);
                            isPay = false;
                        } else {
                            showtips();
                        }
                        break;
                    case 2:
                        intent.setClass(mContext, NewWebViewActivity.class);
                        intent.putExtra("name", list.get(position).getStr());
                        intent.putExtra("webUrl", webUrl[0]);           //房屋租售
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(mContext, NewWebViewActivity.class);
                        intent.putExtra("name", list.get(position).getStr());
                        intent.putExtra("webUrl", webUrl[1]);          //公益活动
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(mContext, NewWebViewActivity.class);
                        intent.putExtra("name", list.get(position).getStr());
                        intent.putExtra("webUrl", webUrl[2]);          //生鲜特卖
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(mContext, NewWebViewActivity.class);
                        intent.putExtra("name", list.get(position).getStr());
                        intent.putExtra("webUrl", webUrl[3]);         //周边旺铺
                        startActivity(intent);
                        break;
                    case 6:
                        // Opens a native activity rather than a web page, so this entry uses no
                        // webUrl address.
                        intent.setClass(mContext, NewNearByMainActivity.class);     //热门周边，跳转之前附近的项目
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(mContext, NewWebViewActivity.class);
                        intent.putExtra("name", list.get(position).getStr());
                        intent.putExtra("webUrl", webUrl[4]);          //智慧家园
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

            }
        });

        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);  //子view不获取焦点

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onPageScrolled reports the left page during a drag, so currentPage follows
                // dragging as well as settled pages. Page 2 maps to 3 because the third tab loads
                // arrive "3".
                if (position == 2) {
                    currentPage = 3;
                } else {
                    currentPage = position;
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the pager resize for the newly selected product page.
                viewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY = scrollView.getScrollY();
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, content 3000 and viewport 1800 trigger only at scrollY
                // 1200, and only when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP && scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()) {  //判断是否滑到底部
                    // With no shop id from code 75 there is nothing to page through, so nothing is
                    // requested.
                    if (!TextUtils.isEmpty(shopid1)) {
                        // Requests the next page for the current tab's category. getCommForMain
                        // returns early if that category already reported no more data.
                        getCommForMain(shopid1, currentPage + "");
                        // isLoadMore makes the product cases push the whole accumulated list to
                        // the tab, instead of replacing it with one page.
                        isLoadMore = true;
                        isRefresh = false;
                    }

                }
                // Returning false leaves the event to the scroll view, so scrolling itself behaves
                // normally.
                return false;
            }
        });

        //设置tablayout
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tabs are also linked to the pager by setupWithViewPager at completion. This
                // listener moves the pager when a tab is tapped.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        //下拉刷新
        pullRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets everything the first load depends on: the counter, the end-of-data mark
                // and the page numbers. Each category then restarts at page 1, and the completion
                // block can run again at 7.
                isRefresh = true;
                isLoadMore = false;
                loadCount = 0;
                isRequest = "4";
                pageone = 0;
                pagetwo = 0;
                pagefour = 0;
                viewPager.resetHeight(0);
                tv_title.setText(mSession.getSmallCommunityName());
                // Reruns the full chain from the switch request, after showing the session's
                // current community name.
                switchRequest();
            }
        });
    }

    /**
     * 改变statusbar的颜色
     */
    private void statusBarChange() {
        //获取rl_adv的高度
        ViewTreeObserver viewTreeObserver = rl_adv.getViewTreeObserver();
        // The layout callback comes once rl_adv has a size. height is stored before the scroll
        // listener is registered, so onScrollChanged always sees the measured banner height.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                main_header_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = rl_adv.getHeight();
                //注册
                scrollView.setScrollViewListener(NewMainFragment.this);
            }
        });

    }

    public void initData() {

        // Reads the cached ads saved by the code 27 handler.
        List findAll = db.findAll(HomePageAdvertisingBean.class);
        list_adv = new ArrayList<>();
        Map<String, Object> map;
        // When there are no rows, one bundled drawable id becomes the only picture. It has no
        // title or link, so tapping it opens nothing.
        if (findAll.size() > 0) {
            for (int i = 0; i < findAll.size(); i++) {
                map = new HashMap<>();
                map.put("titlePicPath", ((HomePageAdvertisingBean) findAll.get(i)).getTitlePicPath());
                map.put("title", ((HomePageAdvertisingBean) findAll.get(i)).getTitle());
                map.put("link", ((HomePageAdvertisingBean) findAll.get(i)).getLink());
                list_adv.add(map);
            }
        } else {
            int[] arr = {R.drawable.daojia_cpt};
            for (int i = 0; i < arr.length; i++) {
                map = new HashMap<>();
                map.put("titlePicPath", arr[i]);
                list_adv.add(map);
            }
        }

        //循环加入图片
        mImageList = new ArrayList<>();
        // Clears existing dots before the images are rebuilt.
        dot_group.removeAllViewsInLayout();
        for (int i = 0; i < list_adv.size(); i++) {
            Object url = list_adv.get(i).get("titlePicPath");
            // Entries whose picture is null or empty get no image view, so mImageList can hold
            // fewer entries than list_adv.
            if (url != null && !TextUtils.isEmpty(url.toString())) {
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide accepts either the URL string from the cache or the drawable id from the
                // fallback.
                Glide.with(mContext).load(url).placeholder(R.drawable.shouye_dianputuijian).error(R.drawable.shouye_dianputuijian).into(image);
                mImageList.add(image);

                View dot = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.leftMargin = 10;
                dot.setLayoutParams(params);
                dot.setEnabled(false); // 都设为灰色
            }

        }

    }

    public void initViewPager1() {
        // Called after each ads reply, once initData has rebuilt mImageList, because the new
        // adapter counts that list.
        adapter = new ViewPagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (list_adv != null && list_adv.size() > 0) {
                    for (int i = 0; i < dot_group.getChildCount(); i++) {
                        // The current position modulo the ad count picks the highlighted dot, and
                        // every other dot is reset to normal. For example, with 3 ads, item 4
                        // highlights dot 1.
                        dot_group.getChildAt(mViewPager.getCurrentItem() % list_adv.size()).setBackgroundResource(R.drawable.banner_focus);
                        if (mViewPager.getCurrentItem() % list_adv.size() != i) {
                            dot_group.getChildAt(i).setBackgroundResource(R.drawable.banner_normal);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new executor is needed on every start, because onStop shuts the previous one down and
        // a shut-down executor cannot be restarted.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 2 seconds. After that, there are 4 seconds between the end of
        // one run and the start of the next.
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(),
                2,
                4,
                TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();

        // 当Activity不可见的时候停止切换
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }

    }

    /**
     * Requests the unread count, seckill, group buy, notice and ads directly, without consulting
     * the switch reply. Offline it does nothing, and without a chosen community it shows a toast
     * and returns.
     */
    public void initViewPager() {
        if (!NetWorkUtils.isConnect(mContext)) {

        } else {
            // 检查小区有没有选
            String smallUnitCode = mSession.getSmallCommunityCode();
            if (!TextUtils.isEmpty(smallUnitCode)) {
                // 获取是否有未读通知
                if (!TextUtils.isEmpty(mSession.getUserId())) {
                    // The unread count needs a logged-in user id, so it is skipped for visitors.
                    WizardAPI.getNoReadInfo(mContext, mSession.getUserId(), smallUnitCode, this);
                }

                WizardAPI.getRecommendLinks(mContext, "1", 4, mSession.getSmallCommunityCode(), this);     // 一元秒杀

                WizardAPI.getRecommendLinks(mContext, "1", 5, mSession.getSmallCommunityCode(), this);    //  拼团

                WizardAPI.getNoticeData(mContext, mSession.getSmallCommunityCode(), mSession.getRoomCode(), this);    //物业公告

                WizardAPI.getCommunityAds(mContext, mSession.getSmallCommunityCode(), this, 1);            //广告

            } else {
                Toast.makeText(mContext, "没有选择任何小区,请先选择小区", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Asks for the recommended shops. The reply (code 75) then starts the three product requests.
     */
    private void loadTj() {
        if (!NetWorkUtils.isConnect(mContext)) {

        } else {
            // 检查小区有没有选
            String smallUnitCode = mSession.getSmallCommunityCode();
            if (!TextUtils.isEmpty(smallUnitCode)) {

                JSONObjectUtil jsonUtil = new JSONObjectUtil();
                try {
                    // The page value is always 1 here.
                    jsonUtil.put("page", page);
                    jsonUtil.put("type", 7);
                    jsonUtil.put("smallUnitCode", smallUnitCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WizardAPI.getMainTjShop(mContext, jsonUtil, this);  //为你推荐
            } else {
                Toast.makeText(mContext, "没有选择任何小区,请先选择小区", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // uptimeMillis is monotonic, so changes to the wall clock do not affect the interval.
        long secondMillis = SystemClock.uptimeMillis();
        // Example: with firstMillis at 1000, a resume at 1500 keeps 1000, and a resume at 1700
        // stores 1700.
        if (secondMillis - firstMillis > timeLong) {
            firstMillis = secondMillis;
        }

    }

    /**
     * 上拉刷新和下拉加载用到的参数
     *
     * @param event
     */
    public void onEvent(FragmentBean event) {
        // Each field is overwritten only by a non-null value, so an event carrying one tab leaves
        // the others unchanged. There is no field here for the third tab.
        if (event.getTabOneFragment() != null) {
            tabOneFragment = event.getTabOneFragment();
        }
        if (event.getTabTwoFragment() != null) {
            tabTwoFragment = event.getTabTwoFragment();
        }
        if (event.getTabFourFragment() != null) {
            tabFourFragment = event.getTabFourFragment();
        }
    }

    /**
     * 获取是否需要显示一些板块
     */
    public void switchRequest() {
        // Offline nothing is sent, and loadCount does not move.
        if (!NetWorkUtils.isConnect(mContext)) {

        } else {
            // 检查小区有没有选
            String smallUnitCode = mSession.getSmallCommunityCode();
            if (!TextUtils.isEmpty(smallUnitCode)) {
                JSONObjectUtil jsonUtil = new JSONObjectUtil();
                try {
                    jsonUtil.put("smallUnitCode", smallUnitCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Its reply is case 80 in requestSuccess, which starts the section requests.
                WizardAPI.getMainSwitch(mContext, jsonUtil, this);  //开关
            } else {
                Toast.makeText(mContext, "没有选择任何小区,请先选择小区", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop only when the fragment itself
        // is destroyed, not when its view is.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Central reply handler for every request started here; the int code tells the sections apart.
     * Every path through it, including a JSONException, ends in dismissdialog and the shared
     * completion check.
     */
    @Override
    public void requestSuccess(JSONObject result, int code) {
        try {
            // Every case runs only when result is "0". Any other result goes to the else branch,
            // which only counts the sections whose failure must still move loadCount.
            if (result.has("result") && "0".equals(result.getString("result"))) {
                switch (code) {
                    //开关
                    case 80:
                        // An allocation flag equal to 1 starts that section's request. Any other
                        // value hides the section and adds its share to loadCount at once, so the
                        // total can still reach 7.
                        SwitchBean.AllocationBean allocation = GsonUtil.getBean(result.toString(), SwitchBean.class).getAllocation();
                        if (NetWorkUtils.isConnect(mContext)) {
                            if (!TextUtils.isEmpty(mSession.getSmallCommunityCode())) {
                                if (allocation.getCommon() == 1) {
                                    // The ads reply does not count toward loadCount.
                                    WizardAPI.getCommunityAds(mContext, mSession.getSmallCommunityCode(), this, 1);
                                }
                                allocation.getRecommend();
                                allocation.getSpecial();
                                if (allocation.getSeckill() == 1) {
                                    WizardAPI.getRecommendLinks(mContext, "1", 4, mSession.getSmallCommunityCode(), this);
                                } else {
                                    viewLine1.setVisibility(View.GONE);
                                    viewPagerOne.setVisibility(View.GONE);
                                    loadCount++;
                                }
                                if (allocation.getGroupbuy() == 1) {
                                    WizardAPI.getRecommendLinks(mContext, "1", 5, mSession.getSmallCommunityCode(), this);
                                } else {
                                    viewLine2.setVisibility(View.GONE);
                                    viewPagerMore.setVisibility(View.GONE);
                                    loadCount++;
                                }
                                if (allocation.getCommonweal() == 1) {
                                    initRecommendLinks();
                                } else {
                                    viewLine3.setVisibility(View.GONE);
                                    rlHead5.setVisibility(View.GONE);
                                    cover.setVisibility(View.GONE);
                                    loadCount++;
                                }
                                // The shop section counts three, because its reply fans out into
                                // three product requests that each add one.
                                if (allocation.getShop() == 1) {
                                    loadTj();
                                } else {
                                    tabLayout.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                    loadCount++;
                                    loadCount++;
                                    loadCount++;
                                }
                                if (allocation.getFunction() == 1) {
                                    initGridView();
                                } else {
                                    viewLine4.setVisibility(View.GONE);
                                    gvList.setVisibility(View.GONE);
                                    loadCount++;
                                }
                            } else {
                                Toast.makeText(mContext, "没有选择任何小区,请先选择小区", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    /***为我推荐****/
                    //为商家推荐
                    case 75:
                        if ("0".equals(result.getString("result"))) {
                            MainTjShopModel tjShopModel = GsonUtil.getBean(result.toString(), MainTjShopModel.class);
                            // With no shops the three product requests are never sent. Their three
                            // counts are added here, and isShowShop makes the completion block
                            // hide the tabs.
                            if (tjShopModel.getShoplist().size() == 0) {
                                this.ltj.setVisibility(View.GONE);
                                loadCount++;
                                loadCount++;
                                loadCount++;
                                isShowShop = false;
                            } else {
                                tjspList.clear();
                                // Only the first shop is used. Its id drives the three category
                                // requests below, with arrive "0", "1" and "3".
                                MainTjShopModel.ShoplistBean shoplistBean = tjShopModel.getShoplist().get(0);
                                shopid1 = shoplistBean.getShopid();
                                String shopname1 = shoplistBean.getShopname();
                                if (!TextUtils.isEmpty(shopid1)) {
                                    //没到货，到货，arrive为3
                                    getCommForMain(shopid1, "0");
                                    getCommForMain(shopid1, "1");
                                    getCommForMain(shopid1, "3");

                                }
                            }
                        }
                        break;
                    //为商家推荐-没货
                    case 67:
                        if ("0".equals(result.getString("result"))) {
                            if (result.has("product_list")) {
                                CommInfo commInfo = GsonUtil.getBean(result.toString(), CommInfo.class);
                                // total_pages comes as a string and is parsed here. It is kept for
                                // creating TabOneFragment.
                                totalPage1 = Integer.parseInt(result.getString("total_pages"));
                                List<CommInfo.ProductListBean> product_list = commInfo.getProduct_list();
                                if (product_list != null) {
                                    // The new page is always appended first. On refresh the list
                                    // is then replaced by just this page, so a refreshed tab shows
                                    // only page 1 data.
                                    tjspList.addAll(product_list);
                                    if (isRefresh) {
                                        tjspList.clear();
                                        tjspList.addAll(product_list);
                                        if (fragments.size() != 0 && fragments.get(0) != null) {
                                            ((TabOneFragment) fragments.get(0)).loadData(tjspList);
                                        }

                                    }
                                    // On load more the tab receives the whole grown list, not only
                                    // the new page.
                                    if (isLoadMore) {
                                        ((TabOneFragment) fragments.get(0)).loadData(tjspList);
                                    }
                                }
                                // An empty accumulated list hides the whole recommendation block,
                                // even if another category has products.
                                if (tjspList.size() == 0) {
                                    ltj.setVisibility(View.GONE);
                                }
                                loadCount++;
                            } else {
                                // A reply without product_list means there is no more data. On
                                // load more, the tab is told loading has finished, and isRequest
                                // blocks further requests for arrive "0".
                                if (isLoadMore) {
                                    TabOneFragment tab1 = (TabOneFragment) fragments.get(0);
                                    if (tab1 != null) {
                                        tab1.loadFinish(tjspList);
                                    }
                                    isRequest = "0";
                                }
                                // On refresh the tab receives the current list, which is cleared
                                // afterwards.
                                if (isRefresh) {
                                    if (fragments.size() != 0 && fragments.get(0) != null) {
                                        ((TabOneFragment) fragments.get(0)).loadData(tjspList);
                                    }
                                    tjspList.clear();
                                }

                                // Counted whether or not products came back, so every reply in
                                // this category adds exactly one.
                                loadCount++;
                            }
                        } else {
                            loadCount++;
                            Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    //为商家推荐-到货
                    case 672:
                        if ("0".equals(result.getString("result"))) {
                            if (result.has("product_list")) {
                                CommInfo commInfo1 = GsonUtil.getBean(result.toString(), CommInfo.class);
                                // Same flow as code 67, for arrive "1". It feeds tjspList2 and the
                                // TabTwoFragment at index 1.
                                totalPage2 = Integer.parseInt(result.getString("total_pages"));
                                List<CommInfo.ProductListBean> product_list = commInfo1.getProduct_list();
                                if (product_list != null) {
                                    tjspList2.addAll(product_list);
                                    if (isRefresh) {
                                        tjspList2.clear();
                                        tjspList2.addAll(product_list);
                                        if (fragments.size() != 0 && fragments.get(1) != null) {
                                            ((TabTwoFragment) fragments.get(1)).loadData(tjspList2);
                                        }

                                    }
                                    if (isLoadMore) {
                                        ((TabTwoFragment) fragments.get(1)).loadData(tjspList2);
                                    }
                                }
                                if (tjspList2.size() == 0) {
                                    ltj.setVisibility(View.GONE);
                                }
                                loadCount++;
                            } else {
                                if (isLoadMore) {
                                    TabTwoFragment tab2 = (TabTwoFragment) fragments.get(1);
                                    if (tab2 != null) {
                                        tab2.loadFinish(tjspList2);
                                    }
                                    // Marks arrive "1" as exhausted. Only one category can be
                                    // marked, so this replaces any earlier mark.
                                    isRequest = "1";
                                }
                                if (isRefresh) {
                                    if (fragments.size() != 0 && fragments.get(1) != null) {
                                        TabTwoFragment tab2 = (TabTwoFragment) fragments.get(1);
                                        tjspList2.clear();
                                        tab2.loadData(tjspList2);
                                    }
                                }
                                loadCount++;
                            }
                        } else {
                            loadCount++;
                            Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 673:
                        if ("0".equals(result.getString("result"))) {
                            if (result.has("product_list")) {
                                CommInfo commInfo3 = GsonUtil.getBean(result.toString(), CommInfo.class);
                                totalPage3 = Integer.parseInt(result.getString("total_pages"));
                                List<CommInfo.ProductListBean> product_list = commInfo3.getProduct_list();
                                if (product_list != null) {
                                    tjspList3.addAll(product_list);
                                    if (isRefresh) {
                                        tjspList3.clear();
                                        tjspList3.addAll(product_list);
                                        if (fragments.size() != 0 && fragments.get(2) != null) {
                                            ((TabThreeFragment) fragments.get(2)).loadData(tjspList3);
                                        }

                                    }
                                    if (isLoadMore) {
                                        ((TabThreeFragment) fragments.get(2)).loadData(tjspList3);
                                    }
                                }
                                if (tjspList3.size() == 0) {
                                    ltj.setVisibility(View.GONE);
                                }
                                loadCount++;
                            } else {
                                if (isLoadMore) {
                                    TabThreeFragment tab3 = (TabThreeFragment) fragments.get(2);
                                    if (tab3 != null) {
                                        tab3.loadFinish(tjspList3);
                                    }
                                    isRequest = "2";
                                }
                                if (isRefresh) {
                                    if (fragments.size() != 0 && fragments.get(2) != null) {
                                        TabThreeFragment tab3 = (TabThreeFragment) fragments.get(2);
                                        tjspList3.clear();
                                        tab3.loadData(tjspList3);
                                    }
                                }
                                loadCount++;
                            }
                        } else {
                            loadCount++;
                            Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    //为商家推荐-arrive为3
                    case 674:
                        if ("0".equals(result.getString("result"))) {
                            if (result.has("product_list")) {
                                CommInfo commInfo4 = GsonUtil.getBean(result.toString(), CommInfo.class);
                                // Same flow for arrive "3". Index 2 holds the TabFourFragment,
                                // because fragments contains tabs one, two and four.
                                totalPage4 = Integer.parseInt(result.getString("total_pages"));
                                List<CommInfo.ProductListBean> product_list = commInfo4.getProduct_list();
                                if (product_list != null) {
                                    tjspList4.addAll(product_list);
                                    if (isRefresh) {
                                        tjspList4.clear();
                                        tjspList4.addAll(product_list);
                                        if (fragments.size() != 0 && fragments.get(2) != null) {
                                            ((TabFourFragment) fragments.get(2)).loadData(tjspList4);
                                        }

                                    }
                                    if (isLoadMore) {
                                        ((TabFourFragment) fragments.get(2)).loadData(tjspList4);
                                    }
                                }
                                if (tjspList4.size() == 0) {
                                    ltj.setVisibility(View.GONE);
                                }
                                loadCount++;
                            } else {
                                if (isLoadMore) {
                                    TabFourFragment tab4 = (TabFourFragment) fragments.get(2);
                                    if (tab4 != null) {
                                        tab4.loadFinish(tjspList4);
                                    }
                                    // Sets the mark that getCommForMain checks before sending
                                    // arrive "3".
                                    isRequest = "3";
                                }
                                if (isRefresh) {
                                    if (fragments.size() != 0 && fragments.get(2) != null) {
                                        TabFourFragment tab4 = (TabFourFragment) fragments.get(2);
                                        tjspList4.clear();
                                        tab4.loadData(tjspList4);
                                    }
                                }
                                loadCount++;
                            }
                        } else {
                            loadCount++;
                            Toast.makeText(mContext, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    //未读消息
                    case 29:
                        // Sums the five unread counters, skipping keys that are absent or "0". For
                        // example, system "3" and propertyNotice "100" give 103, which is shown as
                        // 99.
                        int sum = 0;
                        if (result.has("system") && !result.getString("system").equals("0")) {
                            sum = sum + Integer.parseInt(result.getString("system"));

                        }
                        //未读物业公告
                        if (result.has("propertyNotice") && !result.getString("propertyNotice").equals("0")) {
                            sum = sum + Integer.parseInt(result.getString("propertyNotice"));
                        }
                        //未读社工信件
                        if (result.has("legal") && !result.getString("legal").equals("0")) {
                            sum = sum + Integer.parseInt(result.getString("legal"));
                        }
                        //未读订单通知
                        if (result.has("orderNotice") && !result.getString("orderNotice").equals("0")) {
                            sum = sum + Integer.parseInt(result.getString("orderNotice"));
                        }
                        //未读投诉建议
                        if (result.has("customer") && !result.getString("customer").equals("0")) {
                            sum = sum + Integer.parseInt(result.getString("customer"));
                        }
                        // The badge shows at most 99 and is hidden at zero.
                        if (sum > 99) {
                            tv_notice_not_read.setText("99");
                            tv_notice_not_read.setVisibility(View.VISIBLE);
                        } else if (sum == 0) {
                            tv_notice_not_read.setVisibility(View.GONE);
                        } else {
                            tv_notice_not_read.setText(sum + "");
                            tv_notice_not_read.setVisibility(View.VISIBLE);
                        }
                        break;
                    //广告
                    case 27:
                        // Replaces the cache completely: old rows are deleted before the new list
                        // is saved, so initData sees only this reply's ads.
                        db.deleteAll(HomePageAdvertisingBean.class);
                        JSONArray jsonArray = result.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HomePageAdvertisingBean bean = new HomePageAdvertisingBean();
                            bean.setTitlePicPath(object.getString("titlePicPath"));
                            bean.setTitle(object.getString("title"));
                            bean.setLink(object.getString("link"));
                            db.save(bean);
                        }
                        // initData must run first, because the adapter created in initViewPager1
                        // counts mImageList.
                        initData();
                        initViewPager1();
                        break;
                    case 5:  //拼团
                        // Fresh lists every time, so a repeated reply replaces the pager contents
                        // rather than adding to them.
                        linklist2 = new ArrayList<>();
                        listmore = new ArrayList<>();
                        // Without a shoplist key, one bundled image is shown and linklist2 stays
                        // empty, so tapping it does nothing.
                        if (result.has("shoplist")) {
                            JSONArray shoplist = result.getJSONArray("shoplist");

                            linklist2.addAll(GsonUtil.getArrayList(shoplist.toString(), RecommendLinksBean.class));

                            // An empty shoplist leaves listmore empty, so the pager gets no pages.
                            if (linklist2 == null || linklist2.size() == 0) {

                            } else {

                                for (int i = 0; i < linklist2.size(); i++) {

                                    ImageView iv = new ImageView(mContext);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    listmore.add(iv);

                                    Glide.with(mContext).load(linklist2.get(i).getLogo()).placeholder(R.drawable.shouye_dianputuijian).error(R.drawable.shouye_dianputuijian).into(iv);
                                }


                            }
                        } else {
                            ImageView iv = new ImageView(mContext);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            listmore.add(iv);
                            iv.setImageResource(R.drawable.tuangou);
                        }
                        // Images and entries share indexes, which the adapter's click handler
                        // relies on.
                        viewPagerMore.setAdapter(new MainViewPagerAdapter(listmore, linklist2));
                        // Counted whether the list was full, empty or missing.
                        loadCount++;
                        break;
                    case 6: //公益
                        linklist = new ArrayList<>();
                        listactive = new ArrayList<>();
                        if (result.has("shoplist")) {
                            JSONArray shoplist = result.getJSONArray("shoplist");

                            // Entries here are parsed as MainTjShopModel.ShoplistBean, not
                            // RecommendLinksBean.
                            linklist.addAll(GsonUtil.getArrayList(shoplist.toString(), MainTjShopModel.ShoplistBean.class));


                            if (!(linklist.size() == 0)) {
                                // Swiping is off for a single charity item and on for two or more.
                                if (linklist.size() == 1) {
                                    cover.setPagingEnabled(false);
                                } else {
                                    cover.setPagingEnabled(true);
                                }
                                for (int i = 0; i < linklist.size(); i++) {
                                    // The title is set on every pass, so the last item's name
                                    // wins. A null or empty name shows the default title.
                                    String name1 = linklist.get(i).getShopname();
                                    if (name1 == null || name1.equals("")) {
                                        tvActiveTitle.setText("公益之行");
                                    } else {
                                        tvActiveTitle.setText(name1);
                                    }
                                    ImageView iv = new ImageView(mContext);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    iv.setPadding(30, 0, 0, 0);
                                    // Loaded through getContext() as a bitmap. On error it shows a
                                    // different default image than while loading.
                                    Glide.with(getContext()).load(linklist.get(i).getLogo()).asBitmap().placeholder(R.drawable.shouye_dianputuijian).error(R.drawable.square_default_diagram).into(iv);
                                    listactive.add(iv);
                                }
                            } else {
                            }
                        } else {
                            ImageView iv = new ImageView(mContext);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv.setImageResource(R.drawable.square_default_diagram);
                            listactive.add(iv);
                            cover.setPagingEnabled(false); //禁止滑动
                        }
                        // linklist is empty when the shoplist key was missing, so the single
                        // default page has no entry behind it.
                        ActivePageAdapter activePageAdapter = new ActivePageAdapter(listactive, getContext(), linklist);
                        cover.setAdapter(activePageAdapter);
                        loadCount++;
                        break;
                    case 4: //一元秒杀
                        // Same handling as group buy (code 5), using linklist3, listone and a
                        // different default image.
                        linklist3 = new ArrayList<>();
                        listone = new ArrayList<>();
                        if (result.has("shoplist")) {
                            JSONArray shoplist = result.getJSONArray("shoplist");

                            linklist3.addAll(GsonUtil.getArrayList(shoplist.toString(), RecommendLinksBean.class));

                            if (linklist3 == null || linklist3.size() == 0) {

                            } else {

                                for (int i = 0; i < linklist3.size(); i++) {

                                    ImageView iv = new ImageView(mContext);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    listone.add(iv);

                                    Glide.with(mContext).load(linklist3.get(i).getLogo()).placeholder(R.drawable.shouye_dianputuijian).error(R.drawable.shouye_dianputuijian).into(iv);
                                }


                            }
                        } else {
                            ImageView iv = new ImageView(mContext);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            listone.add(iv);
                            iv.setImageResource(R.drawable.miaosha);
                        }

                        // Same index pairing as the group buy pager.
                        viewPagerOne.setAdapter(new MainViewPagerAdapter(listone, linklist3));
                        loadCount++;
                        break;
                    case 8: //功能九宫格
                        // On success the grid and its divider are made visible again.
                        if ("0".equals(result.getString("result"))) {
                            viewLine4.setVisibility(View.VISIBLE);
                            gvList.setVisibility(View.VISIBLE);
                        }
                        loadCount++;
                        break;
                    //房屋信息
                    case 25:
                        // Lists the user's rooms. The first room whose community code equals the
                        // session's decides which page opens.
                        JSONArray array = result.getJSONArray("list");
                        isExistRoom = false;
                        if (array.length() > 0) {
                            List<RoomBean> roomBeanList = new ArrayList<>();
                            roomBeanList.addAll(GsonUtil.getArrayList(array.toString(), RoomBean.class));
                            for (RoomBean bean : roomBeanList) {
                                if (bean.getNewSmallCommunityCode().equals(mSession.getSmallCommunityCode())) {
                                    // 有房跳转
                                    Intent intent = new Intent(mContext, PropertyServiceActivity.class);
                                    if (isPay) {
                                        intent.setClass(mContext, PropertyOrderActivity.class);   //物业缴费点击
                                    } else {
                                        intent.setClass(mContext, PropertyServiceActivity.class);
                                    }
                                    isExistRoom = true;
                                    startActivity(intent);
                                    // This break leaves only the for loop, so at most one activity
                                    // starts. The switch case ends at the break further down.
                                    break;
                                }


                            }
                            // No match in a non-empty list shows the same message as an empty
                            // list.
                            if (!isExistRoom) {
                                ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                            }
                        } else {
                            ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A failed result still finishes its section. Each single section and each product
                // category adds one, and the shop request adds three for the fan-out that will
                // never happen.
                if (code == 4 || code == 5 || code == 6 || code == 8 || code == 67 || code == 672 || code == 674) {
                    loadCount++;
                } else if (code == 75) {
                    loadCount += 3;
                }
                // Result "2" shows the not-resident message, whatever the code.
                if (result.getString("result").equals("2")) {
                    ToastUtils.showToast(mContext, "对不起！您未入住，暂无权限使用此功能");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every reply, successful or not, before the completion check.
        dismissdialog();
        // The check is exactly 7, not at least 7. Later replies push loadCount past 7 and skip
        // this block until pull-to-refresh resets it.
        if (loadCount == 7) {
            // Cleared so the tabs are not added twice when the block runs again after a refresh.
            fragments.clear();
            pullRefresh.setRefreshing(false);
            this.rlLoading.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
            if (!isShowShop) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                // newInstance runs only when no instance is known from an earlier completion or a
                // FragmentBean event. Otherwise the existing tab is reused along with its own
                // data.
                if (tabOneFragment == null) {
                    tabOneFragment = TabOneFragment.newInstance(tjspList, shopid1, totalPage1);
                }
                if (tabTwoFragment == null) {
                    tabTwoFragment = TabTwoFragment.newInstance(tjspList2, shopid1, totalPage2);
                }
                if (tabFourFragment == null) {
                    tabFourFragment = TabFourFragment.newInstance(tjspList4, shopid1, totalPage4);
                }
                // Each tab is handed the pager before being added to the adapter list.
                tabOneFragment.SecurityInfoFragment(viewPager);
                tabTwoFragment.SecurityInfoFragment(viewPager);
                tabFourFragment.SecurityInfoFragment(viewPager);
                fragments.add(tabOneFragment);
                fragments.add(tabTwoFragment);
                fragments.add(tabFourFragment);
                // A new adapter over the rebuilt list is set on every completion, and
                // setupWithViewPager then rebuilds the tabs from it.
                MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), mContext, fragments);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);    //FIXED主要用于固定标签项，MODE_SCROLLABLE主要用于显示多个标签
                viewPager.setAdapter(myFragmentAdapter);
                tabLayout.setupWithViewPager(viewPager);    //TabLayout的数据是由ViewPager的适配器提供的。你只需要调用setupWithViewPager来关联TabLayout和ViewPager。
            }


        }

    }

    /**
     * Failure counterpart of requestSuccess. It counts failed sections toward 7 by its own
     * per-code rules, shows an error toast, and ends in the same completion block.
     */
    @Override
    public void requestError(VolleyError error, int code) {
        // Errors on the room, ads and unread requests, and on code 62, never count, because those
        // are not among the seven tracked sections.
        if (code != 25 && code != 27 && code != 29 && code != 62) {
            loadCount++;
        }
        showErrortoast();
        switch (code) {
            case 62:
                break;
            case 67:
                break;
            case 75:
                // A shop request error adds three in total, one above and two here, covering the
                // product requests that will not be sent.
                loadCount++;
                loadCount++;
                break;
            case 80:
                // Without the switch reply no section request starts, so the counter jumps
                // straight to 7 to end loading.
                loadCount = 7;
                break;
            default:
                break;
        }
        // Same completion as in requestSuccess, except that the adapter is set only when the pager
        // has none, so an existing tab setup stays in place.
        if (loadCount == 7) {
            fragments.clear();
            pullRefresh.setRefreshing(false);
            this.rlLoading.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
            if (!isShowShop) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                if (tabOneFragment == null) {
                    tabOneFragment = TabOneFragment.newInstance(tjspList, shopid1, totalPage1);
                }
                if (tabTwoFragment == null) {
                    tabTwoFragment = TabTwoFragment.newInstance(tjspList2, shopid1, totalPage2);
                }
                if (tabFourFragment == null) {
                    tabFourFragment = TabFourFragment.newInstance(tjspList4, shopid1, totalPage4);

                }
                tabOneFragment.SecurityInfoFragment(viewPager);
                tabTwoFragment.SecurityInfoFragment(viewPager);
                tabFourFragment.SecurityInfoFragment(viewPager);
                fragments.add(tabOneFragment);
                fragments.add(tabTwoFragment);
                fragments.add(tabFourFragment);
                MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager(), mContext, fragments);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);    //FIXED主要用于固定标签项，MODE_SCROLLABLE主要用于显示多个标签
                if (viewPager.getAdapter() == null) {
                    viewPager.setAdapter(myFragmentAdapter);
                    tabLayout.setupWithViewPager(viewPager);  //TabLayout的数据是由ViewPager的适配器提供的。你只需要调用setupWithViewPager来关联TabLayout和ViewPager。
                }


            }


        }


    }

    // 一元秒杀和拼团
    private ViewPager viewPagerOne;
    /**
     * The seckill and group buy pagers. They are bound in initUI like the other views.
     */
    private ViewPager viewPagerMore;
    private RelativeLayout rlHead5;  //公益

    /**
     * 图片轮播viewpager的适配器
     */
    private class MainViewPagerAdapter extends PagerAdapter {
        /**
         * The pages are pre-built image views. There is one per entry in listData when a shoplist
         * arrived, or a single default image with empty listData.
         */
        private List<ImageView> lists;
        private List<RecommendLinksBean> listData;

        public MainViewPagerAdapter(List<ImageView> lists1, List<RecommendLinksBean> listData) {
            this.lists = lists1;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The same ImageView is added back in instantiateItem, so
            // views are reused rather than recreated.
            container.removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int finalPosition) {
            // An empty list returns null. getCount is 0 in that case, so the pager does not ask
            // for pages.
            if (lists.size() > 0) {
                ImageView item = lists.get(finalPosition);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap opens the link page only when listData has an entry at this
                        // position with a non-empty url. The default image has no entry.
                        if (listData.size() > 0) {
                            if (listData.get(finalPosition) == null) {

                            } else if ((listData.get(finalPosition).getUrl() == null) || listData.get(finalPosition).getUrl().equals("")) {
                            } else {
                                Intent intent = new Intent(mContext, LinksActivity.class);
                                intent.putExtra("name", listData.get(finalPosition).getUrl_name());
                                intent.putExtra("url", listData.get(finalPosition).getUrl());
                                intent.putExtra("photo", listData.get(finalPosition).getLogo());
                                mContext.startActivity(intent);
                            }
                        }

                    }
                });
                // The view is attached directly and returned as the page key, which
                // isViewFromObject compares by identity.
                container.addView(item);
                return item;
            }
            return null;
        }
    }


    /**
     * Grid adapter over the fixed ListBean list. Each cell shows the entry's drawable and its
     * label.
     */
    class MyBaseAdapter extends BaseAdapter {
        private List<ListBean> listBeans;

        public MyBaseAdapter(List<ListBean> list) {
            this.listBeans = list;
        }

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, without reusing convertView, for the fixed set
            // of entries.
            View view = View.inflate(mContext, R.layout.main_gv_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_main);
            imageView.setImageResource(listBeans.get(position).getRefences());
            TextView tvMain = (TextView) view.findViewById(R.id.tv_main);
            tvMain.setText(listBeans.get(position).getStr());
            return view;
        }
    }


    /**
     * 广告轮播的数据适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            // Until the first ads reply, initViewPager1 has not run, so this adapter is not
            // attached yet.
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page. The image view stays in mImageList and is added back when
            // the page is instantiated again.
            container.removeView(mImageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int finalPosition) {
            if (mImageList.size() > 0) {
                ImageView item = mImageList.get(finalPosition);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the link page only for ads that carry a link. The bundled fallback
                        // picture has none, so tapping it does nothing.
                        if (list_adv.get(finalPosition).get("link") != null && !list_adv.get(finalPosition).get("link").equals("")) {
                            Intent intent = new Intent(mContext, LinksActivity.class);
                            intent.putExtra("name", (String) list_adv.get(finalPosition).get("title"));
                            intent.putExtra("url", (String) list_adv.get(finalPosition).get("link"));
                            intent.putExtra("photo", (String) list_adv.get(finalPosition).get("titlePicPath"));
                            mContext.startActivity(intent);
                        }
                    }
                });
                container.addView(item);
                return item;
            }
            return null;
        }
    }

    /**
     * Carousel timer body, run on the executor thread. It only advances currentItem and leaves the
     * page change to mHandler on the main thread.
     */
    private class ViewPageTask implements Runnable {

        @Override
        public void run() {
            // 广告还没加载时跳过，避免异常导致定时任务终止
            if (mImageList == null || mImageList.size() == 0) {
                return;
            }
            // Wraps at the end. For example, with 3 ads, item 2 goes back to 0.
            currentItem = (currentItem + 1) % mImageList.size();

            // Views are not touched from the executor thread; the message is handled by mHandler.
            mHandler.sendEmptyMessage(0);}

    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores the message content and always jumps to the latest currentItem.
            mViewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Binds one charity entry from linklist to a row: it sets the name and the logo, with a
     * default image, and adds a click that opens the link page with the name, url, logo and note.
     */
    public void linkDispose(TextView name, final RoundedImageView logo, final RelativeLayout content, final int position) {
        name.setText(linklist.get(position).getUrl_name());
        PictureHelper.setImageView(getActivity(), linklist.get(position).getLogo(), logo, R.drawable.shouye_faxianhaowu);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LinksActivity.class);
                intent.putExtra("name", linklist.get(position).getUrl_name());
                intent.putExtra("url", linklist.get(position).getUrl());
                intent.putExtra("photo", linklist.get(position).getLogo());
                intent.putExtra("note", linklist.get(position).getNote());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a product query for one shop and one arrive value. It sends the query under code 67
     * for "0", 672 for "1" and 674 for "3"; any other arrive value sends nothing.
     */
    private void getCommForMain(String shopCode, String arrive) {
        JSONObjectUtil jsonUtil = new JSONObjectUtil();
        try {

            jsonUtil.put("shopCode", shopCode);
            jsonUtil.put("sort", "1");
            jsonUtil.put("search_type", "2");
            jsonUtil.put("keywords", "");
            jsonUtil.put("phone", mSession.getRegisterMobile());
            jsonUtil.put("arrive", arrive);

            // A category marked in isRequest is skipped before its page number changes, so the
            // counter does not move past the last page.
            if (arrive.equals("0")) {
                if (isRequest.equals("0")) {
                    return;
                }
                // Example: right after a refresh pageone is 0, so this request sends page "1" and
                // the next load more sends "2".
                pageone = pageone + 1;
                jsonUtil.put("page", pageone + "");
                WizardAPI.getComm(mContext, jsonUtil, 67, this);
            }
            if (arrive.equals("1")) {
                if (isRequest.equals("1")) {
                    return;
                }
                pagetwo = pagetwo + 1;
                jsonUtil.put("page", pagetwo + "");
                WizardAPI.getComm(mContext, jsonUtil, 672, this);
            }
            if (arrive.equals("3")) {
                if (isRequest.equals("3")) {
                    return;
                }
                pagefour = pagefour + 1;
                jsonUtil.put("page", pagefour + "");
                WizardAPI.getComm(mContext, jsonUtil, 674, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the header and "more" taps registered in initUI. Every branch uses the single Intent
     * created here.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_notification:
                // Without a login, the user is sent to the login page in visitor mode instead.
                if (islogined()) {
                    intent.setClass(getActivity(), AllMessageCenterActivity.class);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    intent.setClass(mContext, UserLoginActivity.class);
                    intent.putExtra("Visitor", "visitor");
                }
                startActivity(intent);
                break;
            case R.id.rl_nearby:
                intent.setClass(mContext, NewNearByMainActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_property:
                if (islogined()) {
                    // Same room check as grid positions 0 and 1, but isPay keeps whatever the last
                    // grid tap set.
                    WizardAPI.getPropertyData(mContext, mSession.getUserId(), this);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.tips_please_login), Toast.LENGTH_SHORT).show();
                    intent.setClass(mContext, UserLoginActivity.class);
                    intent.putExtra("Visitor", "visitor");
                    startActivity(intent);
                }
                break;
            case R.id.ll_title:
                intent.setClass(mContext, ChooseCityActivity.class);
                intent.putExtra("propertyMode", "property_switch");
                startActivity(intent);

                break;
            case R.id.tv_select_more:
                intent.setClass(mContext, NewWebViewActivity.class);
                intent.putExtra("name", "更多");
                // Reuses the charity address at index 1.
                intent.putExtra("webUrl", webUrl[1]);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top, or above it, the header returns to its resting colors and icons, and
        // tabLayout is removed from main_header_bar.
        if (y <= 0) {
            main_header_bar.setBackgroundColor(getResources().getColor(R.color.main_header_color));
            statusBarColor.setBackgroundColor(getResources().getColor(R.color.main_header_color));
            iv_notification.setImageResource(R.drawable.shouye_xiaoxi);
            iv_right.setImageResource(R.drawable.shouye_sousuo);
            img_home_pulldown.setImageResource(R.drawable.shouye_jiantou);
            tv_title.setTextColor(getResources().getColor(R.color.white));
            main_header_bar.removeView(tabLayout);
        } else if (y > 0 && y <= height) {
            // Alpha grows linearly with the scroll offset. For example, height 400 and y 100 give
            // 0.25, which becomes alpha 63 after the int cast. Only the background colors change
            // in this band, and the icons keep whichever set was last applied.
            float a = (float) y / height;
            float i = a * 255;
            main_header_bar.setBackgroundColor(Color.argb((int) i, 254, 206, 62));
            statusBarColor.setBackgroundColor(Color.argb((int) i, 254, 206, 62));
        } else {
            main_header_bar.setBackgroundColor(getResources().getColor(R.color.theme_color));
            statusBarColor.setBackgroundColor(getResources().getColor(R.color.theme_color));
            iv_notification.setImageResource(R.drawable.ic_notification);
            iv_right.setImageResource(R.drawable.img_search);
            img_home_pulldown.setImageResource(R.drawable.shouye_jiantou2);
            tv_title.setTextColor(getResources().getColor(R.color.Navigate_title));
        }

    }

    /**
     * 切换了房屋
     */
    public void roomChoiceChange() {
        // height is cleared, so until it is set again any scroll below the top shows the fully
        // themed header.
        height = 0;
        tv_title.setText(mSession.getSmallCommunityName());
        // Reloads from the switch request without resetting loadCount, the page counters or
        // isRequest.
        switchRequest();
    }

}
