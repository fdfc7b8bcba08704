/*
 * Drives the account tab shown inside RefactorMainActivity. It inflates the layout, lets
 * ButterKnife fill the annotated view fields, builds the four-column grid of tiles and asks the
 * server for the user's points total. Taps on the order, profile, points, group-buy, service and
 * settings views go through onViewClick, and grid taps go through the adapter listener set in
 * initRecy; most branches first check islogined() and otherwise call showtips(). The points reply
 * comes back through the VolleyBaseFragment callback requestSuccess and is written into
 * integralNum, whose text the points tap then passes on. The shortcut popup leads to
 * installShortCut, which sends a launcher broadcast pointing a home-screen icon at a custom
 * action.
 */
package com.syralio.ling.abrefactor.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abaccredit.AnthorizationChoicePropertyActivity;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.systemsetting.activity.AboutUsActivity;
import com.syralio.ling.invitation.activity.ApplyAuthorizationActivity;
import com.syralio.ling.invitation.activity.MyInviationMainActivity2;
import com.syralio.ling.abmine.PersonSettingsActivity;
import com.syralio.ling.abmine.YunUtils;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abrefactor.bean.SumIntegralBean;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.activitys.ShdzActivity;
import com.syralio.ling.find.activitys.ShoppingCartActivity_2;
import com.syralio.ling.groupbuy.GroupBuyActivity;
import com.syralio.ling.groupbuy.adapter.MineFragmentUtilAdapter;
import com.syralio.ling.integration.activity.MyIntegralActivity;
import com.syralio.ling.order.NewOrderServiceActivity;
import com.syralio.ling.order.NewOrderTypeActivity;
import com.syralio.ling.systemsetting.activity.MyEditorActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.view.CircleImageView;

import org.json.JSONObject;

/**
 * "我的"页面
 */
public class NewMineFragment extends VolleyBaseFragment{

