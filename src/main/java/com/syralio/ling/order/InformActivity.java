/*
 * Shows the report screen with a standard back header titled "举报" and an empty second header text.
 */
package com.syralio.ling.order;

import android.os.Bundle;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

public class InformActivity extends VolleyBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);

        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "举报",
                "", this));
    }
}
