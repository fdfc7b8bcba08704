// Stand-in for the VStarcam P2P camera SDK (native library): no video, but cameras that answer.
// A search reports each camera in CAMERAS to the app's BridgeService; a connection to a camera of
// CAMERAS reports "connecting" (0), then "online" (2) for the right user and password or "wrong
// password" (8); an unknown ID reports "invalid ID" (5). Tests and the driver may change CAMERAS.
package vstc2.nativecaller;

import com.syralio.ling.home.camer.BridgeService;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeCaller {

    /** A camera on the stand-in's network. */
    public static final class Camera {
        final String did, user, pwd, name, mac;

        public Camera(String did, String user, String pwd, String name, String mac) {
            this.did = did;
            this.user = user;
            this.pwd = pwd;
            this.name = name;
            this.mac = mac;
        }
    }

    public static final List<Camera> CAMERAS = new CopyOnWriteArrayList<>(List.of(
            new Camera("VSTC123456ABCDE", "admin", "888888", "IPCAM", "00:1A:2B:3C:4D:5E")));

    private NativeCaller() {
    }

    public static void Init() {
    }

    public static void PPPPInitial(String initString) {
    }

    public static int StartPPPP(String did, String user, String pwd) {
        BridgeService.msgNotify(did, 0, 0);
        int status = 5;
        for (Camera c : CAMERAS) {
            if (c.did.equals(did)) {
                status = c.user.equals(user) && c.pwd.equals(pwd) ? 2 : 8;
            }
        }
        BridgeService.msgNotify(did, 0, status);
        return 0;
    }

    public static void StopPPPP(String did) {
    }

    public static void PPPPGetSystemParams(String did, int type) {
    }

    public static void StartSearch() {
        for (Camera c : CAMERAS) {
            BridgeService.searchResult(0, c.mac, c.name, c.did, InetAddress.getLoopbackAddress().getHostAddress(), 81);
        }
    }

    public static void StopSearch() {
    }
}
