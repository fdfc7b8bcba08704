/*
 * Shows the activity_extract layout when created, leaving all other behaviour to
 * VolleyBaseActivity.
 */
package com.syralio.ling.wallet;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;

public class ExtractActivity extends VolleyBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract);
    }
}
