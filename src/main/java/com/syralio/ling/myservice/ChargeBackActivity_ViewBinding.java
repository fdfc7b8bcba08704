/*
 * Binds ChargeBackActivity's reason box, its container, the radio group and the commit button, and
 * routes commit clicks to onClick. The base ZqBaseActivity_ViewBinding handles the parent
 * activity's own bindings, and unbind releases both levels.
 */
package com.syralio.ling.myservice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity_ViewBinding;

public class ChargeBackActivity_ViewBinding<T extends ChargeBackActivity> extends ZqBaseActivity_ViewBinding<T> {
    private View commitView;

    @UiThread
    public ChargeBackActivity_ViewBinding(final T target, View source) {
        // The base binding runs first, so the parent activity's views are bound before this
        // class's views.
        super(target, source);

        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
        target.lReason = Utils.findRequiredViewAsType(source, R.id.l_reason, "field 'lReason'", LinearLayout.class);
        target.rGroup = Utils.findRequiredViewAsType(source, R.id.r_group, "field 'rGroup'", RadioGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
        target.commit = Utils.castView(view, R.id.commit, "field 'commit'", Button.class);
        commitView = view;
        // Debounced, so a second quick tap on commit is ignored until the first has been handled
        // and the order is not submitted twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local before super.unbind(), then this class's fields and the
        // commit listener are cleared.
        T target = this.target;
        super.unbind();

        target.etReason = null;
        target.lReason = null;
        target.rGroup = null;
        target.commit = null;

        commitView.setOnClickListener(null);
        commitView = null;
    }
}
