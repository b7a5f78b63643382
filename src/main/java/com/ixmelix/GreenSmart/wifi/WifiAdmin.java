package com.ixmelix.GreenSmart.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi state, scan results and the network the phone is connected to.
 */
public class WifiAdmin {

    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * One of WifiManager.WIFI_STATE_DISABLING (0), DISABLED (1), ENABLING (2), ENABLED (3),
     * UNKNOWN (4).
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The results of the latest scan.
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> list = mWifiManager.getScanResults();
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /**
     * SSID of the connected network as WifiInfo gives it (in quotes), or "" when not connected.
     */
    public String getConnectWifi() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }
}
