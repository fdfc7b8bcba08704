// Replacement for the com.widget.time date picker module (not served): the size of the screen an
// activity shows on.
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {

    private final DisplayMetrics metrics;

    public ScreenInfo(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return metrics.heightPixels;
    }
}
