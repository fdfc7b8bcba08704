/*
 * Shows a grid of nearby-service tiles and keeps the device's latest location, so that a tapped
 * tile can open the POI list for its keyword around that point. onStart takes the application's
 * shared LocationService, registers mListener and picks the service option from the "from" extra.
 * onResume then starts locating, and onStop unregisters and stops it, so mListener only receives
 * fixes between onStart and onStop. mListener writes each usable fix into latlng. onClick maps the
 * tapped tile's id to a keyword, and enterToPoisearchActivity sends that keyword with latlng to
 * PoiListAcitivity. The header's back control uses the same onClick and closes the screen.
 */
package com.syralio.ling.abnearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.syralio.ling.R;
import com.syralio.ling.ZHJLApplication;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abnearby.service.LocationService;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.util.NewHeaderBar;

public class NewNearByMainActivity extends VolleyBaseActivity implements View.OnClickListener {
    /**
     * Tile containers from fragment_nearby_main, bound in initView; onClick tells them apart by
     * view id, not by these fields.
     */
    private LinearLayout ll_bianlidian, ll_kafeidian, ll_jiuba, ll_ktv, ll_meishi, ll_yaodian, ll_yiyuan, ll_xuexiao, ll_zhengfu, ll_yinhang, ll_jiedaoban, ll_paichusuo, ll_fayuan, ll_kuaidiwuliu, ll_chongwu, ll_banjia, ll_jiesuokaisuo, ll_qinzi, ll_meirong, ll_meifa, ll_muzu, ll_xiyihuli, ll_zhuangxiushutong, ll_jiadianqingxi;
    private LocationService locationService;
    NewHeaderBar mHeaderBar;
    private NewNearByMainActivity mInstance;
    /**
     * Last usable fix from mListener; it stays null until the first GPS, network or offline fix,
     * and a tap before then hands PoiListAcitivity a null location, so no search is sent there.
     */
    private LatLng latlng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nearby_main);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        // initView looks the tiles up with findViewById, so it must run after setContentView.
        initView();
    }

    private void initView() {
        // The header bar gets this activity as its click listener, so its clicks also come to
        // onClick, where the ll_head_left case finishes the screen.
        mHeaderBar = NewHeaderBar.createCommomBack(this, "周边服务", this);
        ll_yinhang = (LinearLayout) findViewById(R.id.ll_yinhang);
        ll_zhengfu = (LinearLayout) findViewById(R.id.ll_zhengfu);
        ll_jiedaoban = (LinearLayout) findViewById(R.id.ll_jiedaoban);
        ll_paichusuo = (LinearLayout) findViewById(R.id.ll_paichusuo);
        ll_fayuan = (LinearLayout) findViewById(R.id.ll_fayuan);
        ll_yiyuan = (LinearLayout) findViewById(R.id.ll_yiyuan);
        ll_yaodian = (LinearLayout) findViewById(R.id.ll_yaodian);
        ll_xuexiao = (LinearLayout) findViewById(R.id.ll_xuexiao);
        ll_meishi = (LinearLayout) findViewById(R.id.ll_meishi);
        ll_bianlidian = (LinearLayout) findViewById(R.id.ll_bianlidian);
        ll_kafeidian = (LinearLayout) findViewById(R.id.ll_kafeidian);
        ll_jiuba = (LinearLayout) findViewById(R.id.ll_jiuba);
        ll_ktv = (LinearLayout) findViewById(R.id.ll_ktv);
        ll_muzu = (LinearLayout) findViewById(R.id.ll_muzu);
        ll_meirong = (LinearLayout) findViewById(R.id.ll_meirong);
        ll_meifa = (LinearLayout) findViewById(R.id.ll_meifa);
        ll_zhuangxiushutong = (LinearLayout) findViewById(R.id.ll_zhuangxiushutong);
        ll_jiadianqingxi = (LinearLayout) findViewById(R.id.ll_jiadianqingxi);
        ll_jiesuokaisuo = (LinearLayout) findViewById(R.id.ll_jiesuokaisuo);
        ll_banjia = (LinearLayout) findViewById(R.id.ll_banjia);
        ll_xiyihuli = (LinearLayout) findViewById(R.id.ll_xiyihuli);
        ll_chongwu = (LinearLayout) findViewById(R.id.ll_chongwu);
        ll_kuaidiwuliu = (LinearLayout) findViewById(R.id.ll_kuaidiwuliu);
        ll_qinzi = (LinearLayout) findViewById(R.id.ll_qinzi);
        // Every tile shares this activity as its listener; a tile left out here would do nothing
        // on tap, even with a case in onClick.
        ll_yinhang.setOnClickListener(this);
        ll_zhengfu.setOnClickListener(this);
        ll_jiedaoban.setOnClickListener(this);
        ll_paichusuo.setOnClickListener(this);
        ll_fayuan.setOnClickListener(this);
        ll_yiyuan.setOnClickListener(this);
        ll_yaodian.setOnClickListener(this);
        ll_xuexiao.setOnClickListener(this);
        ll_meishi.setOnClickListener(this);
        ll_bianlidian.setOnClickListener(this);
        ll_kafeidian.setOnClickListener(this);
        ll_jiuba.setOnClickListener(this);
        ll_ktv.setOnClickListener(this);
        ll_muzu.setOnClickListener(this);
        ll_meirong.setOnClickListener(this);
        ll_meifa.setOnClickListener(this);
        ll_zhuangxiushutong.setOnClickListener(this);
        ll_jiadianqingxi.setOnClickListener(this);
        ll_jiesuokaisuo.setOnClickListener(this);
        ll_banjia.setOnClickListener(this);
        ll_xiyihuli.setOnClickListener(this);
        ll_chongwu.setOnClickListener(this);
        ll_kuaidiwuliu.setOnClickListener(this);
        ll_qinzi.setOnClickListener(this);
    }


    /**
     * Called for each location callback while registered; it only reads the fix and never starts
     * or stops the service.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a GPS, network or offline fix overwrites latlng, so a later fix always replaces
            // an earlier one and a failed one leaves it.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
                LogUtils.e("NewNear", latlng.toString());
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    private LocationClient mLocationClient;
    private View view;

    @Override
    protected void onStart() {
        super.onStart();
        // The service is held by the application object, so it is shared; the listener registered
        // here must be removed in onStop, or the service would keep calling into a stopped screen.
        locationService = ((ZHJLApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        // A missing "from" extra reads as 0 and selects the default option; 1 selects getOption();
        // any other value leaves whatever option the service already had.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is already registered in onStart before the service starts here. Coming
        // back from PoiListAcitivity runs onStart and onResume again, which re-registers the
        // listener and restarts the service.
        locationService.start();
    }

    @Override
    public void onStop() {
        // The listener is removed before the service stops. latlng keeps its last value across the
        // stop, so a later tap can still pass it on.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one fixed keyword, which is used as the search term; ids with no
        // case here do nothing.
        switch (v.getId()) {
            case R.id.ll_yinhang:
                enterToPoisearchActivity("银行");
                break;
            case R.id.ll_zhengfu:
                enterToPoisearchActivity("政府");
                break;
            case R.id.ll_jiedaoban:
                enterToPoisearchActivity("街道办");
                break;
            case R.id.ll_paichusuo:
                enterToPoisearchActivity("派出所");
                break;
            case R.id.ll_fayuan:
                enterToPoisearchActivity("法院");
                break;
            case R.id.ll_yiyuan:
                enterToPoisearchActivity("医院");
                break;
            case R.id.ll_yaodian:
                enterToPoisearchActivity("药店");
                break;
            case R.id.ll_xuexiao:
                enterToPoisearchActivity("学校");
                break;
            case R.id.ll_meishi:
                enterToPoisearchActivity("美食");
                break;
            case R.id.ll_bianlidian:
                enterToPoisearchActivity("便利店");
                break;
            case R.id.ll_kafeidian:
                enterToPoisearchActivity("咖啡店");
                break;
            case R.id.ll_jiuba:
                enterToPoisearchActivity("酒吧");
                break;
            case R.id.ll_ktv:
                enterToPoisearchActivity("KTV");
                break;
            case R.id.ll_muzu:
                enterToPoisearchActivity("沐足");
                break;
            case R.id.ll_meirong:
                enterToPoisearchActivity("美容");
                break;
            case R.id.ll_meifa:
                enterToPoisearchActivity("美发");
                break;
            case R.id.ll_zhuangxiushutong:
                enterToPoisearchActivity("装修疏通");
                break;
            case R.id.ll_jiadianqingxi:
                enterToPoisearchActivity("家电清洗");
                break;
            case R.id.ll_jiesuokaisuo:
                enterToPoisearchActivity("解锁开锁");
                break;
            case R.id.ll_banjia:
                enterToPoisearchActivity("搬家");
                break;
            case R.id.ll_xiyihuli:
                enterToPoisearchActivity("洗衣护理");
                break;
            case R.id.ll_chongwu:
                enterToPoisearchActivity("宠物");
                break;
            case R.id.ll_kuaidiwuliu:
                enterToPoisearchActivity("快递物流");
                break;
            case R.id.ll_qinzi:
                enterToPoisearchActivity("亲子");
                break;
            // The header bar's back control, which reaches here because the header was created
            // with this activity as its listener.
            case R.id.ll_head_left:
                finish();
                break;
        }
    }

    /**
     * "name" becomes both the list screen's title and its search keyword, and "latlng" is null if
     * no usable fix has arrived yet.
     */
    private void enterToPoisearchActivity(String key) {
        Intent intent = new Intent();
        intent.setClass(NewNearByMainActivity.this, PoiListAcitivity.class);
        intent.putExtra("name", key);
        intent.putExtra("latlng", latlng);
        startActivity(intent);
    }
}
