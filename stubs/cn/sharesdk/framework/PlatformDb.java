// Stand-in for cn.sharesdk.framework.PlatformDb (MobTech ShareSDK): the signed-in user of a platform.
package cn.sharesdk.framework;

/**
 * Keeps the user in memory; ShareSDK's PlatformDb persists it.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }
}
