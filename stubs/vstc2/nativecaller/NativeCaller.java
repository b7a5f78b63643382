// Stand-in for vstc2.nativecaller.NativeCaller (VStarcam camera SDK, JNI). The native P2P library cannot be had, so
// every call is a plain no-op that returns 0 (success); the encoded server strings the app passes are not read.
// What a camera reports (search results, link status, user parameters) reaches the app through
// com.ixmelix.GreenSmart.service.BridgeService, not through this class.
package vstc2.nativecaller;

public class NativeCaller {

    private NativeCaller() {
    }

    public static int Init() {
        return 0;
    }

    public static int Free() {
        return 0;
    }

    public static int PPPPInitialOther(String svr) {
        return 0;
    }

    public static int StartSearch() {
        return 0;
    }

    public static int StopSearch() {
        return 0;
    }

    public static int StartPPPP(String did, String user, String pwd, int clientType, String server, int flag) {
        return 0;
    }

    public static int StartPPPPExt(String did, String user, String pwd, int clientType, String server, String key, int flag) {
        return 0;
    }

    public static int StopPPPP(String did) {
        return 0;
    }

    public static int PPPPGetSystemParams(String did, int paramType) {
        return 0;
    }

    public static int PPPPRebootDevice(String did) {
        return 0;
    }

    public static int PPPPUserSetting(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        return 0;
    }

    public static int TransferMessage(String did, String msg, int len) {
        return 0;
    }
}
