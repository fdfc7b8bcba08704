/*
 * Callback taking an untyped object and a Context; shown callers pass null.
 */
package com.syralio.ling.home.listener;

import android.content.Context;

public interface SceneListener {

	public void sceneListener(Object obj, Context context);

}
