package com.syralio.ling.home.camera.widget;

/**
 * 滚动选择器的值改变监听事件
 */
public interface OnWheelChangedListener {
    /**
     * 监听事件回调方法
     * @param wheel 滚动滚轮视图
     * @param oldValue 已经选中的item索引
     * @param newValue 最新选中的item索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
