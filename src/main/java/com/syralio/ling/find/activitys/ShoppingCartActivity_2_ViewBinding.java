/*
 * Connects ShoppingCartActivity_2's annotated fields to the views inside a source view and
 * forwards clicks on four of them to the activity's onClick. The constructor looks up each id,
 * assigns the field directly on the target and keeps the clickable views, so unbind can detach
 * their listeners. unbind then nulls every field, the kept views and the target, and a second call
 * throws.
 */
package com.syralio.ling.find.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class ShoppingCartActivity_2_ViewBinding<T extends ShoppingCartActivity_2> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * The four view fields are kept only so unbind can clear their click listeners.
   */
  private View viewBack;

  private View viewManage;

  private View viewPay;

  private View viewGoMain;

  @UiThread
  public ShoppingCartActivity_2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    viewBack = view;
    // The debouncing listener ignores a click that follows another immediately, then passes the
    // clicked view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage, "field 'manage' and method 'onClick'");
    target.manage = Utils.castView(view, R.id.manage, "field 'manage'", TextView.class);
    viewManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    target.allC = Utils.findRequiredViewAsType(source, R.id.allC, "field 'allC'", CheckBox.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'onClick'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.b, "field 'b'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.t, "field 't'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_main, "field 'goMain' and method 'onClick'");
    target.goMain = Utils.castView(view, R.id.go_main, "field 'goMain'", Button.class);
    viewGoMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cartHas = Utils.findRequiredViewAsType(source, R.id.cart_has, "field 'cartHas'", RelativeLayout.class);
    target.cartNo = Utils.findRequiredViewAsType(source, R.id.cart_no, "field 'cartNo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.back = null;
    target.manage = null;
    target.listView = null;
    target.allC = null;
    target.money = null;
    target.pay = null;
    target.bottom = null;
    target.title = null;
    target.goMain = null;
    target.cartHas = null;
    target.cartNo = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewManage.setOnClickListener(null);
    viewManage = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewGoMain.setOnClickListener(null);
    viewGoMain = null;

    this.target = null;
  }
}
