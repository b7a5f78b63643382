/*
 * Turns connectivity broadcasts into app events. Each handled broadcast reads the current mobile
 * and Wi-Fi state and sends exactly two events: one for network disconnected or connected, and one
 * for Wi-Fi connected or disconnected.
 */
package com.ixmelix.GreenSmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmelix.GreenSmart.model.EventEntity;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    static boolean isConn = false;
    String TAG = "ConnectionChangeReceiver";

    public void handle(Context context, Intent intent) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile info is null-checked because getNetworkInfo returns null for a network type the
        // device lacks. Wi-Fi info is used without a check.
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        // This block and the next test opposite conditions, so exactly one of them fires. For
        // example, mobile up and Wi-Fi down sends connect, then Wi-Fi disconnect.
        if (!mobConnected && !wifiNetInfo.isConnected()) {
            // unconnect network
            EventEntity.sendNetDisconnectEvent();
        }
        if (mobConnected || wifiNetInfo.isConnected()) {
            // connect network
            EventEntity.sendNetConnectEvent();
        }
        if (wifiNetInfo.isConnected()) {
            EventEntity.sendNetWifiConnectEvent();
        }
        if (!wifiNetInfo.isConnected()) {
            EventEntity.sendNetWifiDisconnectEvent();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity action is handled, and any other action sends no event.
        if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            handle(context, intent);
        }
    }
}
