/*
 * Wires the title-bar views of a ZqBaseActivity into its fields and sends taps on the back view to
 * back(). unbind undoes all of it and may run only once.
 */
package com.syralio.ling.zq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

/**
 * Binds the title bar of ZqBaseActivity (title, right text, back); the subclass bindings add
 * their own views on top.
 */
public class ZqBaseActivity_ViewBinding<T extends ZqBaseActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  @UiThread
  public ZqBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the view, so every subclass layout must contain
    // t_title, t_right and t_back.
    target.tTitle = Utils.findRequiredViewAsType(source, R.id.t_title, "field 'tTitle'", TextView.class);
    target.tRight = Utils.findRequiredViewAsType(source, R.id.t_right, "field 'tRight'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.t_back, "method 'back'");
    viewBack = view;
    // The listener is debounced, so a quick double tap does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tTitle = null;
    target.tRight = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
