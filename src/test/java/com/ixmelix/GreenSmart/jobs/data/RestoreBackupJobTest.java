/*
 * Covers two flows through the backup list. In the first, a camera is saved, a backup is taken and
 * the camera is deleted. Picking and confirming that backup must download it into SysDB's temp
 * file and set the share-DB flag. A fresh StartActivity must then clear the flag and bring the
 * camera back, and a swipe-delete empties the list. In the second flow, row 1 is picked and row 0
 * deleted before confirming, and the confirm must restore nothing.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.activity.StartActivity;
import com.ixmelix.GreenSmart.activity.left.BackupActivity;
import com.ixmelix.GreenSmart.activity.left.BackupListActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.fragment.LeftFragment;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Parties;

/** Restore a cloud backup (put in place at the next start) and delete backups. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBackupJobTest {
    @Test
    public void aBackupIsRestoredAtTheNextStartAndDeleted() throws Exception {
        HomeUser user = new HomeUser().logIn();
        // The camera marks the backup: it is in the uploaded database but deleted locally, so it
        // reappears only if the restore really replaces sys.db.
        new IpCamEntity("Porch", "pw1", "VSTA100200ABCDE").save();
        user.app.click("btn_titlebar_left");
        user.clickIn(LeftFragment.class, "layout_backup");
        user.app.click("rl_backup");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.size() == 1));
        IpCamEntity.getIpCameraByUid("VSTA100200ABCDE").delete();

        user.app.click("rl_list");
        ListView list = (ListView) user.app.view("lv");
        assertTrue(user.app.waitFor(5, () -> list.getAdapter().getCount() == 1));
        user.clickItem(list, 0);
        user.app.click("btn_ok");
        assertTrue(user.app.waitFor(5, () -> user.app.current instanceof BackupActivity));
        // A true getShareDB() means a downloaded database is waiting in the temp file for the next
        // start, and that file must match the upload byte for byte.
        assertTrue(APP.app.getShareDB());
        assertArrayEquals(Parties.cloud.backups.get(0).data, Files.readAllBytes(new File(SysDB.getDBTempFilename()).toPath()));

        // the next start: the restored database replaces sys.db
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Running the main looper lets the start's queued work finish before the flag and the
        // cameras are read.
        ShadowLooper.idleMainLooper();
        assertFalse(APP.app.getShareDB());
        List<String> uids = new ArrayList<>();
        for (IpCamItem c : SysDB.getInstance().getAllIpCamera()) uids.add(c.getUid());
        assertTrue(uids.toString(), uids.contains("VSTA100200ABCDE"));

        user.app.click("rl_list");
        ListView list2 = (ListView) user.app.view("lv");
        assertTrue(user.app.waitFor(5, () -> list2.getAdapter().getCount() == 1));
        // Swiping row 0 and answering yes must remove the backup from both the cloud and the
        // adapter.
        user.swipeMenu(list2, 0, 0);
        user.clickInDialog("yes_button");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.isEmpty() && list2.getAdapter().getCount() == 0));
    }

    @Test
    public void aRowPickedBeforeAnotherRowIsDeletedIsNotRestored() throws Exception {
        HomeUser user = new HomeUser().logIn();
        user.app.click("btn_titlebar_left");
        user.clickIn(LeftFragment.class, "layout_backup");
        user.app.click("rl_backup");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.size() == 1));
        user.app.click("rl_backup");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.size() == 2));

        user.app.click("rl_list");
        ListView list = (ListView) user.app.view("lv");
        assertTrue(user.app.waitFor(5, () -> list.getAdapter().getCount() == 2));
        // Row 1 is picked and then row 0 is deleted, which leaves a single row. btn_ok must then
        // stay on BackupListActivity with the flag unset, so the earlier pick does not carry over
        // to whichever backup now sits in that row.
        user.clickItem(list, 1);
        user.swipeMenu(list, 0, 0);
        user.clickInDialog("yes_button");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.size() == 1 && list.getAdapter().getCount() == 1));
        user.app.click("btn_ok");
        assertTrue(user.app.current instanceof BackupListActivity);
        assertFalse(APP.app.getShareDB());

        // The remaining backup is deleted the same way, and the cloud and the list must both end
        // empty.
        user.swipeMenu(list, 0, 0);
        user.clickInDialog("yes_button");
        assertTrue(user.app.waitFor(5, () -> Parties.cloud.backups.isEmpty() && list.getAdapter().getCount() == 0));
    }
}
