/*
 * Connects BuyPopFragment's annotated fields to the views of its inflated layout, and routes
 * clicks on out, i_delete, i_add and sure to its onClick. The constructor looks up each view and
 * throws if one is absent or of the wrong type. unbind reverses this by nulling the fields and
 * removing the listeners.
 */
package com.syralio.ling.find.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class BuyPopFragment_ViewBinding<T extends BuyPopFragment> implements Unbinder {
  protected T target;

  /**
   * These four hold the clickable views, so unbind can still remove their listeners after the
   * target's fields are cleared.
   */
  private View view2131298823;

  private View view2131297244;

  private View view2131297242;

  private View view2131298065;

  @UiThread
  public BuyPopFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.out, "field 'out' and method 'onClick'");
    target.out = view;
    view2131298065 = view;
    // The debouncing listener drops rapid repeated clicks and forwards the rest to the fragment's
    // single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.guige = Utils.findRequiredViewAsType(source, R.id.guige, "field 'guige'", TextView.class);
    target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.i_delete, "field 'iDelete' and method 'onClick'");
    // castView reuses the view already found and checks that it is an ImageView, so one lookup
    // serves both the field and the listener.
    target.iDelete = Utils.castView(view, R.id.i_delete, "field 'iDelete'", ImageView.class);
    view2131297244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", LinearLayout.class);
    target.tShopcartNum = Utils.findRequiredViewAsType(source, R.id.t_shopcart_num, "field 'tShopcartNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.i_add, "field 'iAdd' and method 'onClick'");
    target.iAdd = Utils.castView(view, R.id.i_add, "field 'iAdd'", ImageView.class);
    view2131297242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", Button.class);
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
    // A second call finds target null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled first; the view references kept here are still needed below to clear
    // the listeners.
    target.out = null;
    target.icon = null;
    target.price = null;
    target.guige = null;
    target.stock = null;
    target.iDelete = null;
    target.delete = null;
    target.tShopcartNum = null;
    target.iAdd = null;
    target.add = null;
    target.sure = null;

    view2131298065.setOnClickListener(null);
    view2131298065 = null;
    view2131297244.setOnClickListener(null);
    view2131297244 = null;
    view2131297242.setOnClickListener(null);
    view2131297242 = null;
    view2131298823.setOnClickListener(null);
    view2131298823 = null;

    // Clearing target last marks the binding as released for the check at the top.
    this.target = null;
  }
}
