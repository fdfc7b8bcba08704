/*
 * Connects JoinGroupFragment's annotated fields to the views in its layout, and its join button to
 * the fragment's onClick. The constructor looks up each view by id, and findRequiredView fails if
 * an id is missing. unbind clears the fields and the click listener and drops target, so a second
 * unbind throws IllegalStateException.
 */
package com.syralio.ling.groupbuy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.groupbuy.view.countdownview.CountdownView;

public class JoinGroupFragment_ViewBinding<T extends JoinGroupFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the fragment's own join field has been
   * cleared.
   */
  private View joinView;

  @UiThread
  public JoinGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tz = Utils.findRequiredViewAsType(source, R.id.tz, "field 'tz'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", CountdownView.class);
    target.only = Utils.findRequiredViewAsType(source, R.id.only, "field 'only'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.join, "field 'join' and method 'onClick'");
    target.join = Utils.castView(view, R.id.join, "field 'join'", Button.class);
    joinView = view;
    // DebouncingOnClickListener ignores repeated taps that come in before the first one has been
    // handled, so onClick is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tz = null;
    target.time = null;
    target.only = null;
    target.container = null;
    target.join = null;

    joinView.setOnClickListener(null);
    joinView = null;

    this.target = null;
  }
}
