/*
 * Lets a visitor choose a city and then a community before entering RefactorMainActivity without
 * an account. Tapping the city or community text opens ChooseCityActivity or
 * ChoosePropertyActivity for a result. onActivityResult puts the chosen name into the TextView's
 * text and the id into its tag. Confirm needs both texts, saves the community tag and name into
 * the "nearbySetting" Tools store, then opens the main screen. Choosing a new city clears the
 * community, so a stale community never survives a city change.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.Tools;

/**
 * 游客登录
 */
public class TouristLoginActivity extends VolleyBaseActivity {

    TextView tv_city;

    TextView tv_community;
    /**
     * 城市Id
     */
    String cityId;
    /**
     * 城市名称
     */
    String cityName;

    /**
     * 小区ID
     */
    String communityId;

    /**
     * 小区名称
     */
    String communityName;

    /**
     * The two request codes only need to differ from each other, because onActivityResult tells
     * the picker results apart by them.
     */
    private int choosePropertyCode = 10001;

    private int chooseCityCode = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_login);
        initView();
        initData();
    }

    public void initView() {
        HeaderBar.createCommomBack(this, "选择小区", getString(R.string.back), this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_community).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_community = (TextView) findViewById(R.id.tv_community);

        tv_city.setOnClickListener(this);
        tv_community.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city://城市
                Intent chooseCity = new Intent(TouristLoginActivity.this, ChooseCityActivity.class);
                chooseCity.putExtra("propertyMode", "property_select");
                // Passes the current city selection, which is null before the first pick.
                chooseCity.putExtra("id", cityId);
                chooseCity.putExtra("name", cityName);
                startActivityForResult(chooseCity, chooseCityCode);
                break;
            case R.id.tv_community://小区
                // A community can only be chosen after a city. The check uses the visible text,
                // not cityId.
                if (AbStrUtil.isEmpty(tv_city.getText().toString())) {
                    ToastUtils.showToast(mContext, "请选择城市");
                    return;
                }
                Intent chooseProperty = new Intent(TouristLoginActivity.this, ChoosePropertyActivity.class);
                chooseProperty.putExtra("propertyMode", "property_select");
                // The community picker gets the chosen city's id and name.
                chooseProperty.putExtra("id", cityId);
                chooseProperty.putExtra("name", cityName);
                startActivityForResult(chooseProperty, choosePropertyCode);
                break;
            case R.id.btn_confirm:

                // Validation uses the text shown, which onActivityResult sets together with the
                // tag.
                if (AbStrUtil.isEmpty(tv_city.getText().toString())) {
                    ToastUtils.showToast(mContext, "请选择城市");
                    return;
                }

                if (AbStrUtil.isEmpty(tv_community.getText().toString())) {
                    ToastUtils.showToast(mContext, "请选择小区");
                    return;
                }

                Intent intent = new Intent(TouristLoginActivity.this, RefactorMainActivity.class);

                Tools nearbySetting = new Tools(mContext, "nearbySetting");

                // The tag holds the id returned by ChoosePropertyActivity. The community is saved
                // only when a tag is present.
                if (tv_community.getTag() != null) {
                    nearbySetting.putValue("smallCommunityCode", tv_community.getTag().toString());
                    nearbySetting.putValue("smallCommunityName", tv_community.getText().toString());
                }

                // onActivityResult here does not handle request code 1001.
                startActivityForResult(intent, 1001);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择城市或小区结束后,这里会收到回传
        if (requestCode == chooseCityCode && resultCode == RESULT_OK) {
            cityId = data.getStringExtra("id");
            cityName = data.getStringExtra("name");

            tv_city.setText(cityName);
            tv_city.setTag(cityId);
            // The community's text and tag are cleared because the new city makes the earlier pick
            // invalid, and confirm then requires choosing again.
            tv_community.setText("");
            tv_community.setTag(null);

        } else if (requestCode == choosePropertyCode && resultCode == RESULT_OK) {
            // The community's id goes into the tag, where btn_confirm reads it for
            // smallCommunityCode.
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            tv_community.setText(name);
            tv_community.setTag(id);
        }
    }

    public void initData() {
    }

}
