/*
 * Connects SpxqlActivity's ButterKnife fields to views found in the given source view and routes
 * clicks on the all-reviews text to onViewClick. unbind nulls those fields and removes the
 * listener, and may be called only once.
 */
package com.syralio.ling.find.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class SpxqlActivity_ViewBinding<T extends SpxqlActivity> implements Unbinder {
    protected T target;

    private View view2131297836;

    @UiThread
    public SpxqlActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the description string appears in that error.
        target.lGroup = Utils.findRequiredViewAsType(source, R.id.l_group, "field 'lGroup'", LinearLayout.class);
        target.extraLayout = Utils.findRequiredViewAsType(source, R.id.l1, "field 'p'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.lookAll_evaluation, "field 'commentAll' and method 'onViewClick'");
        target.commentAll = Utils.castView(view, R.id.lookAll_evaluation, "field 'commentAll'", TextView.class);
        // The clicked view is kept so that unbind can remove its listener.
        view2131297836 = view;
        // The debouncing listener ignores rapid repeat clicks before calling onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.gwc = Utils.findRequiredViewAsType(source, R.id.gwc, "field 'gwc'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lGroup = null;
        target.extraLayout = null;
        target.commentAll = null;
        target.webView = null;
        target.gwc = null;

        view2131297836.setOnClickListener(null);
        view2131297836 = null;

        this.target = null;
    }
}
