/*
 * Binds CallFragment's number, cancel and call views from the inflated layout and routes clicks on
 * cancel and call to the fragment's onClick. ButterKnife.bind in CallFragment creates this
 * binding, and the Unbinder it returns reverses every binding.
 */
package com.syralio.ling.myservice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class CallFragment_ViewBinding<T extends CallFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View cancelView;
    private View callView;

    @UiThread
    public CallFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not a TextView.
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a fast double tap does not dial twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onClick'");
        target.call = Utils.castView(view, R.id.call, "field 'call'", TextView.class);
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, so the fragment must unbind once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.number = null;
        target.cancel = null;
        target.call = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        callView.setOnClickListener(null);
        callView = null;

        // Clearing target marks this binding as released.
        this.target = null;
    }
}
