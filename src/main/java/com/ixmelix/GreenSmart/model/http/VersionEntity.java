package com.ixmelix.GreenSmart.model.http;

/**
 * The get_system_version_if.do reply read with Gson: the newest app version and where to download
 * it.
 */
public class VersionEntity {
    private String system_version;
    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    public String getSystem_version() {
        return system_version;
    }
}
