/*
 * Drives the add-hub screens twice in one session: first a large hub picked from the LAN search
 * list and named by the user, then a small hub whose uid comes from a scan. After each add, the
 * test reads the saved host list from SysDB and waits for that hub's entity to reach connection
 * state 2. The second half relies on the host left by the first, so its hub is expected at index
 * 1.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.SteupCentroActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Add a hub found by the LAN search, and one by the QR code on it. */
@RunWith(RobolectricTestRunner.class)
public class AddHubJobTest {
    @Test
    public void hubsFoundOnTheLanOrScannedAreSavedAndJoined() throws Exception {
        // Set before login, so that choosing the scan option later yields this uid, which the
        // second half asserts.
        System.setProperty("greensmart.scan.text", "SCANHUB000160001");
        AppDriver app = UserSteps.loggedIn("HUB0000000160000,SCANHUB000160001");
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_new_host");
        app.click("ll_wuxian");
        assertTrue(app.current instanceof SteupCentroActivity);
        // Allows up to 20 seconds for the search to fill the spinner with at least one hub.
        assertTrue(app.waitFor(20, () -> ((AdapterView<?>) app.view("spinner")).getCount() > 0));
        app.type("et_name", "Hall hub").click("btn_add_centro");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        List<HostItem> hosts = SysDB.getInstance().getHostList();
        assertEquals(1, hosts.size());
        assertEquals("HUB0000000160000", hosts.get(0).getUid());
        assertEquals("Hall hub", hosts.get(0).getSsid());
        // joined: subscribed on MQTT, the hub's heartbeat marks it online
        assertTrue(app.waitFor(3, () -> HostEntity.getHostEntityByUid("HUB0000000160000").getConnStat() == 2));

        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_small_host");
        app.click("ll_wuxian");
        app.click("rb_02");                  // scan the hub's code
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        hosts = SysDB.getInstance().getHostList();
        assertEquals(2, hosts.size());
        assertEquals("SCANHUB000160001", hosts.get(1).getUid());
        // No name is typed for the scanned hub, so the saved ssid is the small_hub string.
        assertEquals(app.current.getString(R.string.small_hub), hosts.get(1).getSsid());
        assertTrue(app.waitFor(3, () -> HostEntity.getHostEntityByUid("SCANHUB000160001").getConnStat() == 2));
    }
}
