/*
 * Connects GroupBuyActivity's annotated fields to views under a given root. The constructor looks
 * up each required id, casts it and stores it on the target. It also gives back a debounced click
 * listener that calls target.onClick. unbind reverses all of this and may run only once.
 */
package com.syralio.ling.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class GroupBuyActivity_ViewBinding<T extends GroupBuyActivity> implements Unbinder {
  protected T target;

  private View view2131296504;

  @UiThread
  public GroupBuyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A required lookup: if the layout has no back view, binding stops with an error naming both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    // Kept so that unbind can remove the listener from the exact view it was set on.
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.toolbar = null;
    target.back = null;
    target.tab = null;
    target.viewPager = null;

    // The listener is detached before the reference is dropped, so the view no longer calls into
    // the activity.
    view2131296504.setOnClickListener(null);
    view2131296504 = null;

    this.target = null;
  }
}
