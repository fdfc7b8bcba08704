/*
 * Callback for a click on an item's left icon, with view and position.
 */
package com.syralio.ling.home.camera.addBar;

import android.view.View;

public interface OnLeftIconClickListener {
    public void onClick(View view, int position);
}
