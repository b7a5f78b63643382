// Stand-in for com.zenvonia.p2pComm.P2PCommDef (zenvonia P2P camera library): the link statuses and errors that
// nvcP2PComm reports, and their texts.
package com.zenvonia.p2pComm;

public class P2PCommDef {

    static final int STATUS_IDLE = 0;
    static final int STATUS_CONNECTING = 1;
    static final int STATUS_LOGGING_IN = 2;
    static final int STATUS_DISCONNECTED = 3;
    static final int STATUS_ONLINE = 4;

    static final int ERROR_NONE = 0;
    static final int ERROR_NOT_INITIALIZED = 1;
    static final int ERROR_DEVICE_NOT_FOUND = 2;
    static final int ERROR_WRONG_PASSWORD = 3;
    static final int ERROR_NOT_ONLINE = 4;

    private P2PCommDef() {
    }

    public static String getP2PDevClientStatusMsg(int status) {
        switch (status) {
            case STATUS_IDLE:
                return "Not connected";
            case STATUS_CONNECTING:
                return "Connecting";
            case STATUS_LOGGING_IN:
                return "Logging in";
            case STATUS_DISCONNECTED:
                return "Disconnected";
            case STATUS_ONLINE:
                return "Online";
            default:
                return "Unknown status " + status;
        }
    }

    public static String getP2PDevClientErrorMsg(int error) {
        switch (error) {
            case ERROR_NONE:
                return "No error";
            case ERROR_NOT_INITIALIZED:
                return "P2P service not started";
            case ERROR_DEVICE_NOT_FOUND:
                return "Device not found";
            case ERROR_WRONG_PASSWORD:
                return "Wrong password";
            case ERROR_NOT_ONLINE:
                return "Device not online";
            default:
                return "Unknown error " + error;
        }
    }
}
