// Stand-in for the Gwell/Yoosee P2P camera SDK's LAN search: there is no camera here, so a search
// finds nothing. When the search time is up it sends the "search ended" message (what = 17) to
// the handler; no "device found" message (what = 18) is ever sent.
package com.p2p.shake;

import android.os.Handler;

public class ShakeManager {

    private static final int SEARCH_END = 17;
    private static final ShakeManager INSTANCE = new ShakeManager();

    private long searchTime;
    private Handler handler;

    private ShakeManager() {
    }

    public static ShakeManager getInstance() {
        return INSTANCE;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void shaking() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(SEARCH_END, searchTime);
        }
    }
}
