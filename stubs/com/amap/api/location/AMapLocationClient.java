/*
 * Stand-in for the AMap location SDK's client. The served SDK asks its maker's servers for a fix, which no run may
 * reach from here, so this client reports the fix that the setting greensmart.location gives ("lat,lon,address"),
 * once per startLocation, on the main thread; without the setting it reports a failed fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) return;
                started = false;
                String[] fix = System.getProperty("greensmart.location", "").split(",", 3);
                AMapLocation location = new AMapLocation();
                if (fix.length == 3) {
                    location.latitude = Double.parseDouble(fix[0]);
                    location.longitude = Double.parseDouble(fix[1]);
                    location.address = fix[2];
                } else {
                    location.errorCode = 12;
                }
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
