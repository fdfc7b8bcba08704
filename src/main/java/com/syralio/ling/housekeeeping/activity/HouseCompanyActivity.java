/*
 * Shows one housekeeping company's profile and hosts a fragment built from its class list, with a
 * search bar that passes a key to that fragment. onCreate reads shopId from the intent, wires the
 * views, then POSTs {"shopCode": shopId} to the shop server. A response with result "0" is parsed
 * with Gson, the header is filled from the first shop-info entry, and a CompanyMainFragment is
 * created with classList, shopId and searchKey. The header's right icon swaps the title bar for
 * the search bar, and the search button either sends the typed key to the existing fragment or
 * just closes the bar.
 */
package com.syralio.ling.housekeeeping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.housekeeeping.bean.HouseCompanyBean;
import com.syralio.ling.housekeeeping.bean.PersonClassData;
import com.syralio.ling.housekeeeping.bean.ShopInfo;
import com.syralio.ling.housekeeeping.fragment.CompanyMainFragment;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseCompanyActivity extends VolleyBaseActivity  {

    /**
     * Lets onClick find the fragment that replaceFragment added, so a new search key reaches it
     * without rebuilding it.
     */
    private static final String MAIN_FRAGMENT_TAG = "main_tag";
    private ImageView imgCall;
    private ImageView imgCompany;
    private EditText etSearch;
    private TextView companyName;
    private TextView companyAddress;
    private TextView companyTitle;
    private TextView tvSearch;
    private RelativeLayout rlSearch;
    private FragmentManager fm;

    /**
     * Both lists stay null until a response with result "0"; initData and the call button read
     * element 0 of shopInfoList.
     */
    private List<ShopInfo> shopInfoList;
    private List<PersonClassData> classList;
    private String shopId;
    private LinearLayout isShowView;
    private RelativeLayout rlTitle;
    /**
     * Starts empty so the first fragment receives an empty key rather than null.
     */
    private String searchKey = "";
    private ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosuekeeping_company);
        fm = getSupportFragmentManager();

        shopId = getIntent().getStringExtra("shopId");
        initView();

        // Runs after initView because the response listener writes into the views initView looks
        // up.
        getDataFromNet();
    }

    private void initView() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        // The activity is passed as the click listener here and for the views below; onClick
        // dispatches on the view id.
        HeaderBar.createCommomBack(this, "家政公司", getString(R.string.back), R.drawable.img_search, this);
        imgCall = (ImageView) findViewById(R.id.img_call);
        imgCall.setOnClickListener(this);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        imgCompany = (ImageView) findViewById(R.id.iv_img_company);
        companyName = (TextView) findViewById(R.id.tv_company_name);
        companyTitle = (TextView) findViewById(R.id.tx_house_title);
        companyAddress = (TextView) findViewById(R.id.tv_company_address);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        isShowView = (LinearLayout) findViewById(R.id.ll_is_show_view);
        rlTitle = (RelativeLayout) findViewById(R.id.re_title);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label drives onClick: typing "a" sets "搜索" so the button searches, and
                // deleting back to empty sets "取消" so it only closes the bar. The watcher fires
                // only on changes, so the label before any typing comes from the layout.
                if (s.length() > 0) {
                    tvSearch.setText("搜索");
                } else {
                    tvSearch.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getDataFromNet() {
        // Joins server URL, ":", port and a fixed path whose query names the shop-info endpoint.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(UrlConstants.getShopServerUrl())
                .append(":")
                .append(UrlConstants.getShopServerPort())
                .append("/appInterface.php?m=houseservice&s=house_shop_info&version=3.0");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                urlBuffer.toString(), getCommtidata(), CommitResponseListener(),
                errorListener());
        executeRequest(jsonObjectRequest);
    }

    /**
     * Builds the request body {"shopCode": shopId}; if put throws, null is returned and the
     * request is sent without a JSON body.
     */
    private JSONObject getCommtidata() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("shopCode", shopId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObjectUtil;
    }

    private Response.Listener<JSONObject> CommitResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "0" means success and "1" shows the server's message as a toast; any other
                    // result is ignored, and a missing "result" key only prints the JSONException.
                    if ("0".equals(response.getString("result"))) {
                        // The company content stays hidden until a successful response.
                        isShowView.setVisibility(View.VISIBLE);
                        HouseCompanyBean houseMainBean = new Gson().fromJson(response.toString(), HouseCompanyBean.class);
                        classList = houseMainBean.person_class;
                        shopInfoList = houseMainBean.shop_info;
                        // classList is set just above, so the fragment built next receives the
                        // parsed list.
                        initData();
                        replaceFragment();

                    } else if ("1".equals(response.getString("result"))) {
                        Toast.makeText(HouseCompanyActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Each call creates a new fragment that replaces whatever sits in fl_main_fragment under the
     * same tag. The Serializable cast holds for Gson-parsed lists, which are ArrayLists.
     */
    protected void replaceFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("classList", (Serializable) classList);
        bundle.putString("shopId", shopId);
        bundle.putString("searchKey", searchKey);
        CompanyMainFragment companyMainFragment = new CompanyMainFragment();
        companyMainFragment.setArguments(bundle);
        ft.replace(R.id.fl_main_fragment, companyMainFragment, MAIN_FRAGMENT_TAG);
        // commit is asynchronous, so findFragmentByTag only sees the fragment once the transaction
        // has run.
        ft.commit();
    }

    private void initData() {
        // Uses only the first shop entry; an empty shop_info list would throw
        // IndexOutOfBoundsException here.
        PictureHelper.showPictureWithRectangular(this, imgCompany, shopInfoList.get(0).logo);
        companyName.setText(shopInfoList.get(0).company);
        // With area "A" and addr "B" the text becomes "地址：A B".
        companyAddress.setText("地址：" + shopInfoList.get(0).area + " " + shopInfoList.get(0).addr);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_call) {
            // ACTION_DIAL opens the dialer with the fixed-line number filled in, without placing
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" +
                            shopInfoList.get(0).tel_fixed));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right) {
            // The search bar opens only while a network connection is reported; otherwise a toast
            // is shown and the title bar stays.
            if (NetWorkUtils.isConnect(mContext)) {
                rlTitle.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContext, "网络不给力，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_search) {
            if (tvSearch.getText().equals("搜索")) {
                searchKey = etSearch.getText().toString();
                // The fragment is added by replaceFragment, which happens only after a response
                // with result "0". Until then the key waits in searchKey.
                CompanyMainFragment fragment = (CompanyMainFragment) fm.findFragmentByTag(MAIN_FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.updata(searchKey);
                }
                colseVirtualKeyboard(this);
                rlTitle.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher, which resets the label to "取消" for the next
                // time the bar opens.
                etSearch.setText("");
                rlSearch.setVisibility(View.GONE);
            } else {
                colseVirtualKeyboard(this);
                rlTitle.setVisibility(View.VISIBLE);
                etSearch.setText("");
                rlSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity's content root, whichever
     * view has focus.
     */
    public static void colseVirtualKeyboard(Activity activity) {

        View view = activity.getWindow().findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
