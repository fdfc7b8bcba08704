/*
 * Immutable wrapper that carries one ViewPagerForScrollView reference, so it can be handed to
 * other components as a single message object.
 */
package com.syralio.ling.abrefactor.bean;

import com.syralio.ling.abrefactor.view.ViewPagerForScrollView;

/**
 * EventBus 消息：把首页商品分类的 ViewPager 交给各商品页
 */
public class ViewPagerBean {
    private ViewPagerForScrollView view;

    public ViewPagerBean(ViewPagerForScrollView view) {
        this.view = view;
    }

    public ViewPagerForScrollView getView() {
        return view;
    }
}
