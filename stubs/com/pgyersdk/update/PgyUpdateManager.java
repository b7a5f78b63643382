// Stand-in for com.pgyersdk.update.PgyUpdateManager (Pgyer SDK update check). The update service answers from the
// system properties greensmart.update.version (the version on offer), greensmart.update.note (its release note)
// and greensmart.update.url (its download address): when the version is set and newer than the installed
// versionName the listener hears onUpdateAvailable with the offer, otherwise onNoUpdateAvailable. The answer comes
// on the main thread unless unregister() was called first.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {

    static final String PROP_VERSION = "greensmart.update.version";
    static final String PROP_NOTE = "greensmart.update.note";
    static final String PROP_URL = "greensmart.update.url";

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static UpdateManagerListener sListener;

    private PgyUpdateManager() {
    }

    public static void register(Activity activity, final UpdateManagerListener listener) {
        sListener = listener;
        final String offered = System.getProperty(PROP_VERSION);
        String installed = null;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no installed version: any offered version is newer
        }
        final boolean newer = offered != null && offered.trim().length() > 0 && compare(offered.trim(), installed) > 0;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListener != listener || listener == null) return;
                if (newer) {
                    listener.onUpdateAvailable(answer(offered.trim()));
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        sListener = null;
    }

    private static String answer(String version) {
        try {
            JSONObject data = new JSONObject()
                    .put("versionName", version)
                    .put("releaseNote", System.getProperty(PROP_NOTE, ""))
                    .put("downloadURL", System.getProperty(PROP_URL, ""));
            return new JSONObject().put("code", 0).put("message", "").put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted version names number by number (a non-number part compares as text). */
    private static int compare(String a, String b) {
        if (b == null) return 1;
        String[] pa = a.split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
