/*
 * Binds the seven views of one MineServiceAdapter row onto its ViewHolder and clears them again on
 * unbind. The constructor stores the holder as the target and fills each field by id, throwing if
 * an id is missing or a view has a different type. unbind nulls the fields and then the target, so
 * a binding can be unbound only once.
 */
package com.syralio.ling.myservice.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralio.ling.R;

public class MineServiceAdapter$ViewHolder_ViewBinding<T extends MineServiceAdapter.ViewHolder> implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind uses null here as the mark that the
   * bindings are already cleared.
   */
  protected T target;

  @UiThread
  public MineServiceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.jStatus = Utils.findRequiredViewAsType(source, R.id.j_status, "field 'jStatus'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.f = Utils.findRequiredViewAsType(source, R.id.f, "field 'f'", RelativeLayout.class);
    target.statusBg = Utils.findRequiredViewAsType(source, R.id.status_bg, "field 'statusBg'", ImageView.class);
    target.statusContent = Utils.findRequiredViewAsType(source, R.id.status_content, "field 'statusContent'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this version so the holder's fields are still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws, so a double unbind shows up at once
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.jStatus = null;
    target.number = null;
    target.time = null;
    target.f = null;
    target.statusBg = null;
    target.statusContent = null;

    this.target = null;
  }
}
