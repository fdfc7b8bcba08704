/*
 * Connects NewMineFragment's annotated fields to the views in its inflated layout and routes
 * clicks to its onViewClick. The constructor looks up each id under source, stores the view on the
 * target and, for the eleven clickable views, attaches a DebouncingOnClickListener that forwards
 * the tapped view. It keeps its own reference to each clickable view so that unbind can detach the
 * listeners; unbind then nulls the target's fields and drops the target, and a second unbind
 * throws.
 */
package com.syralio.ling.abrefactor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralio.ling.R;
import com.syralio.ling.view.CircleImageView;

/**
 * "我的"页面 ButterKnife 绑定
 */
public class NewMineFragment_ViewBinding<T extends NewMineFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * These eleven fields each keep one clickable view found in the constructor, held only so unbind
   * can clear its listener.
   */
  private View view2131297900;

  private View view2131297705;

  private View view2131297899;

  private View view2131297894;

  private View view2131297893;

  private View view2131297895;

  private View view2131297904;

  private View view2131297902;

  private View view2131297501;

  private View view2131298133;

  private View view2131297505;

  @UiThread
  public NewMineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mine_setting, "field 'mineSetting' and method 'onViewClick'");
    target.mineSetting = Utils.castView(view, R.id.mine_setting, "field 'mineSetting'", ImageView.class);
    view2131297900 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on so onViewClick can switch on its id.
        target.onViewClick(p0);
      }
    });
    target.myImage = Utils.findRequiredViewAsType(source, R.id.my_image, "field 'myImage'", CircleImageView.class);
    target.myName = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'myName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mymessage, "field 'llMymessage' and method 'onViewClick'");
    target.llMymessage = Utils.castView(view, R.id.ll_mymessage, "field 'llMymessage'", LinearLayout.class);
    view2131297705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_order, "field 'mineOrder' and method 'onViewClick'");
    target.mineOrder = Utils.castView(view, R.id.mine_order, "field 'mineOrder'", LinearLayout.class);
    view2131297899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_dfk, "field 'mineDfk' and method 'onViewClick'");
    target.mineDfk = Utils.castView(view, R.id.mine_dfk, "field 'mineDfk'", TextView.class);
    view2131297894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_dfh, "field 'mineDfh' and method 'onViewClick'");
    target.mineDfh = Utils.castView(view, R.id.mine_dfh, "field 'mineDfh'", TextView.class);
    view2131297893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_dsh, "field 'mineDsh' and method 'onViewClick'");
    target.mineDsh = Utils.castView(view, R.id.mine_dsh, "field 'mineDsh'", TextView.class);
    view2131297895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_ywc, "field 'mineYwc' and method 'onViewClick'");
    target.mineYwc = Utils.castView(view, R.id.mine_ywc, "field 'mineYwc'", TextView.class);
    view2131297904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_shouhou, "field 'mineShouhou' and method 'onViewClick'");
    target.mineShouhou = Utils.castView(view, R.id.mine_shouhou, "field 'mineShouhou'", TextView.class);
    view2131297902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jifen, "field 'jifen' and method 'onViewClick'");
    target.jifen = Utils.castView(view, R.id.jifen, "field 'jifen'", RelativeLayout.class);
    view2131297501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.integralNum = Utils.findRequiredViewAsType(source, R.id.integralNum, "field 'integralNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pintuan, "field 'pintuan' and method 'onViewClick'");
    target.pintuan = Utils.castView(view, R.id.pintuan, "field 'pintuan'", RelativeLayout.class);
    view2131298133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.kefu, "field 'kefu' and method 'onViewClick'");
    target.kefu = Utils.castView(view, R.id.kefu, "field 'kefu'", RelativeLayout.class);
    view2131297505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
  }

  /**
   * CallSuper means an override of unbind must still call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target was nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment, which can outlive its views, from holding the old
    // view tree.
    target.mineSetting = null;
    target.myImage = null;
    target.myName = null;
    target.llMymessage = null;
    target.mineOrder = null;
    target.mineDfk = null;
    target.mineDfh = null;
    target.mineDsh = null;
    target.mineYwc = null;
    target.mineShouhou = null;
    target.jifen = null;
    target.integralNum = null;
    target.pintuan = null;
    target.recyclerView = null;
    target.kefu = null;
    target.scroll = null;

    // Each listener is removed so the view no longer holds an anonymous listener that captures
    // target.
    view2131297900.setOnClickListener(null);
    view2131297900 = null;
    view2131297705.setOnClickListener(null);
    view2131297705 = null;
    view2131297899.setOnClickListener(null);
    view2131297899 = null;
    view2131297894.setOnClickListener(null);
    view2131297894 = null;
    view2131297893.setOnClickListener(null);
    view2131297893 = null;
    view2131297895.setOnClickListener(null);
    view2131297895 = null;
    view2131297904.setOnClickListener(null);
    view2131297904 = null;
    view2131297902.setOnClickListener(null);
    view2131297902 = null;
    view2131297501.setOnClickListener(null);
    view2131297501 = null;
    view2131298133.setOnClickListener(null);
    view2131298133 = null;
    view2131297505.setOnClickListener(null);
    view2131297505 = null;

    // Cleared last, so any further unbind fails at the check above.
    this.target = null;
  }
}
