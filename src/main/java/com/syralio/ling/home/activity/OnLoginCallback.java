/*
 * Callback that hands a login result code, such as SUCCESS or FAIL, to the login screen.
 */
package com.syralio.ling.home.activity;

public abstract interface OnLoginCallback {
	abstract void loginCall(int type);
}
