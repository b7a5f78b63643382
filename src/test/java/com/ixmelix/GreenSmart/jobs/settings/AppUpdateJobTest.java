/*
 * Sets a newer version, a note and a download address as system properties, logs in and opens
 * Settings, where the version row must show the new version. Tapping that row shows an offer
 * dialog with the version and the note. Its update button closes the dialog, and the download
 * manager must then hold exactly one request, to the address set here.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Settings learns of a newer app version, shows it, and downloads it on request. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    @Test
    public void aNewerVersionIsShownOfferedAndDownloaded() throws Exception {
        System.setProperty("greensmart.update.version", "1.1");
        System.setProperty("greensmart.update.note", "Faster scenes");
        System.setProperty("greensmart.update.url", "http://127.0.0.1:8085/files/GreenSmart-1.1.apk");
        AppDriver app = UserSteps.loggedIn();
        UserSteps.menu(app, "layout_setting");
        // The version row reads the prefix New followed by the version from the property.
        assertEquals("New 1.1", ((TextView) app.view("tv_version")).getText().toString());

        app.click("rl_version");
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog title joins the update string and the version with a full-width colon, so
        // text built with a plain colon would not match.
        assertEquals(APP.app.getString(R.string.update) + "：1.1", ((TextView) offer.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Faster scenes", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        UserSteps.dialog("tv_update");
        // UserSteps.dialog idles the main looper after the click, so the dismissal has already
        // been applied when this line runs.
        assertFalse(offer.isShowing());
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) APP.app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Robolectric's download manager shadow records each enqueued request. Exactly one request
        // is expected, and it is read back at index 0.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:8085/files/GreenSmart-1.1.apk",
                Shadows.shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
