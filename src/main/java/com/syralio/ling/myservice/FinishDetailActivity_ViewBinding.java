/*
 * Connects FinishDetailActivity's annotated fields to the views in its layout and sends taps on
 * the pay button to the activity's onClick. The constructor looks each view up by id and fails
 * with a message naming the field when a required view is missing or of the wrong type. unbind
 * clears those fields and the listener, so the activity no longer holds its views.
 */
package com.syralio.ling.myservice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity_ViewBinding;

public class FinishDetailActivity_ViewBinding<T extends FinishDetailActivity> extends ZqBaseActivity_ViewBinding<T> {
    /**
     * Kept so unbind can remove the click listener from the pay view.
     */
    private View view2131298107;

    @UiThread
    public FinishDetailActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.supplies = Utils.findRequiredViewAsType(source, R.id.supplies, "field 'supplies'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.payStatus = Utils.findRequiredViewAsType(source, R.id.paystatus, "field 'payStatus'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'onClick'");
        target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
        view2131298107 = view;
        // ButterKnife's debouncing listener ignores a further tap that arrives before the current
        // one has been handled, so a double tap does not open the payment screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is taken before super.unbind() so this method still holds it after the base
        // class has finished its own unbinding.
        FinishDetailActivity target = (FinishDetailActivity) this.target;
        super.unbind();

        target.startTime = null;
        target.endTime = null;
        target.supplies = null;
        target.price = null;
        target.payStatus = null;
        target.pay = null;

        // The anonymous listener captures target, so removing it stops the view from referring
        // back to the activity.
        view2131298107.setOnClickListener(null);
        view2131298107 = null;
    }
}
