/*
 * Runs a LAN share both ways against OtherPhone on loopback. The bytes that OtherPhone imports
 * must equal sys.db. After a camera is deleted, OtherPhone sends those same bytes back, and the
 * app's import must set the share-DB flag and write them to SysDB's temp file for the next start.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.activity.left.ShareActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.fragment.LeftFragment;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

/** Share the configuration with another phone over the LAN, both ways. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    @Test
    public void theDatabaseGoesToTheOtherPhoneAndComesBackForTheNextStart() throws Exception {
        HomeUser user = new HomeUser().logIn();
        new IpCamEntity("Porch", "pw1", "VSTA100200ABCDE").save();
        user.app.click("btn_titlebar_left");
        user.clickIn(LeftFragment.class, "layout_share");
        assertTrue(user.app.current instanceof ShareActivity);
        OtherPhone phone = new OtherPhone();

        // importFile resends its hello once a second and gives up after eleven tries, so it can be
        // started before the tap.
        Future<byte[]> got = phone.importFile();
        user.app.click("rl_share");
        assertTrue(user.app.waitFor(15, got::isDone));
        byte[] shared = got.get();
        assertArrayEquals(Files.readAllBytes(new File(SysDB.getDBFilename()).toPath()), shared);

        IpCamEntity.getIpCameraByUid("VSTA100200ABCDE").delete();
        // The flag starts false, so the later wait shows that it was the import that set it.
        assertFalse(APP.app.getShareDB());
        Future<?> sent = phone.exportFile(shared);
        user.app.click("rl_import");
        assertTrue(user.app.waitFor(15, () -> APP.app.getShareDB()));
        // get() rethrows any failure from the export thread as an ExecutionException.
        sent.get();
        assertArrayEquals(shared, Files.readAllBytes(new File(SysDB.getDBTempFilename()).toPath()));
    }
}
