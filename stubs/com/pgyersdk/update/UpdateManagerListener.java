// Stand-in for com.pgyersdk.update.UpdateManagerListener (Pgyer SDK): told whether the update service offers a
// newer version, with helpers to read the offer and to download it.
package com.pgyersdk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    /** {@code result} is the service's answer: {"code":0,"message":"","data":{"versionName","releaseNote","downloadURL"}}. */
    public abstract void onUpdateAvailable(String result);

    /** The offer in {@code result}; null when it cannot be read. */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject data = new JSONObject(result).getJSONObject("data");
            AppBean bean = new AppBean();
            bean.setVersionName(data.optString("versionName"));
            bean.setReleaseNote(data.optString("releaseNote"));
            bean.setDownloadURL(data.optString("downloadURL"));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Hands the download of {@code downloadURL} to the system download manager (into the app's Download folder). */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        if (downloadURL == null || downloadURL.length() == 0) return;
        Uri uri = Uri.parse(downloadURL);
        String fileName = uri.getLastPathSegment() == null ? "update.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) manager.enqueue(request);
    }
}
