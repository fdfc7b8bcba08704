package com.syralio.ling.passport;

import android.support.v4.app.FragmentActivity;

/**
 * 访客、物品通行证页（其碎片在 passport.frament 中）；活动列表碎片的点击处理把宿主当作它
 */
public class PassportActivity extends FragmentActivity {
}
