/*
 * Callback that receives a clicked item's view, its data element and its position.
 */
package com.syralio.ling.groupbuy.marquee.util;

import android.view.View;

/**
 * Description: 点击事件
 */

public interface OnItemClickListener<V extends View, E> {

    void onItemClickListener(V holder, E data, int position);

}
