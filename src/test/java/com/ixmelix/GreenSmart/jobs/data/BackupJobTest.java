/*
 * Logs in through HomeUser, opens the backup screen from the left menu and taps backup. It then
 * checks the first upload the cloud received: the logged-in user id, a whole-kilobyte size string,
 * the exact bytes of sys.db, and the success toast.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.BackupActivity;
import com.ixmelix.GreenSmart.fragment.LeftFragment;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.CloudServer;
import standin.Parties;

/** Back the configuration up to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {
    @Test
    public void theDatabaseIsUploadedWithItsSize() throws Exception {
        HomeUser user = new HomeUser().logIn();
        user.app.click("btn_titlebar_left");
        user.clickIn(LeftFragment.class, "layout_backup");
        assertTrue(user.app.current instanceof BackupActivity);
        user.app.click("rl_backup");
        // The test waits up to 5 s for an upload to arrive before backups.get(0) is read.
        assertTrue(user.app.waitFor(5, () -> !Parties.cloud.backups.isEmpty()));

        File db = APP.app.getDatabasePath("sys.db");
        CloudServer.Backup b = Parties.cloud.backups.get(0);
        assertEquals(APP.app.getLogin(APP.app).getUserid(), b.userid);
        // The size is the file length in bytes, divided by 1024 with the remainder dropped, plus
        // "KB". For example, 20,480 bytes gives "20KB" and 1,023 bytes gives "0KB".
        assertEquals(db.length() / 1024 + "KB", b.filesize);
        assertArrayEquals(Files.readAllBytes(db.toPath()), b.data);
        assertTrue(user.app.waitFor(2, () -> user.app.current.getString(R.string.Back_suc).equals(ShadowToast.getTextOfLatestToast())));
    }
}
