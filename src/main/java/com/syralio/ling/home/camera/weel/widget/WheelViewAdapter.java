package com.syralio.ling.home.camera.weel.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel's item views by index, plus a view for empty slots. Registered observers are
 * told when the data set changes, so the wheel can rebuild its items.
 */
public interface WheelViewAdapter {

    /**
     * 获取列表条目数量
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 为每个滚轮项目提供视图
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 为滚轮项目提供空项目视图
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者，当数据集改变时应通知观察者，可以通过调用{@link #unregisterDataSetObserver(DataSetObserver)} 取消注册。
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 退订
     * @param observer 注册观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