    /**
     * Host activity, cast in onCreateView; the customer-service tap calls into it, so a host of
     * any other type makes that cast throw ClassCastException.
     */
    private RefactorMainActivity parents;
    private static String TAG = "==== MineFragment";
    Unbinder bind;
    /**
     * A new window is built on each showShortCut call; the two button listeners dismiss whichever
     * instance is stored here, which is the latest one shown.
     */
    private PopupWindow shortCutPopWindow;
    @BindView(R.id.mine_setting)
    ImageView mineSetting;
    @BindView(R.id.my_image)
    CircleImageView myImage;
    @BindView(R.id.my_name)
    TextView myName;
    @BindView(R.id.ll_mymessage)
    LinearLayout llMymessage;
    @BindView(R.id.mine_order)
    LinearLayout mineOrder;
    @BindView(R.id.mine_dfk)
    TextView mineDfk;
    @BindView(R.id.mine_dfh)
    TextView mineDfh;
    @BindView(R.id.mine_dsh)
    TextView mineDsh;
    @BindView(R.id.mine_ywc)
    TextView mineYwc;
    @BindView(R.id.mine_shouhou)
    TextView mineShouhou;
    @BindView(R.id.jifen)
    RelativeLayout jifen;
    @BindView(R.id.integralNum)
    TextView integralNum;
    @BindView(R.id.pintuan)
    RelativeLayout pintuan;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.kefu)
    RelativeLayout kefu;
    @BindView(R.id.scroll)
    ScrollView scroll;

    /**
     * Request code sent with the contacts permission request in grid case 3, so a permission
     * result for this request carries this value.
     */
    private static final int YUN_PHONE_CODE = 11120;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself; binding must
        // come before initRecy, which reads recyclerView.
        View root = inflater.inflate(R.layout.fragment_mine_zq, container, false);
        bind = ButterKnife.bind(this, root);
        parents = (RefactorMainActivity) getActivity();
        initData();
        initRecy();
        return root;
    }

    /**
     * Asks for the points total with the registered mobile, the fixed argument "1" and the
     * community code, passing this fragment as the callback so the reply reaches requestSuccess.
     * Called from onCreateView and again on every onResume, so the figure is fetched anew each
     * time the tab returns.
     */
    private void initData() {
        WizardAPI.getIntegralSum(mContext,mSession.getRegisterMobile(),"1",mSession.getSmallCommunityCode(),this);//获取积分总和
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets to the same fixed offset used in onStart and setUserVisibleHint, so the page
        // reopens at one position.
        scroll.scrollTo(0,20);
        // Name and avatar are refreshed only when a user id is stored; with no id the views keep
        // what they showed before. Glide shows ic_head if the avatar load fails.
        if(!TextUtils.isEmpty(mSession.getUserId())){
            myName.setText(mSession.getNickOrMobile());
            Glide.with(getActivity()).load(mSession.getSmallHeadPicPath()).error(R.drawable.ic_head).into(myImage);
        }
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible resets the scroll; hiding the tab leaves it where it is.
        if (isVisibleToUser)
        {
            scroll.scrollTo(0,20);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        scroll.scrollTo(0,20);
    }

    @OnClick({R.id.mine_order, R.id.mine_dfk, R.id.mine_dfh, R.id.mine_dsh, R.id.mine_ywc,R.id.mine_shouhou,  R.id.ll_mymessage, R.id.jifen, R.id.kefu, R.id.pintuan, R.id.mine_setting})
    public void onViewClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.mine_order://查看所有订单
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "查看所有订单");
                    intent.putExtra("orderStatus", "all");
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.mine_dfk://待付款
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待付款");
                    intent.putExtra("orderStatus", "1");
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.mine_dfh://待发货
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待发货");
                    intent.putExtra("orderStatus", "2");
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.mine_dsh://待收货
                if (islogined()){
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待收货");
                    intent.putExtra("orderStatus", "3");
                    startActivity(intent);
                }
                else
                    showtips();
                break;
            case R.id.mine_ywc://已完成
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "已完成");
                    intent.putExtra("orderStatus", "4");
                    startActivity(intent);
                }else
                    showtips();
                break;
            case R.id.mine_shouhou://售后
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderServiceActivity.class);
                    intent.putExtra("orderType", "售后");
                    intent.putExtra("orderStatus", "all");
                    startActivity(intent);
                }else
                    showtips();
                break;
            case R.id.ll_mymessage://个人信息
                if (islogined()) {
                    intent.setClass(getActivity(), MyEditorActivity.class);
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.jifen://积分
                if (islogined()) {
                    intent.setClass(getActivity(), MyIntegralActivity.class);//积分跳转
                    // Sends whatever integralNum currently shows, so before the points reply
                    // arrives this is the layout's initial text.
                    intent.putExtra("sumIntegral", integralNum.getText().toString());
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.pintuan:
                if (islogined()) {
                    intent.setClass(getActivity(), GroupBuyActivity.class);
                    startActivity(intent);
                } else
                    showtips();
                break;
            case R.id.kefu:
                // Customer service has no login check and is handed to the host activity.
                parents.showCustomerPopWindow();
                break;
            case R.id.mine_setting:
                if (islogined()) {
                    intent.setClass(getActivity(), PersonSettingsActivity.class);
                    startActivityForResult(intent, 2);
                } else
                    showtips();
                break;
        }
    }

    //显示创建快捷方式窗口
    private void showShortCut() {
        // Reuses the exit-dialog layout and rewrites its texts: yes_exit becomes the
        // go-to-settings button and not_exit the create button. Each button acts first and then
        // dismisses the popup.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.exit_popupwindow, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_msg = contentView.findViewById(R.id.tv_msg);
        TextView yes_exit = contentView.findViewById(R.id.yes_exit);
        TextView not_exit = contentView.findViewById(R.id.not_exit);
        tv_title.setVisibility(View.VISIBLE);
        tv_msg.setText("创建开门快捷方式，需要开启应用的桌面快捷方式权限");
        yes_exit.setText("去设置");
        not_exit.setText("创建");
        yes_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppDetailSettingIntent(mContext);
                shortCutPopWindow.dismiss();
            }
        });
        not_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installShortCut();
                shortCutPopWindow.dismiss();
            }
        });

        // Width is a fixed 800 pixels and height wraps the content; the background drawable is
        // what lets setOutsideTouchable dismiss the window on tap outside on older platform
        // versions.
        shortCutPopWindow = new  PopupWindow(contentView,
                800, ViewGroup.LayoutParams.WRAP_CONTENT);
        shortCutPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.popwindowbg));
        //使其聚集
        shortCutPopWindow.setFocusable(true);
        //设置允许在外点击消失
        shortCutPopWindow.setOutsideTouchable(true);
        shortCutPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        //显示的位置为:屏幕的宽度和高度居中
        shortCutPopWindow.showAtLocation(scroll, Gravity.CENTER,0,0);
    }
    /**
     * 系统设置页面
     * @param context
     */
    private void getAppDetailSettingIntent(Context context) {
        // Opens the top-level system Settings screen through ACTION_SETTINGS rather than this
        // app's detail page, so the user must find the shortcut permission from there.
        Intent  localIntent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(localIntent);
    }

    //创建桌面快捷方式
    private void installShortCut() {
        // Builds the icon resource against mContext's package, then wraps the door-opening intent
        // inside an install-shortcut intent under the name "开门".
        Intent.ShortcutIconResource mShortcutIconRes = Intent.ShortcutIconResource.fromContext(
                mContext, R.drawable.icon_shortcut);//自定义快捷方式图标

        Intent    mExistIntent = new Intent();

        // The shortcut fires this action with extra shortcut=opendoor. Whatever handles
        // "com.syralio.ling.SHORTCUT" must recognise that pair.
        mExistIntent.setAction("com.syralio.ling.SHORTCUT");
        mExistIntent.putExtra("shortcut", "opendoor");
        Intent mInstallIntent = new Intent();
        //这个动作 一个是类似 删除、创建
        //这里输入的是创建
        mInstallIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式的资源 这个是自定义的 一个 Parcelable 直接使用
        mInstallIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, mShortcutIconRes);
        mInstallIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "开门");
        mInstallIntent.putExtra("duplicate", false);//不允许重复创建
         //这个就是删除、创建直接使用 一个 Parcelable
        mInstallIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mExistIntent);


        // The broadcast returns at once with no result; whether an icon appears is up to the
        // launcher that receives it.
        mContext.sendBroadcast(mInstallIntent);
    }
    /**
     * Shows the adapter's tiles four per row. Nested scrolling is off so the grid moves with the
     * outer ScrollView rather than on its own, and focusable is false so the grid does not take
     * focus and make the ScrollView jump to it. Positions map to actions in the switch below, so
     * reordering the adapter's items changes what each tile does.
     */
    private void initRecy(){
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        MineFragmentUtilAdapter adapter = new MineFragmentUtilAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        adapter.setmOnItemClickListener(new MineFragmentUtilAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Any position the adapter adds beyond 7 falls to default.
                switch (position){

                    case 0://购物车
                        if (islogined()) {
                            intent.setClass(getActivity(), ShoppingCartActivity_2.class);
                            startActivity(intent);
                        } else
                            showtips();
                        break;
                    // Unlike the other tiles, a logged-out tap here opens UserLoginActivity and
                    // finishes the host activity instead of showing the tip.
                    case 1://收货地址
                        if (islogined()) {
                            intent.setClass(getActivity(), ShdzActivity.class);
                        } else {
                            intent.setClass(getActivity(), UserLoginActivity.class);
                            getActivity().finish();
                        }
                        startActivity(intent);
                        break;
                    case 2://邀请
                        if (islogined()) {
                            intent.setClass(getActivity(), MyInviationMainActivity2.class);
                            startActivity(intent);
                        } else
                            showtips();
                        break;
                    case 3:
                        // Both contacts permissions must already be granted. If they are, a
                        // non-empty registered mobile also starts YunUtils' heartbeat with the SIP
                        // number and community code before its settings open; otherwise the
                        // request goes out through this fragment with YUN_PHONE_CODE.
                        if (islogined()) {//登录状态，先检查权限
                            if (RequestPermissionUtils.checkPermission(NewMineFragment.this.getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})){
                                if(!AbStrUtil.isEmpty(mSession.getRegisterMobile()))
                                    YunUtils.startHeartbeat(NewMineFragment.this.getContext(),mSession.getSipNumber(),mSession.getSmallCommunityCode());
                                YunUtils.toYunSettings(getActivity());
                            }else{
                                RequestPermissionUtils.requestFPermission(NewMineFragment.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, YUN_PHONE_CODE);
                            }
                        } else
                            showtips();
                        break;
                    case 4://app授权
                        if (islogined()) {
                            intent.setClass(getActivity(), ApplyAuthorizationActivity.class);
                            startActivity(intent);
                        } else
                            showtips();
                        break;
                    case 5://房间授权
                        if (islogined()){
                            // A room code that is neither null nor empty counts as moved in;
                            // otherwise a toast refuses. Case 6 applies the same check before
                            // offering the shortcut popup.
                            if(Session.get(getActivity()).getRoomCode()!=null&&!Session.get(getActivity()).getRoomCode().equals("")) {
                                intent.setClass(getActivity(), AnthorizationChoicePropertyActivity.class);
                                startActivity(intent);
                            }else {
                                ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                            }

                        }else {
                            showtips();
                        }
                        break;
                    case 6://添加快捷开门方式
                        if (islogined()){
                            if(Session.get(getActivity()).getRoomCode()!=null&&!Session.get(getActivity()).getRoomCode().equals("")) {
                                showShortCut();
                            }else {
                                ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                            }

                        }else {
                            showtips();
                        }
                        break;
                    case 7://关于我们
                        // About-us is open to everyone, with no login check.
                        Intent lingSengntent = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(lingSengntent);
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * Base handling runs first. Only type 78 is acted on: when result is the string "0", Gson maps
     * the whole reply onto SumIntegralBean and its points string is shown; any other result leaves
     * the previous figure in place. A missing result key makes getString throw JSONException,
     * which is caught and printed, as is any Gson parse failure.
     */
    @Override
    public void requestSuccess(JSONObject jsonobject, int type) {
        super.requestSuccess(jsonobject, type);
        try {
            switch (type) {
                case 78:
                    if ("0".equals(jsonobject.getString("result"))) {
                        Gson gson = new Gson();
                        SumIntegralBean sumIntegralBean = gson.fromJson(jsonobject.toString(), SumIntegralBean.class);
                        String sum = sumIntegralBean.getPoints();
                        integralNum.setText(sum);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void requestError(VolleyError error, int type) {
        super.requestError(error, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView binds them again.
        bind.unbind();

    }
}
