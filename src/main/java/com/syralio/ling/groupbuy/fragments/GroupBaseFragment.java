/*
 * Abstract base that the group-buy list fragments extend; until a subclass overrides onCreateView,
 * it shows a TextView holding a placeholder string resource.
 */
package com.syralio.ling.groupbuy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;

public abstract class GroupBaseFragment extends VolleyBaseFragment {




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.hello_blank_fragment);
        return textView;
    }

}
