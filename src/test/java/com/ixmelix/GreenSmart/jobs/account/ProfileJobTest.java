/*
 * Logs in and, on the account management screen, edits first the nickname and then the head
 * picture. The nickname is followed into the stored login, the cloud user and the side menu's name
 * view. The picture goes through HostActions.pickAndCrop, and the cropped file is compared with
 * the bytes the cloud keeps under head plus the user id plus .png. Last, the stored login must
 * take the cloud user's url.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.left.AccountManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.CloudServer;
import standin.Parties;

/** Edit the nickname and the head picture; the cloud and the stored login keep both. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    @Test
    public void nicknameAndHeadPictureReachTheCloud() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = HostActions.loggedIn("13800000000", "secret1");
        CloudServer.User ada = Parties.cloud.users.values().iterator().next();

        app.click("btn_titlebar_left").click("layout_account_management");
        assertTrue(app.current instanceof AccountManagementActivity);
        // The nickname field starts disabled; the pencil view enables it, and saving disables it
        // again.
        assertFalse(app.view("et_nick").isEnabled());
        app.click("imageView_bianji");
        assertTrue(app.view("et_nick").isEnabled());    // the pencil opens the field
        app.type("et_nick", "Ada L").click("baocun");
        assertTrue(app.waitFor(5, () -> "Ada L".equals(APP.app.getLogin().getName())));
        // The cloud user is read without a wait of its own, only after the stored login already
        // shows the new name.
        assertEquals("Ada L", ada.name);
        assertFalse(app.view("et_nick").isEnabled());
        app.click("btn_titlebar_left");
        assertTrue(app.current instanceof HomeActivity);
        app.click("btn_titlebar_left");     // the menu closed when it opened the account screen
        assertEquals("Ada L", ((TextView) app.view("textView_name")).getText().toString());

        app.click("circleImageView_url");
        // Item 0 must start an activity for a result. pickAndCrop answers the next such request as
        // the gallery and the one after it as the crop.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Writes a 200 by 200 JPEG at quality 90 to the path the crop request names, and returns
        // that file.
        File out = HostActions.pickAndCrop(app, app.current);
        // A non-empty url on the cloud user marks the upload as done, so the bytes are compared
        // only after it.
        assertTrue(app.waitFor(5, () -> ada.url.length() > 0));
        assertArrayEquals(Files.readAllBytes(out.toPath()), Parties.cloud.files.get("head" + ada.userid + ".png"));
        assertTrue(app.waitFor(3, () -> ada.url.equals(APP.app.getLogin().getUrl())));
    }
}
