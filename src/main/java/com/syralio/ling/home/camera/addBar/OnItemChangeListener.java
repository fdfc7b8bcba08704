/*
 * Callback reporting the position of an item that changed.
 */
package com.syralio.ling.home.camera.addBar;

public interface OnItemChangeListener {
    public void onChange(int position);
}
