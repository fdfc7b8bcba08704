// Replacement for the com.pickers wheel picker (not served): told of the item a WheelView centres.
package com.pickers.listeners;

public interface OnItemPickListener {
    void onItemPicked(int selectedIndex, Object item);
}
