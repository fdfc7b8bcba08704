/*
 * Binds the record screen's TabLayout and ViewPager onto its fields by id, and nulls them on
 * unbind after the base binding has run its own unbind. Each lookup throws if the id is missing or
 * the view has a different type.
 */
package com.syralio.ling.myservice;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.zq.ZqBaseActivity_ViewBinding;

public class ServiceRecordActivity_ViewBinding<T extends ServiceRecordActivity> extends ZqBaseActivity_ViewBinding<T> {
  @UiThread
  public ServiceRecordActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.tablayout = null;
    target.viewpager = null;
  }
}
