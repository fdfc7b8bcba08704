// Stand-in for the VStarcam P2P camera SDK (native library): there is no camera here. Every call
// is accepted and does nothing; a search finds nothing and a connection reports nothing back.
package vstc2.nativecaller;

public class NativeCaller {

    private NativeCaller() {
    }

    public static void Init() {
    }

    public static void PPPPInitial(String initString) {
    }

    public static int StartPPPP(String did, String user, String pwd) {
        return 0;
    }

    public static void StopPPPP(String did) {
    }

    public static void PPPPGetSystemParams(String did, int type) {
    }

    public static void StartSearch() {
    }

    public static void StopSearch() {
    }
}
