package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Re-study a key of an IR remote; the code the hub learned is stored in device_cmd. */
@RunWith(RobolectricTestRunner.class)
public class LearnCodeJobTest {
    @Test
    public void aKeyLearnedThroughTheHubIsStoredForTheDevice() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity tv = p.device(2, "", true);
        p.login().open(tv);

        p.app.click("iv_menu");
        p.popup("ll_add_4");                 // Re-study
        p.app.click("button_stop");          // key 0
        p.popup("tv_dialog_study_1");        // infrared
        assertTrue(p.app.waitFor(5, () -> !PanelDriver.hubs().learned.isEmpty()));
        byte[] learned = PanelDriver.hubs().learned.get(0).clone();
        learned[0] = 1;                      // stored as the code to emit
        assertTrue(p.app.waitFor(5, () -> stored(tv, 0) != null));
        assertArrayEquals(learned, stored(tv, 0).getCmdByte());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the study dialog closed
    }

    /**
     * Scans every device_cmd row for this device id and key. It returns null until the app has
     * saved one, which lets waitFor poll it.
     */
    static DeviceCommandItem stored(DeviceEntity d, int key) {
        for (DeviceCommandItem c : SysDB.getInstance().getDeviceCommandList()) {
            if (c.getDevice_id() == d.getDeviceItem().getId() && c.getKey() == key) return c;
        }
        return null;
    }
}
