/*
 * Binds the pay screen's views onto a ServicePayActivity and sends clicks on the two payment rows
 * and the pay button to its one onClick(View) handler. The constructor finds each view by id in
 * the source view, casts it, and stores it in the activity's field. Each clickable view is also
 * kept in a private field so that unbind can detach its listener later. unbind first runs the base
 * binding's own unbind, then nulls the activity's fields and removes the three listeners.
 */
package com.syralio.ling.myservice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity_ViewBinding;

public class ServicePayActivity_ViewBinding<T extends ServicePayActivity> extends ZqBaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener from this view; the other two view fields
   * serve the same purpose.
   */
  private View view2131296452;

  private View view2131299739;

  private View view2131298107;

  @UiThread
  public ServicePayActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails here at bind time rather than later with a null field.
    target.rAli = Utils.findRequiredViewAsType(source, R.id.r_ali, "field 'rAli'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ali, "field 'ali' and method 'onClick'");
    target.ali = Utils.castView(view, R.id.ali, "field 'ali'", RelativeLayout.class);
    view2131296452 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after the one being handled, so a
    // quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rWechat = Utils.findRequiredViewAsType(source, R.id.r_wechat, "field 'rWechat'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onClick'");
    target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", RelativeLayout.class);
    view2131299739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'onClick'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
    view2131298107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the activity stays reachable here whatever the
    // base unbind does to the inherited target field.
    T target = this.target;
    super.unbind();

    target.rAli = null;
    target.ali = null;
    target.rWechat = null;
    target.wechat = null;
    target.tvOrderPrice = null;
    target.pay = null;

    // Listeners are removed before the view references are dropped, so the views stop holding the
    // anonymous listeners, and those listeners capture the activity.
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131299739.setOnClickListener(null);
    view2131299739 = null;
    view2131298107.setOnClickListener(null);
    view2131298107 = null;
  }
}
