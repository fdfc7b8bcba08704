/*
 * Sets up a property-service screen from its layout and a toolbar. The right-hand text reads my
 * repairs and is tinted with one color resource. Tapping it only writes a log entry.
 */
package com.syralio.ling.myservice;

import android.util.Log;
import android.view.View;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity;

public class ZPropertyServiceActivity extends ZqBaseActivity {
    private static String TAG="== ZPropertyServiceActivity";
    @Override
    protected int getResId() {
        return R.layout.activity_zproperty_service;
    }

    @Override
    protected void initDatas() {
        initToolBar();
    }

    private void initToolBar() {
        gettRight().setTextColor(getResources().getColor(R.color.fffd9e44));
        setRightText("物业服务", "我的维修", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG," 我的维修");
            }
        });
    }
}
