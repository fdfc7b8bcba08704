/*
 * Binds TipMoneyDialog's two text fields, routes clicks on its cancel and sure views to
 * target.onClick, and undoes all of this in unbind. The constructor must run after the dialog
 * layout is inflated, because each required lookup needs its view to exist.
 */
package com.syralio.ling.abproperty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class TipMoneyDialog_ViewBinding<T extends TipMoneyDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners it installed.
   */
  private View view2131296678;

  private View view2131298823;

  @UiThread
  public TipMoneyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131296678 = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    view2131298823 = view;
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
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.money = null;

    view2131296678.setOnClickListener(null);
    view2131296678 = null;
    view2131298823.setOnClickListener(null);
    view2131298823 = null;

    this.target = null;
  }
}
