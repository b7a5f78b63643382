package com.ixmelix.GreenSmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between the IP camera SDK (vstc2 NativeCaller) and the screens. The SDK reports what the
 * cameras send (LAN search results, link status, snapshots, user parameters, results of settings)
 * through the static relay methods below, which hand each report on to the screen registered for
 * it: AddCameraInterface (camera search), IpcamClientInterface (camera list and live view),
 * UserInterface (camera settings). One screen is registered per interface; a new registration
 * replaces the old one. The relays run on the SDK's thread. The last link status of each camera
 * is kept for screens opened later.
 */
public class BridgeService extends Service {
    private static final Map<String, Integer> linkStatus = new HashMap<>();
    private static AddCameraInterface addCameraInterface;
    private static IpcamClientInterface ipcamClientInterface;
    private static UserInterface userInterface;

    public interface AddCameraInterface {
        void callBackSearchResultData(int p2pMode, String devName, String devID, String internetIp, String localIp, int port);
    }

    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void CameraStatus(String did, int status);
    }

    public interface UserInterface {
        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int state);
    }

    public static void setAddCameraInterface(AddCameraInterface addCameraInterface) {
        BridgeService.addCameraInterface = addCameraInterface;
    }

    public static void setIpcamClientInterface(IpcamClientInterface ipcamClientInterface) {
        BridgeService.ipcamClientInterface = ipcamClientInterface;
    }

    public static IpcamClientInterface getIpcamClientInterface() {
        return ipcamClientInterface;
    }

    public static void setUserInterface(UserInterface userInterface) {
        BridgeService.userInterface = userInterface;
    }

    /**
     * The last link status reported for the camera, or null when none came yet.
     */
    public static synchronized Integer getLinkStatus(String did) {
        return linkStatus.get(did);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A camera found by the LAN search.
     */
    public static void searchResult(int p2pMode, String devName, String devID, String internetIp, String localIp, int port) {
        if (addCameraInterface != null) {
            addCameraInterface.callBackSearchResultData(p2pMode, devName, devID, internetIp, localIp, port);
        }
    }

    /**
     * A message about a camera's link; type 0 carries the link status in param.
     */
    public static void msgNotify(String did, int type, int param) {
        if (type == 0) {
            synchronized (BridgeService.class) {
                linkStatus.put(did, param);
            }
        }
        if (ipcamClientInterface != null) {
            ipcamClientInterface.BSMsgNotifyData(did, type, param);
        }
        if (userInterface != null) {
            userInterface.callBackPPPPMsgNotifyData(did, type, param);
        }
    }

    /**
     * A picture taken by a camera, len bytes of JPEG data.
     */
    public static void snapshot(String did, byte[] bImage, int len) {
        if (ipcamClientInterface != null) {
            ipcamClientInterface.BSSnapshotNotify(did, bImage, len);
        }
    }

    /**
     * A camera's three accounts (visitor, operator, administrator).
     */
    public static void userParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        if (ipcamClientInterface != null) {
            ipcamClientInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
        if (userInterface != null) {
            userInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    /**
     * The result of a setting sent to a camera.
     */
    public static void setSystemParamsResult(String did, int paramType, int result) {
        if (userInterface != null) {
            userInterface.callBackSetSystemParamsResult(did, paramType, result);
        }
    }
}
