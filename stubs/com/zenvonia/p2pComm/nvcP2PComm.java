// Stand-in for com.zenvonia.p2pComm.nvcP2PComm (zenvonia P2P camera library, JNI). The cameras are devices this
// build has none of: the cameras that exist are the ones the system property greensmart.cameras lists, as
// entries "uid,password[,name[,lanIp[,port]]]" separated by ';'. A search reports each listed camera; adding a
// device connects to a listed camera whose password matches (status 4, online) and fails otherwise (device not
// found / wrong password). The server names given to InitP2PServer are kept as passed and never contacted.
// No camera sends video or sound here. Like the native library, it reports to the app's callback methods by
// class and method name: IpCameraSearch.m_inst.OnRecvNewSehItem for search results and the static
// p2pActivity.UpdateP2PDevLinkStatus / OnRecvMediaInfor for link and media changes; all on the main thread.
package com.zenvonia.p2pComm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class nvcP2PComm {


    private static final String TAG = "nvcP2PComm";
    private static final String SEARCH_CLASS = "com.ixmelix.GreenSmart.activity.IpCameraSearch";
    private static final String LINK_CLASS = "com.ixmelix.GreenSmart.activity.p2pActivity";
    private static final long CONNECT_STEP_MS = 200;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Device> sDevices = new HashMap<Integer, Device>();
    private static boolean sInited = false;
    private static String[] sServers;
    private static int sNextHandle = 1;

    private nvcP2PComm() {
    }

    private static class Device {
        final String uid;
        final String pwd;
        int status = P2PCommDef.STATUS_IDLE;
        int lastError = P2PCommDef.ERROR_NONE;
        int liveMode = 0;
        int width = 0;
        int height = 0;

        Device(String uid, String pwd) {
            this.uid = uid;
            this.pwd = pwd;
        }
    }


    public static synchronized int InitP2PServer(String svr1, String svr2, String svr3, String svr4, short port, int flag) {
        sServers = new String[]{svr1, svr2, svr3, svr4};
        sInited = true;
        return 0;
    }

    public static synchronized void DestoryP2PComm() {
        sDevices.clear();
        sInited = false;
    }

    /** Reports every listed camera to the search screen. */
    public static void StartSehP2PDeviceStatus() {
        if (!isInited()) return;
        for (final String[] cam : standin.Cameras.listed()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    int ip = ipToDword(cam[3]);
                    int port = cam[4].length() == 0 ? 0 : swap16(Integer.parseInt(cam[4]));
                    try {
                        Field inst = Class.forName(SEARCH_CLASS).getField("m_inst");
                        Object target = inst.get(null);
                        if (target == null) return;
                        target.getClass().getMethod("OnRecvNewSehItem", String.class, int.class, int.class, int.class,
                                int.class, int.class, int.class, int.class)
                                .invoke(target, cam[0], 0, ip, port, ip, port, 0, 0);
                    } catch (Exception e) {
                        Log.w(TAG, "search result not delivered: " + e);
                    }
                }
            });
        }
    }

    public static synchronized int AddNewP2PDevice(String uid, String pwd) {
        final int handle = sNextHandle++;
        final Device dev = new Device(uid, pwd);
        sDevices.put(handle, dev);
        if (!sInited) {
            dev.status = P2PCommDef.STATUS_DISCONNECTED;
            dev.lastError = P2PCommDef.ERROR_NOT_INITIALIZED;
            postLinkStatus(handle, dev.status);
            return handle;
        }
        dev.status = P2PCommDef.STATUS_CONNECTING;
        postLinkStatus(handle, P2PCommDef.STATUS_CONNECTING);
        String[] found = null;
        for (String[] cam : standin.Cameras.listed()) {
            if (cam[0].equalsIgnoreCase(uid)) found = cam;
        }
        final String[] cam = found;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int status;
                synchronized (nvcP2PComm.class) {
                    if (sDevices.get(handle) != dev) return;
                    if (cam == null) {
                        dev.status = P2PCommDef.STATUS_DISCONNECTED;
                        dev.lastError = P2PCommDef.ERROR_DEVICE_NOT_FOUND;
                    } else if (!cam[1].equals(dev.pwd)) {
                        dev.status = P2PCommDef.STATUS_DISCONNECTED;
                        dev.lastError = P2PCommDef.ERROR_WRONG_PASSWORD;
                    } else {
                        dev.status = P2PCommDef.STATUS_ONLINE;
                        dev.lastError = P2PCommDef.ERROR_NONE;
                    }
                    status = dev.status;
                }
                callLink("UpdateP2PDevLinkStatus", handle, status);
                if (status == P2PCommDef.STATUS_ONLINE) callLink("OnRecvMediaInfor", handle, 0);
            }
        }, CONNECT_STEP_MS);
        return handle;
    }

    public static synchronized void DeleteP2PDevice(int handle) {
        sDevices.remove(handle);
    }

    public static synchronized int getP2PDeviceStatus(int handle) {
        Device dev = sDevices.get(handle);
        return dev == null ? P2PCommDef.STATUS_IDLE : dev.status;
    }

    public static synchronized int getP2PDeviceLastError(int handle) {
        Device dev = sDevices.get(handle);
        return dev == null ? P2PCommDef.ERROR_DEVICE_NOT_FOUND : dev.lastError;
    }

    public static synchronized void resetP2PDeviceLastError(int handle) {
        Device dev = sDevices.get(handle);
        if (dev != null) dev.lastError = P2PCommDef.ERROR_NONE;
    }

    /** 0: direct link (a camera here is always reached directly). */
    public static synchronized int getP2PDeviceLinkMode(int handle) {
        return 0;
    }

    /** The number of clients that have this device's camera online. */
    public static synchronized int getP2PDeviceOnlineUserCnt(int handle) {
        Device dev = sDevices.get(handle);
        if (dev == null || dev.status != P2PCommDef.STATUS_ONLINE) return 0;
        int n = 0;
        for (Device d : sDevices.values()) {
            if (d.status == P2PCommDef.STATUS_ONLINE && d.uid.equalsIgnoreCase(dev.uid)) n++;
        }
        return n;
    }

    public static synchronized int getP2PDeviceCurrLiveMode(int handle) {
        Device dev = sDevices.get(handle);
        return dev == null ? 0 : dev.liveMode;
    }

    /** Relay is only for remote links; returns the number of relays set up (0 when the device is not online). */
    public static synchronized int reqP2PDeviceRelayData(int handle, int seconds) {
        return online(handle) == null ? 0 : 1;
    }

    /** Sets the video (1) and sound (2) bits of the live mode; 0 on success. */
    public static synchronized int reqP2PDeviceAVMedia(int handle, int mode) {
        Device dev = online(handle);
        if (dev == null) return -P2PCommDef.ERROR_NOT_ONLINE;
        dev.liveMode = (dev.liveMode & 4) | (mode & 3);
        return 0;
    }

    /** Turns talk-back (live mode bit 4) on (mode != 0) or off; 0 on success. */
    public static synchronized int reqP2PDeviceTalk(int handle, int mode) {
        Device dev = online(handle);
        if (dev == null) return -P2PCommDef.ERROR_NOT_ONLINE;
        dev.liveMode = mode != 0 ? dev.liveMode | 4 : dev.liveMode & ~4;
        return 0;
    }

    /** Takes microphone data for the camera's speaker while talk-back is on; 0 when taken. */
    public static synchronized int sendP2PDeviceTalkAudioData(int handle, byte[] data, int len) {
        Device dev = online(handle);
        if (dev == null || (dev.liveMode & 4) == 0) return -P2PCommDef.ERROR_NOT_ONLINE;
        return 0;
    }

    /** A media command (4 resolution as width << 16 | height, 5 fps, 6 brightness, 7 contrast, 8 flip, 9 PTZ). */
    public static int sendP2PDeviceMediaCmd(final int handle, int cmd, int value) {
        synchronized (nvcP2PComm.class) {
            Device dev = online(handle);
            if (dev == null) return -P2PCommDef.ERROR_NOT_ONLINE;
            if (cmd != 4) return 0;
            dev.width = value >>> 16;
            dev.height = value & 0xFFFF;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callLink("OnRecvMediaInfor", handle, 0);
            }
        });
        return 0;
    }

    /** Fills {@code mt} (or a new one) with the device's media parameters; null when it is not online. */
    public static synchronized P2PDevMediaType readP2PDeviceMediaParams(int handle, P2PDevMediaType mt) {
        Device dev = online(handle);
        if (dev == null) return null;
        P2PDevMediaType ret = mt == null ? new P2PDevMediaType() : mt;
        ret.vdFrame_Width = dev.width;
        ret.vdFrame_Height = dev.height;
        return ret;
    }

    /** Nothing is ever recorded here: 0, not recording. */
    public static synchronized int getRecordStatus(int handle) {
        return 0;
    }

    public static synchronized int recordP2PDeviceStop(int handle) {
        return 0;
    }

    private static synchronized boolean isInited() {
        return sInited;
    }

    private static Device online(int handle) {
        Device dev = sDevices.get(handle);
        return dev != null && dev.status == P2PCommDef.STATUS_ONLINE ? dev : null;
    }

    private static void postLinkStatus(final int handle, final int status) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callLink("UpdateP2PDevLinkStatus", handle, status);
            }
        });
    }

    private static void callLink(String method, int handle, int status) {
        try {
            Class<?> c = Class.forName(LINK_CLASS);
            if (method.equals("UpdateP2PDevLinkStatus")) {
                Method m = c.getMethod(method, int.class, int.class);
                m.invoke(null, handle, status);
            } else {
                Method m = c.getMethod(method, int.class);
                m.invoke(null, handle);
            }
        } catch (Exception e) {
            Log.w(TAG, method + " not delivered: " + e);
        }
    }

    /** "a.b.c.d" as the DWORD the app decodes (first octet in the low byte); 0 when not given. */
    private static int ipToDword(String ip) {
        String[] p = ip.split("\\.");
        if (p.length != 4) return 0;
        int v = 0;
        for (int i = 3; i >= 0; i--) v = (v << 8) | (Integer.parseInt(p[i].trim()) & 0xFF);
        return v;
    }

    /** A port in network byte order, as the app's HostToNetS turns back. */
    private static int swap16(int port) {
        return ((port & 0xFF) << 8) | ((port >> 8) & 0xFF);
    }
}
