/*
 * Shows the feedback screen by inflating its layout and adding a back-style header titled with the
 * feedback string and labelled with the investment-account string.
 */
package com.syralio.ling.integral.activity;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class FeedbackActivity extends VolleyBaseActivity{
    HeaderBar mHeaderBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.feedback), getString(R.string.investment_account), this);
    }
}
