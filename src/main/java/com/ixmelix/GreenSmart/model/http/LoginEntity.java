package com.ixmelix.GreenSmart.model.http;

/**
 * The logged-in user: the login_if.do reply read with Gson, or built from a third-party login.
 * APP keeps it (as JSON in the preferences) through setLogin.
 */
public class LoginEntity {
    private String userid;
    private String loginid;
    private String name;
    /**
     * Head image URL.
     */
    private String url;

    public String getLoginid() {
        return loginid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUserid() {
        return userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
