// Stand-in for com.ipcamera.util.SystemValue (VStarcam camera SDK demo code): the camera the app is working with.
package com.ipcamera.util;

public class SystemValue {

    public static String deviceId = null;
    public static String deviceName = null;
    public static String devicePass = null;
}
