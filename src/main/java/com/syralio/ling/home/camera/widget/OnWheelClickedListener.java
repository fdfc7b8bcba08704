package com.syralio.ling.home.camera.widget;

/**  当您单击滚轮项目时使用的接口*/
public interface OnWheelClickedListener {
    /**
     *  项被点击时使用
     * @param wheel 滚轮视图
     * @param itemIndex 项目在范围内的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
