/*
 * Renders the user's personal page: it inflates the layout, binds its widgets to itself as click
 * listener, and asks WizardAPI for the user's point total with this fragment as callback.
 * Responses come back through requestSuccess, which switches on the request code and either
 * updates the points label or the online flag. Taps check the session for login and, for some
 * features, a room code, then open the matching screen with extras or show a tip. The
 * cloud-intercom entry needs contacts permissions, and the grant path ends in
 * onRequestPermissionsResult. The door-shortcut entry shows a popup that either opens settings or
 * broadcasts a launcher install-shortcut request.
 */
package com.syralio.ling.abrefactor.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.syralio.ling.abmine.PersonSettingsActivity;
import com.syralio.ling.abmine.YunUtils;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abrefactor.bean.SumIntegralBean;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.activitys.ShdzActivity;
import com.syralio.ling.find.activitys.ShoppingCartActivity_2;
import com.syralio.ling.integration.activity.MyIntegralActivity;
import com.syralio.ling.order.NewOrderServiceActivity;
import com.syralio.ling.order.NewOrderTypeActivity;
import com.syralio.ling.systemsetting.activity.MyEditorActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.view.CircleImageView;
import com.syralio.ling.wallet.MyWalletActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the fragment registers itself as the listener and as the request callback, onClick,
 * requestSuccess and requestError are the only places where taps and network results are routed.
 */
public class MineFragment extends VolleyBaseFragment {
    private static String TAG = "==== MineFragment";
    private TextView dfkOrder, dfhOrder, dshOrder, ywcOrder, shOrder, mineWallet,
            integeralSum,mine_cart,shdz;
    private CircleImageView myImage;
    private TextView myName;
    private ImageView mySetting;
    private TextView cloudconnect, openDoorShortCut,apply_property;

    private View view;

