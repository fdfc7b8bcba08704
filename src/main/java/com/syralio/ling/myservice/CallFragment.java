/*
 * Dialog that shows a phone number passed in the "phoneNumber" argument. Its call button opens the
 * phone dialer with that number filled in, and its cancel button just closes the dialog.
 * ButterKnife binds the three text views in onCreateView and releases them in onDestroyView.
 */
package com.syralio.ling.myservice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syralio.ling.R;

public class CallFragment extends DialogFragment {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.call)
    TextView call;
    @BindView(R.id.number)
    TextView number;
    Unbinder unbinder;
    String phoneNumber="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.zq_dialog_call, container, false);
        // Removes the dialog's title bar; it must run before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, v);
        // getArguments() must be non-null, so the dialog has to be created with an arguments
        // bundle.
        phoneNumber = getArguments().getString("phoneNumber");
        Log.e("-------", "onCreateView: " + phoneNumber);
        // With an empty or missing number, the number view keeps the text from the layout.
        if(!TextUtils.isEmpty(phoneNumber)){
            number.setText(phoneNumber);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 70% of the screen width: 1080 px becomes 756 px. Height wraps the content.
            int width = (int) (dm.widthPixels * 0.7);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout( width, height);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the binding throws if unbind is called a second time.
        unbinder.unbind();
    }

    @OnClick({ R.id.cancel,  R.id.call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // starts the call there.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
