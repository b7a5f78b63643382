package com.ixmelix.GreenSmart;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.left.LangActivity;
import com.ixmelix.GreenSmart.hardware.HostApis;
import com.ixmelix.GreenSmart.hardware.selcetWifi;
import com.ixmelix.GreenSmart.model.http.LoginEntity;
import com.ixmelix.GreenSmart.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.Locale;

/**
 * The application. It holds the process-wide hub connection state and keeps the user settings
 * (login, language, skin, vibration, leave-home, background service, demo, shared database) in
 * the preferences file SharedPreferencesUtil.SETTING_FILE.
 */
public class APP extends Application {

    private static final String KEY_LOGIN = "login";
    private static final String KEY_LOGIN_ID = "login_id";
    private static final String KEY_LANG = "lang";
    private static final String KEY_SKIN = "skin";
    private static final String KEY_VIBRATION = "vibration";
    private static final String KEY_LEAVE_HOME = "leave_home";
    private static final String KEY_SERVICE = "service";
    private static final String KEY_DEMO = "demo";
    private static final String KEY_SHARE_DB = "share_db";

    /**
     * Set in onCreate; used everywhere as the application context.
     */
    public static APP app;

    /**
     * Set by HomeActivity when it is created.
     */
    public static HomeActivity homeActivity;

    /**
     * The one command channel to hubs and Wi-Fi devices. Callers set its mUID to the target before
     * each command.
     */
    public HostApis dorterioHost;

    /**
     * LAN search for hubs and Wi-Fi devices (UDP 20001/20002).
     */
    public selcetWifi selcetWifi;

    /**
     * Session of the cloud connection; -1 means disconnected.
     */
    public int socketid = -1;

    /**
     * Sequence number of the near (LAN) channel; HostApis starts it at 1 when it is below 0.
     */
    public int nearid = -1;

    /**
     * Time of the last heartbeat exchanged with the hub.
     */
    public Date curDate = new Date();
    public boolean hearttimer;
    public boolean refresh;
    public boolean isRunningHomeActivity;

    public Gson gson = new Gson();
    public Gson g = gson;

    /**
     * The logged-in user, or null. Loaded from the preferences on first use.
     */
    private LoginEntity login;

    /**
     * Whether login has been loaded from the preferences or set since the start.
     */
    private boolean loginLoaded;

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        dorterioHost = new HostApis("");
        selcetWifi = new selcetWifi();
        setLocale();
        // With background running switched on, the CPU is kept awake for the IFTTT rules until
        // releaseWakeLock is called.
        if (getIsService()) {
            acquireWakeLock();
        }
    }

    public static Context getContext() {
        return app;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SharedPreferencesUtil.SETTING_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored login, or null when nobody is logged in.
     */
    public LoginEntity getLogin() {
        return getLogin(this);
    }

    public LoginEntity getLogin(Context context) {
        if (!loginLoaded) {
            loginLoaded = true;
            String json = getPrefs(context).getString(KEY_LOGIN, "");
            if (!TextUtils.isEmpty(json)) {
                login = gson.fromJson(json, LoginEntity.class);
            }
        }
        return login;
    }

    /**
     * Sets the current login; null logs out. With save the login is also written to (or, for
     * null, removed from) the preferences, so it survives a restart.
     */
    public void setLogin(LoginEntity loginEntity, boolean save) {
        login = loginEntity;
        loginLoaded = true;
        if (save) {
            SharedPreferences.Editor editor = getPrefs(this).edit();
            if (loginEntity == null) {
                editor.remove(KEY_LOGIN);
            } else {
                editor.putString(KEY_LOGIN, gson.toJson(loginEntity));
            }
            editor.commit();
        }
    }

    /**
     * The login name remembered for the login screen ("" when it is not remembered).
     */
    public String getLoginName() {
        return getPrefs(this).getString(KEY_LOGIN_ID, "");
    }

    public void setLoginId(String loginId) {
        getPrefs(this).edit().putString(KEY_LOGIN_ID, loginId).commit();
    }

    /**
     * 1 simplified Chinese, 2 English, 3 traditional Chinese, 4 Russian, 5 German.
     */
    public int getLang() {
        return getPrefs(this).getInt(KEY_LANG, 2);
    }

    public void setLang(int lang) {
        getPrefs(this).edit().putInt(KEY_LANG, lang).commit();
        setLocale();
    }

    /**
     * The locale of the stored language (the codes of getLang).
     */
    public Locale getLocale() {
        return new Locale[]{Locale.CHINA, Locale.US, Locale.TAIWAN, LangActivity.Locale_Russia, Locale.GERMANY}[getLang() - 1];
    }

    /**
     * Makes the stored language the app's locale, as WelcomeActivity.SwitchchLanguage does.
     */
    private void setLocale() {
        Configuration config = getResources().getConfiguration();
        config.locale = getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * 1 green, 2 orange, 3 blue (see SkinRes).
     */
    public int getSkin() {
        return getPrefs(this).getInt(KEY_SKIN, 1);
    }

    public boolean getIsVibration() {
        return getPrefs(this).getBoolean(KEY_VIBRATION, true);
    }

    public void setIsVibration(boolean isVibration) {
        getPrefs(this).edit().putBoolean(KEY_VIBRATION, isVibration).commit();
    }

    /**
     * Leave-home mode: while it is on, HomeActivity cancels the per-minute IFTTT alarm.
     */
    public boolean getLeaveHome() {
        return getPrefs(this).getBoolean(KEY_LEAVE_HOME, false);
    }

    public void setLeaveHome(boolean leaveHome) {
        getPrefs(this).edit().putBoolean(KEY_LEAVE_HOME, leaveHome).commit();
    }

    /**
     * Whether IftttService keeps running in the background (in the foreground state).
     */
    public boolean getIsService() {
        return getPrefs(this).getBoolean(KEY_SERVICE, false);
    }

    public void setIsService(boolean isService) {
        getPrefs(this).edit().putBoolean(KEY_SERVICE, isService).commit();
    }

    public boolean getDemo() {
        return getPrefs(this).getBoolean(KEY_DEMO, false);
    }

    public void setDemo(boolean demo) {
        getPrefs(this).edit().putBoolean(KEY_DEMO, demo).commit();
    }

    /**
     * Set when a shared or restored database was saved as tempsys.db; SysDB then puts it in place
     * of sys.db at the next start and clears the flag.
     */
    public boolean getShareDB() {
        return getPrefs(this).getBoolean(KEY_SHARE_DB, false);
    }

    public void setShareDB(boolean shareDB) {
        getPrefs(this).edit().putBoolean(KEY_SHARE_DB, shareDB).commit();
    }

    /**
     * Short haptic feedback for a button press, when vibration is switched on in the settings.
     */
    public void vibrator() {
        if (getIsVibration()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
