// Stand-in for cn.sharesdk.framework.Platform (MobTech ShareSDK): a sign-in platform. The platform's own service
// is outside this build; the account it signs in is the one the system property greensmart.share.user.<NAME>
// (else greensmart.share.user) gives as "userId|userName|userIconUrl" (name and icon may be left out). authorize
// and showUser complete with that user (action 1 and action 8) or, with no user set, report an error. The
// listener is called on a background thread, as the SDK does.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    static final String PROP_USER = "greensmart.share.user";

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void authorize() {
        run(ACTION_AUTHORIZING);
    }

    /** Reads the user's profile; {@code account} null means the signed-in user. */
    public void showUser(String account) {
        run(ACTION_USER_INFOR);
    }

    private void run(final int action) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] user = configuredUser();
                if (user == null) {
                    if (l != null) l.onError(Platform.this, action, new IllegalStateException(name + ": no account to sign in"));
                    return;
                }
                synchronized (Platform.this) {
                    db.set(user[0], user[1], user[2]);
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                if (action == ACTION_USER_INFOR) {
                    res.put("id", user[0]);
                    res.put("name", user[1]);
                    res.put("icon", user[2]);
                }
                if (l != null) l.onComplete(Platform.this, action, res);
            }
        }, "ShareSDK-" + name).start();
    }

    private String[] configuredUser() {
        String value = System.getProperty(PROP_USER + "." + name);
        if (value == null || value.trim().length() == 0) value = System.getProperty(PROP_USER);
        if (value == null || value.trim().length() == 0) return null;
        String[] parts = value.split("\\|", -1);
        String id = parts[0].trim();
        if (id.length() == 0) return null;
        return new String[]{id, parts.length > 1 ? parts[1] : id, parts.length > 2 ? parts[2] : ""};
    }
}
