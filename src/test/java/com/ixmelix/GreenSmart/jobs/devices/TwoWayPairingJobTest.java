/*
 * Pairs three two-way RF devices through one hub and checks what the database keeps for each.
 * Every pairing goes through the private pair helper. It opens row 4 of the panel list, picks the
 * hub and presses next, then has the hub report the device's id and way number until the hub
 * accepts it. The way number decides which control screen opens, what number and panel id are
 * saved and how many key names are stored. iv_back is clicked between devices before the next pair
 * call.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.AddDeviceConfigActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Pair two-way RF devices through a hub: a two-gang switch, a five-hole outlet, a 6-in-1 strip. */
@RunWith(RobolectricTestRunner.class)
public class TwoWayPairingJobTest {
    @Test
    public void triggeredTwoWayDevicesAreSavedWithTheirKeysAndOpened() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000210000");
        UserSteps.addHub(app, "HUB0000000210000");
        // Way 2 with id AB12CD34 is saved with the way digit appended, AB12CD34 + 2 giving
        // AB12CD342, and gets two key names.
        pair(app, "AB12CD34", 2);
        assertTrue(app.waitFor(3, () -> app.current instanceof TwoWayLampTwoActivity));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        DeviceItem d = devices.get(0);
        assertEquals("AB12CD342", d.getNo());
        assertEquals(1001, d.getPanel_id());
        assertEquals(HostEntity.getHostEntityByUid("HUB0000000210000").getHostItem().getId(), d.getHost_id());
        List<DeviceKeyNameItem> keys = SysDB.getInstance().getDeviceKeyNameList();
        assertEquals(2, keys.size());
        // The two keys are numbered 1 and 3, and the second key row must point at the saved
        // device's id.
        assertEquals(1, keys.get(0).getKey());
        assertEquals(3, keys.get(1).getKey());
        assertEquals(d.getId(), keys.get(1).getDevice_id());

        // the two-way five-hole outlet (way 4) and the 6-in-1 strip (way 5, its 10-character number)
        app.click("iv_back");
        // Way 4 keeps the eight-character id unchanged as its number, unlike way 2, and is saved
        // with panel id 1004.
        pair(app, "EF56GH78", 4);
        assertTrue(app.waitFor(3, () -> app.current instanceof TwoWayFiveHoleOutletActivity));
        app.click("iv_back");
        // Way 5 takes a ten-character id, also kept as is, and is saved with panel id 1002.
        pair(app, "AB12CD3456", 5);
        assertTrue(app.waitFor(3, () -> app.current instanceof TwoWayOutlet6Acitivy));
        devices = SysDB.getInstance().getDeviceList();
        assertEquals(3, devices.size());
        assertEquals("EF56GH78", devices.get(1).getNo());
        assertEquals(1004, devices.get(1).getPanel_id());
        assertEquals("AB12CD3456", devices.get(2).getNo());
        assertEquals(1002, devices.get(2).getPanel_id());
        // Key names add up across devices: the first device's 2 plus 3 and 6 for the other two, 11
        // rows in all.
        assertEquals(2 + 3 + 6, SysDB.getInstance().getDeviceKeyNameList().size());
    }

    /** Panel list row 4, the hub, next; then the device is triggered while the hub pairs. */
    private static void pair(AppDriver app, String id, int way) throws Exception {
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 4);
        UserSteps.clickItem(app, "lv_host", 0);
        app.click("button_next");
        // Checked before triggering, so a wrong panel row fails here rather than as a timeout in
        // the wait below.
        assertTrue(app.current instanceof AddDeviceConfigActivity);
        // triggerPairing is retried for up to 3 seconds until it returns true; an exception from
        // it is wrapped in an AssertionError, which is unchecked, so the lambda declares no
        // checked exception.
        assertTrue(app.waitFor(3, () -> {
            try {
                return Parties.hub.triggerPairing(id, way);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
