/* Stand-in for the AMap location SDK's fix: error code, latitude, longitude and address. */
package com.amap.api.location;

public class AMapLocation {
    int errorCode;
    double latitude, longitude;
    String address = "";

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
