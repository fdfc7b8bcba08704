/*
 * Callback for a click on an item, giving its view and position.
 */
package com.syralio.ling.home.camera.addBar;

import android.view.View;

public interface OnItemClickListener {
    public void onClick(View view, int position);
}
