// Stand-in for the Gwell/Yoosee P2P camera SDK's LAN search: the cameras in DEVICES answer. On
// shaking() each is sent to the handler as "device found" (what = 18, Bundle id/name/flag/type/
// address); when the search time is up "search ended" (what = 17) follows. Tests and the driver
// may change DEVICES.
package com.p2p.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShakeManager {

    /** A camera on the stand-in's LAN: its ID and name. */
    public static final List<String[]> DEVICES = new CopyOnWriteArrayList<>(List.<String[]>of(
            new String[] {"3012345", "客厅摄像头"}));

    private static final int DEVICE_FOUND = 18;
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
        if (handler == null) {
            return;
        }
        for (String[] d : DEVICES) {
            Bundle b = new Bundle();
            b.putString("id", d[0]);
            b.putString("name", d[1]);
            b.putInt("flag", 1);
            b.putInt("type", 0);
            // Every found device reports the loopback address. A LAN search would instead report
            // the address the camera answered from.
            b.putSerializable("address", InetAddress.getLoopbackAddress());
            Message m = handler.obtainMessage(DEVICE_FOUND);
            m.setData(b);
            handler.sendMessage(m);
        }
        handler.sendEmptyMessageDelayed(SEARCH_END, searchTime);
    }
}
