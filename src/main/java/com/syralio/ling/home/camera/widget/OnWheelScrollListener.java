package com.syralio.ling.home.camera.widget;

/**
 * 滚动选择器的滚动监听事件
 */
public interface OnWheelScrollListener {
    /**
     *  滚动开始的时候回调的方法
     * @param wheel 滚轮对象
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 滚动结束回调 the {@link WheelView} 正在停止滚动的 view
     * @param wheel 滚轮对象
     */
    void onScrollingFinished(WheelView wheel);
}