    /**
     * Set only by the code-64 branch of requestSuccess: true when the response's result is "0",
     * false for any other value, and left unchanged if the response has no readable result.
     */
    private boolean isOnLine = false;
    private AlertDialog dialog;
    /**
     * A new popup is built on every showShortCut call and stored here; its button listeners
     * dismiss through this field, so they act on the popup shown most recently.
     */
    private PopupWindow shortCutPopWindow, shortCutPopWindow2;
    private LinearLayout allOrder, mineIntegral, myMessage;
    private RefactorMainActivity parents;
    private TextView accreditOpen, customerService, aboutUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initView runs, because initView looks up every widget
        // inside this view.
        view = inflater.inflate(R.layout.ab_fragment_mine, container, false);
        // The host must be a RefactorMainActivity or this cast throws; parents is later used to
        // show the customer-service popup and as the context of a toast.
        parents = (RefactorMainActivity) getActivity();
        initView();
        // On first display onResume follows this method, so the points request is sent from both
        // places.
        initData();
        isOnLine();
        return view;
    }

    private void initData() {
        // The request is sent with the registered mobile, the literal "1" and the community code;
        // the reply arrives in this fragment's requestSuccess.
        WizardAPI.getIntegralSum(mContext, mSession.getRegisterMobile(), "1", mSession.getSmallCommunityCode(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnLine();
        // Name and avatar are only refreshed when a user id is present; otherwise the widgets keep
        // whatever they showed before.
        if (!TextUtils.isEmpty(mSession.getUserId())) {
            myName.setText(mSession.getNickOrMobile());
            // If the avatar path cannot be loaded, Glide shows ic_head instead.
            Glide.with(getActivity())
                    .load(mSession.getSmallHeadPicPath())
                    .error(R.drawable.ic_head)
                    .into(myImage);
        }
        // Re-requesting on every resume keeps the points label current after the user comes back
        // from other screens.
        initData();
    }

    /**
     * Every id must exist in ab_fragment_mine or the following calls throw. The avatar, name and
     * points label get no listener and only display data.
     */
    private void initView() {
        allOrder = (LinearLayout) view.findViewById(R.id.mine_order);
        allOrder.setOnClickListener(this);
        dfkOrder = (TextView) view.findViewById(R.id.mine_dfk);
        dfkOrder.setOnClickListener(this);
        dfhOrder = (TextView) view.findViewById(R.id.mine_dfh);
        dfhOrder.setOnClickListener(this);
        dshOrder = (TextView) view.findViewById(R.id.mine_dsh);
        dshOrder.setOnClickListener(this);
        ywcOrder = (TextView) view.findViewById(R.id.mine_ywc);
        ywcOrder.setOnClickListener(this);
        shOrder = (TextView) view.findViewById(R.id.mine_shouhou);
        shOrder.setOnClickListener(this);

        mineWallet = (TextView) view.findViewById(R.id.mine_wallet);
        mineWallet.setOnClickListener(this);
        mineIntegral = (LinearLayout) view.findViewById(R.id.mine_integral);
        mineIntegral.setOnClickListener(this);
        integeralSum = (TextView) view.findViewById(R.id.integral_sum);

        mine_cart = (TextView) view.findViewById(R.id.mine_cart);
        shdz = (TextView) view.findViewById(R.id.mine_shipping_address);
        mine_cart.setOnClickListener(this);
        shdz.setOnClickListener(this);
        openDoorShortCut = (TextView) view.findViewById(R.id.mine_opendoor_shortcut);
        cloudconnect = (TextView) view.findViewById(R.id.mine_cloud_connect);
        cloudconnect.setOnClickListener(this);
        myImage = (CircleImageView) view.findViewById(R.id.my_image);

        myName = (TextView) view.findViewById(R.id.my_name);
        myMessage = (LinearLayout) view.findViewById(R.id.ll_mymessage);
        myMessage.setOnClickListener(this);
        mySetting = (ImageView) view.findViewById(R.id.mine_setting);

        accreditOpen = (TextView) view.findViewById(R.id.mine_accredit);
        customerService = (TextView) view.findViewById(R.id.mine_customer_service);
        aboutUs = (TextView) view.findViewById(R.id.mine_about_us);
        apply_property= (TextView) view.findViewById(R.id.apply_property);

        apply_property.setOnClickListener(this);
        accreditOpen.setOnClickListener(this);
        mySetting.setOnClickListener(this);
        customerService.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        openDoorShortCut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; only the branches that call setClass on it start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.apply_property:
                // Most cases follow this pattern: start the screen when logged in, otherwise show
                // the login tip. Customer service and about-us skip the check.
                if (islogined()){
                    intent.setClass(getActivity(), ApplyAuthorizationActivity.class);
                    startActivity(intent);
                }else{
                    showtips();
                }
                break;
            case R.id.ll_mymessage:

                if (islogined()) {
                    intent.setClass(getActivity(), MyEditorActivity.class);
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_setting:
                if (islogined()) {
                    intent.setClass(getActivity(), PersonSettingsActivity.class);
                    // Started with request code 2; onActivityResult here only handles 11111, so
                    // this result is passed to super alone.
                    startActivityForResult(intent, 2);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_accredit:
                if (islogined()) {
                    // Authorization needs both a login and a non-null, non-empty room code;
                    // without a room code a toast says the user has not moved in and cannot use
                    // the feature.
                    if (Session.get(getActivity()).getRoomCode() != null
                            && !Session.get(getActivity()).getRoomCode().equals("")) {
                        intent.setClass(getActivity(),AnthorizationChoicePropertyActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                    }
                } else {
                    showtips();
                }
                break;
            case R.id.mine_customer_service:
                // Delegates to the host activity; parents is assigned in onCreateView before any
                // click can arrive.
                parents.showCustomerPopWindow();
                break;
            case R.id.mine_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.mine_opendoor_shortcut:
                if (islogined()) {
                    if (Session.get(getActivity()).getRoomCode() != null
                            && !Session.get(getActivity()).getRoomCode().equals("")) {
                        showShortCut();
                    } else {
                        ToastUtils.showToast(getActivity(), "对不起！您未入住，暂无权限使用此功能");
                    }
                } else {
                    showtips();
                }
                break;
            // Every order entry opens NewOrderTypeActivity with a title in orderType and a filter
            // in orderStatus: "all" for the full list, and "1" to "4" for the four status tabs.
            // For example, mine_dsh sends "3" with its own title.
            case R.id.mine_order:
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "查看所有订单");
                    intent.putExtra("orderStatus", "all");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_dfk:
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待付款");
                    intent.putExtra("orderStatus", "1");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_dfh:
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待发货");
                    intent.putExtra("orderStatus", "2");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_dsh:
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "待收货");
                    intent.putExtra("orderStatus", "3");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_ywc:
                if (islogined()) {
                    intent.setClass(getActivity(), NewOrderTypeActivity.class);
                    intent.putExtra("orderType", "已完成");
                    intent.putExtra("orderStatus", "4");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_shouhou:
                if (islogined()) {
                    // After-sales opens a different screen but uses the same extras, with status
                    // "all".
                    intent.setClass(getActivity(), NewOrderServiceActivity.class);
                    intent.putExtra("orderType", "售后");
                    intent.putExtra("orderStatus", "all");
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_wallet:
                if (islogined()) {
                    intent.setClass(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_integral:
                if (islogined()) {
                    intent.setClass(getActivity(), MyIntegralActivity.class);
                    // Passes the text currently shown, which is the last points value set by
                    // requestSuccess, or the layout's default if no successful reply has arrived
                    // yet.
                    intent.putExtra("sumIntegral", integeralSum.getText().toString());
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            case R.id.mine_cart:
                if (islogined()) {
                    intent.setClass(getActivity(), ShoppingCartActivity_2.class);
                    startActivity(intent);
                } else {
                    showtips();
                }
                break;
            // Unlike the other entries, a logged-out user is sent straight to the login screen and
            // the host activity is finished; startActivity below runs for both branches.
            case R.id.mine_shipping_address:
                if (islogined()) {
                    intent.setClass(getActivity(), ShdzActivity.class);
                } else {
                    intent.setClass(getActivity(),UserLoginActivity.class);
                    getActivity().finish();
                }
                startActivity(intent);
                break;
            case R.id.mine_cloud_connect:
                if (islogined()) {
                      // Both contacts permissions are required. When they are granted, the
                      // heartbeat starts only if a registered mobile exists, and the intercom
                      // settings open either way.
                      if (RequestPermissionUtils.checkPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest
                                .permission.WRITE_CONTACTS})) {
                            if (!AbStrUtil.isEmpty(mSession.getRegisterMobile())) {
                                YunUtils.startHeartbeat(getContext(), mSession.getSipNumber(), mSession.getSmallCommunityCode());
                            }
                            YunUtils.toYunSettings(getActivity());

                        } else {
                            // The answer arrives in onRequestPermissionsResult under
                            // YUN_PHONE_CODE.
                            RequestPermissionUtils.requestFPermission(MineFragment.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest
                                            .permission.WRITE_CONTACTS}
                                    , YUN_PHONE_CODE);
                        }
                } else {
                    showtips();
                }
                break;
        }
    }

    /**
     * Must match the case in onRequestPermissionsResult so that the cloud-connect permission
     * answer is recognised.
     */
    private static final int YUN_PHONE_CODE = 11120;

    /**
     * The popup reuses the exit-dialog layout. The left button, labelled "go to settings", calls
     * getSettingIntent, and the right one, labelled "create", installs the shortcut; both then
     * dismiss the popup.
     */
    private void showShortCut() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.exit_popupwindow, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        TextView okBut = (TextView) view.findViewById(R.id.yes_exit);
        TextView cancelBut = (TextView) view.findViewById(R.id.not_exit);
        tvTitle.setVisibility(View.VISIBLE);
        tvMsg.setText("创建开门快捷方式，需要开启应用的桌面快捷方式权限");
        okBut.setText("去设置");
        cancelBut.setText("创建");
        okBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               RequestPermissionUtils.getSettingIntent(getActivity());
                shortCutPopWindow.dismiss();

            }
        });
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installShortCut();
                shortCutPopWindow.dismiss();
            }
        });
        // The width is a fixed 800 pixels and the height wraps the content.
        shortCutPopWindow = new PopupWindow(view, 800,
                WindowManager.LayoutParams.WRAP_CONTENT);

        shortCutPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.popwindowbg));
        // With focusable and outside-touchable both set, a tap outside the popup dismisses it.
        shortCutPopWindow.setFocusable(true);
        shortCutPopWindow.setOutsideTouchable(true);
        shortCutPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);

        // The anchor view only supplies the window token; Gravity.CENTER places the popup in the
        // middle of that window.
        shortCutPopWindow.showAtLocation(openDoorShortCut, Gravity.CENTER, 0, 0);

    }

    private void getAppDetailSettingIntent(Context context) {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Builds the intent the launcher fires when the icon is tapped, with the custom action and the
     * extra shortcut=opendoor, then wraps it in the legacy INSTALL_SHORTCUT broadcast.
     */
    private void installShortCut() {
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                mContext, R.drawable.icon_shortcut);

        Intent intent = new Intent();
        intent.setAction("com.syralio.ling.SHORTCUT");
        intent.putExtra("shortcut", "opendoor");
        Intent shortcut = new Intent();
        shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的图标
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "开门");
        // Asks the launcher not to add a second icon if one with the same name and intent already
        // exists; launchers that ignore this extra may still add a duplicate.
        shortcut.putExtra("duplicate", false); // 不允许重复创建  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播
        mContext.sendBroadcast(shortcut);
    }

    /**
     * super runs first, then the request code picks the branch. Codes other than 64 and 78 are
     * ignored here.
     */
    @Override
    public void requestSuccess(JSONObject response, int where) {
        super.requestSuccess(response, where);
        switch (where) {
            case 64:
                try {
                    // A missing result key throws JSONException, which is caught, so isOnLine
                    // keeps its previous value.
                    if ("0".equals(response.getString("result"))) {
                        isOnLine = true;
                    } else {
                        isOnLine = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 78:
                try {
                    // Only a result of "0" updates the label. The whole response is mapped by Gson
                    // and the points string is shown as is, and any exception while parsing leaves
                    // the old text in place.
                    if ("0".equals(response.getString("result"))) {
                        SumIntegralBean sumIntegralBean = new Gson().fromJson(response.toString(), SumIntegralBean.class);
                        String pointsString = sumIntegralBean.getPoints();
                        integeralSum.setText(pointsString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

    }

    /**
     * Only delegates to the base class, so after a failed request the points label keeps its
     * previous value.
     */
    @Override
    public void requestError(VolleyError error, int where) {
        super.requestError(error, where);
    }

    /**
     * Only request code 11111 is handled. The result code and data are ignored, and contacts
     * permissions are checked again directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11111:
                if (RequestPermissionUtils.checkPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest
                        .permission.WRITE_CONTACTS})) {
                    if (!AbStrUtil.isEmpty(mSession.getRegisterMobile())) {
                        YunUtils.startHeartbeat(getContext(), mSession.getSipNumber(), mSession.getSmallCommunityCode());
                    }
                } else {
                    // Uses the host activity as the toast context.
                    Toast.makeText(parents, "设置存储空间权限失败！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * The loop marks the request as failed on any denial. If a denied permission no longer shows a
     * rationale, the guidance dialog anchored on cloudconnect is shown and the loop stops. For
     * example, grants of [GRANTED, DENIED] where a rationale is still allowed give false and only
     * the toast below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case YUN_PHONE_CODE:
                boolean isAllPremitted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //  请求权限的时候，用户选择了“不再询问” 的时候的处理
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                            RequestPermissionUtils.showShortCut(getActivity(), "开启云对讲需要存储空间权限", cloudconnect);
                            isAllPremitted = false;
                            break;
                        }
                        isAllPremitted = false;
                    }
                }
                // On a full grant this path starts the heartbeat when a registered mobile exists,
                // but unlike the click path it does not open the intercom settings.
                if (isAllPremitted) {
                    if (!AbStrUtil.isEmpty(mSession.getRegisterMobile())) {
                        YunUtils.startHeartbeat(getContext(), mSession.getSipNumber(), mSession.getSmallCommunityCode());
                    }
                } else {
                    // This toast is also shown after the guidance dialog, because the loop sets
                    // the flag to false before breaking.
                    Toast.makeText(mContext, "开启云对讲需要存储空间权限！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
