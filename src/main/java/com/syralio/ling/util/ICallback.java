/*
 * Declares a single no-argument callback method for implementers to supply.
 */
package com.syralio.ling.util;

public interface ICallback {

    public void onFlishOnclik();
}
