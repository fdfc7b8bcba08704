// Stand-in for the Gwell/Yoosee P2P camera SDK: there is no camera here; start-up is accepted and
// does nothing, so the listeners are never called.
package com.p2p.core;

import android.content.Context;

public class P2PHandler {

    private static final P2PHandler INSTANCE = new P2PHandler();

    private P2PHandler() {
    }

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    public void p2pInit(Context context, Object p2pListener, Object settingListener) {
    }
}
