/*
 * Turns a list of data items into one item view each, kept in matching order, so a marquee can
 * show them one after another.
 */
package com.syralio.ling.groupbuy.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯的条目工厂：为每条数据生成一个条目视图，交给 MarqueeView 轮流显示
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private List<E> datas = new ArrayList<>();
    private List<T> views = new ArrayList<>();

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        this.datas.clear();
        this.views.clear();
        // A null list leaves both lists empty. Otherwise views.get(i) is built from datas.get(i),
        // so three items give three views in the same order.
        if (datas == null) {
            return;
        }
        this.datas.addAll(datas);
        for (E data : datas) {
            views.add(generateMarqueeItemView(data));
        }
    }

    public List<E> getData() {
        // Returns the internal list itself, so a caller that edits it changes the data without any
        // matching view being created.
        return datas;
    }

    public List<T> getMarqueeViews() {
        return views;
    }
}
