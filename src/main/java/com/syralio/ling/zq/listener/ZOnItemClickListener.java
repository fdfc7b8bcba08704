/*
 * Callback that passes the position of a tapped list row to its handler.
 */
package com.syralio.ling.zq.listener;

/**
 * 列表条目点击
 */
public interface ZOnItemClickListener {
    void onItemClick(int position);
}
