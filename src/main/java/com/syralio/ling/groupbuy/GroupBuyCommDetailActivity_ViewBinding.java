/*
 * Connects GroupBuyCommDetailActivity's annotated fields to views under a root view. The
 * constructor finds each id, failing if any is absent, casts it to the field's type and stores it
 * on target. back, opengroup and lookAll_evaluation also get debounced click listeners that
 * forward to target.onClick, which is how the activity's switch receives those three ids. unbind
 * nulls the fields, removes the three listeners and clears target, so it can run only once.
 */
package com.syralio.ling.groupbuy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.groupbuy.marquee.MarqueeView;
import com.syralio.ling.groupbuy.view.countdownview.CountdownView;

/**
 * The type bound lets this binding fill the same fields on a subclass of the activity.
 */
public class GroupBuyCommDetailActivity_ViewBinding<T extends GroupBuyCommDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clicked views so that unbind can remove the listeners from exactly
   * those views.
   */
  private View view2131296504;
  private View view2131298053;
  private View view2131297836;

  @UiThread
  public GroupBuyCommDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing back view stops binding with an error naming both the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    view2131296504 = view;
    // The debouncing listener drops a second tap that comes before the main thread re-enables
    // clicks, so a quick double tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Same pattern as for back. onClick then checks the countdown before opening an order.
    view = Utils.findRequiredView(source, R.id.opengroup, "field 'openGroup' and method 'onClick'");
    target.openGroup = Utils.castView(view, R.id.opengroup, "field 'openGroup'", TextView.class);
    view2131298053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Views without listeners use findRequiredViewAsType, which finds the view and casts it in one
    // step.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.v2 = Utils.findRequiredViewAsType(source, R.id.v2, "field 'v2'", TextView.class);
    // Clicks here reach onClick, which opens the evaluation list once product details have loaded.
    view = Utils.findRequiredView(source, R.id.lookAll_evaluation, "field 'lookAllEvaluation' and method 'onClick'");
    target.lookAllEvaluation = Utils.castView(view, R.id.lookAll_evaluation, "field 'lookAllEvaluation'", TextView.class);
    view2131297836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // countdownView and marqueeView are custom view classes. The cast fails if the layout puts
    // another view type under these ids.
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countdownView'", CountdownView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marquee, "field 'marqueeView'", MarqueeView.class);
    target.evaluation = Utils.findRequiredViewAsType(source, R.id.comment, "field 'evaluation'", TextView.class);
    target.rNormal = Utils.findRequiredViewAsType(source, R.id.r_normal, "field 'rNormal'", RelativeLayout.class);
    target.newPrice = Utils.findRequiredViewAsType(source, R.id.new_price, "field 'newPrice'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", TextView.class);
    target.commName = Utils.findRequiredViewAsType(source, R.id.comm_name, "field 'commName'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'shopName'", TextView.class);
    target.iCompanyLogo = Utils.findRequiredViewAsType(source, R.id.i_company_logo, "field 'iCompanyLogo'", ImageView.class);
    target.tXf = Utils.findRequiredViewAsType(source, R.id.t_xf, "field 'tXf'", TextView.class);
    target.tFw = Utils.findRequiredViewAsType(source, R.id.t_fw, "field 'tFw'", TextView.class);
    target.tFh = Utils.findRequiredViewAsType(source, R.id.t_fh, "field 'tFh'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.peopleNow = Utils.findRequiredViewAsType(source, R.id.people_now, "field 'peopleNow'", TextView.class);
    target.rr = Utils.findRequiredViewAsType(source, R.id.rr, "field 'rr'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.back = null;
    target.openGroup = null;
    target.viewPager = null;
    target.v2 = null;
    target.lookAllEvaluation = null;
    target.countdownView = null;
    target.marqueeView = null;
    target.evaluation = null;
    target.rNormal = null;
    target.newPrice = null;
    target.oldPrice = null;
    target.commName = null;
    target.shopName = null;
    target.iCompanyLogo = null;
    target.tXf = null;
    target.tFw = null;
    target.tFh = null;
    target.webView = null;
    target.peopleNow = null;
    target.rr = null;

    // The listeners are detached before the references are dropped, so the views no longer call
    // back into the activity.
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131298053.setOnClickListener(null);
    view2131298053 = null;
    view2131297836.setOnClickListener(null);
    view2131297836 = null;

    // Clearing target last marks the binding as used up for the check above.
    this.target = null;
  }
}
