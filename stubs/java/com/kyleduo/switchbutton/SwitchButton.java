// Replacement for kyleduo SwitchButton 1.x (not served): the platform Switch, with
// slideToChecked, which turns it (animated) and tells the OnCheckedChangeListener like setChecked.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slideToChecked(boolean checked) {
        setChecked(checked);
    }
}
