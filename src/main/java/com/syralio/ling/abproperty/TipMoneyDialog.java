/*
 * Shows a title-less confirmation dialog with a repair description and an estimated amount, both
 * read from the fragment arguments. Confirming calls submitWorkOrder on the host
 * PropertyServiceActivity and then closes; cancelling only closes. Views are bound in onCreateView
 * and released in onDestroyView.
 */
package com.syralio.ling.abproperty;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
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

/**
 * 维修人员试探，预估费用提醒
 */
public class TipMoneyDialog extends DialogFragment {
    private String contents, moneys;

    /**
     * 内容
     */
    @BindView(R.id.content)
    TextView content;
    /**
     * 预估金额：
     */
    @BindView(R.id.money)
    TextView money;

    Unbinder unbinder;

    private PropertyServiceActivity mActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tip_money, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, v);

        // This cast means the dialog can only be shown from PropertyServiceActivity; any other
        // host activity throws ClassCastException here.
        mActivity = (PropertyServiceActivity) getActivity();

        getBundle();
        return v;
    }

    private void getBundle() {
        // Arguments with "content" and "money" must be set before the dialog is shown; without a
        // bundle, getString is called on null.
        Bundle bundle = getArguments();
        contents = bundle.getString("content");
        moneys = bundle.getString("money");
        content.setText("维修内容 ："+contents);
        money.setText("预估金额 ："+moneys);
    }


    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Width is 70% of the screen, truncated, so a 1080 px wide display gives 756 px.
            // Height wraps the content, and the zero colour drawable makes the window background
            // transparent.
            window.setLayout((int) (metrics.widthPixels * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view bindings so the fragment holds no views once its view is gone; a second
        // unbind throws.
        unbinder.unbind();
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                mActivity.submitWorkOrder();
                dismiss();
                break;
        }
    }
}
