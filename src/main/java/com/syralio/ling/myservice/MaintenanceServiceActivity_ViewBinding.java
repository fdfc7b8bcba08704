/*
 * Binds MaintenanceServiceActivity's annotated fields to the views of its layout. It routes taps
 * on the chargeback button and the call icon to the activity's single onClick, which tells them
 * apart by view id. Each lookup fails with a message naming the field if the view is missing or
 * has the wrong type. The two clickable views are kept in fields so that unbind can remove their
 * listeners after clearing every bound field, leaving the activity with no references to its
 * views.
 */
package com.syralio.ling.myservice;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity_ViewBinding;

public class MaintenanceServiceActivity_ViewBinding<T extends MaintenanceServiceActivity> extends ZqBaseActivity_ViewBinding<T> {
    /**
     * Holds the chargeback button so unbind can remove its listener.
     */
    private View view2131296733;
    /**
     * Holds the call icon for the same reason.
     */
    private View view2131296643;

    @UiThread
    public MaintenanceServiceActivity_ViewBinding(final T target, View source) {
        super(target, source);

        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.pd = Utils.findRequiredViewAsType(source, R.id.pd, "field 'pd'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
        target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.pTime = Utils.findRequiredViewAsType(source, R.id.p_time, "field 'pTime'", TextView.class);
        target.reViewTime = Utils.findRequiredViewAsType(source, R.id.review_time, "field 'reViewTime'", TextView.class);
        // Looked up untyped first, then cast, because the same view both fills the chargeback
        // field and receives the click listener; the message names both uses.
        View view = Utils.findRequiredView(source, R.id.chargeback, "field 'chargeback' and method 'onClick'");
        target.chargeback = Utils.castView(view, R.id.chargeback, "field 'chargeback'", Button.class);
        view2131296733 = view;
        // The debouncing listener ignores a tap that arrives while an earlier one is still being
        // handled, and passes the view to onClick, whose switch on its id picks the chargeback
        // branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The call icon is wired the same way as the chargeback button, as an ImageView field plus
        // a click route into the same onClick.
        View view1 = Utils.findRequiredView(source, R.id.call, "field 'call' and method 'onClick'");
        target.call = Utils.castView(view1, R.id.call, "field 'call'", ImageView.class);
        view2131296643 = view1;
        // Same debouncing path as above, and the call branch of onClick then checks that a phone
        // number is present.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
        target.lReason = Utils.findRequiredViewAsType(source, R.id.l_reason, "field 'lReason'", LinearLayout.class);
        target.project = Utils.findRequiredViewAsType(source, R.id.project, "field 'project'", TextView.class);
        target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
        target.lMoney = Utils.findRequiredViewAsType(source, R.id.l_money, "field 'lMoney'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is taken before super.unbind() so this method still holds it after the base
        // class has finished its own unbinding.
        MaintenanceServiceActivity target = (MaintenanceServiceActivity) this.target;
        super.unbind();

        // Every field set in the constructor is cleared here, so a field added to one place must
        // also be added to the other.
        target.status = null;
        target.number = null;
        target.time = null;
        target.content = null;
        target.pd = null;
        target.recyclerView = null;
        target.department = null;
        target.people = null;
        target.phone = null;
        target.pTime = null;
        target.reViewTime = null;
        target.chargeback = null;
        target.call = null;
        target.reason = null;
        target.lReason = null;
        target.project = null;
        target.money = null;
        target.lMoney = null;

        // Each anonymous listener captures target, so removing both stops the views from referring
        // back to the activity.
        view2131296733.setOnClickListener(null);
        view2131296733 = null;
        view2131296643.setOnClickListener(null);
        view2131296643 = null;
    }
}
