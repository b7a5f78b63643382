/*
 * A plain holder for login details: address, app version, latitude and longitude as strings, phone
 * model and user id, with no checks on any value.
 */
package com.ixmelix.GreenSmart.activity;

class logininfo {
    private String address;
    private String appVersion;
    private String lat;
    private String lon;
    private String phonmode;
    private String userid;
    public String getAddress() {
        return address;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public String getLat() {
        return lat;
    }
    public String getLon() {
        return lon;
    }
    public String getPhonmodel() {
        return phonmode;
    }
    public String getUserid(){
        return userid;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    /**
     * Latitude and longitude can only be set together, through this one setter.
     */
    public void setLatlon(String lat ,String lon) {
        this.lat = lat;
        this.lon = lon;
    }
    public void setPhonmodel(String phonmode) {
        this.phonmode = phonmode;
    }
    public void setUserid(String userid){
        this.userid = userid;
    }

}
