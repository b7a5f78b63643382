/*
 * Adds a one-gang one-way RF switch to a hub from the panel list and checks what is stored. The
 * device gets an eight-character code, and exactly two command rows are saved for it. Each row is
 * an RF frame whose bytes 4 to 6 hold the same three code bytes and whose byte 7 depends on the
 * key.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Add a one-way RF switch. */
@RunWith(RobolectricTestRunner.class)
public class OneWayRfJobTest {
    @Test
    public void aOneGangSwitchGetsACodeAndItsOnOffCommands() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000200000");
        UserSteps.addHub(app, "HUB0000000200000");
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 3);
        UserSteps.clickItem(app, "listview", 0);
        UserSteps.clickItem(app, "lv_host", 0);
        assertTrue(app.waitFor(2, () -> app.current instanceof OneWayLampOneActivity));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        DeviceItem d = devices.get(0);
        assertEquals(1003, d.getPanel_id());
        // The pattern is a digit from 1 to 9, five more digits, then 1C; the code is passed as the
        // failure message.
        assertTrue(d.getNo(), d.getNo().matches("[1-9][0-9]{5}1C"));
        assertEquals(HostEntity.getHostEntityByUid("HUB0000000200000").getHostItem().getId(), d.getHost_id());
        List<DeviceCommandItem> cmds = SysDB.getInstance().getDeviceCommandList();
        assertEquals(2, cmds.size());
        for (DeviceCommandItem c : cmds) {
            assertEquals(d.getId(), c.getDevice_id());
            byte[] b = c.getCmdByte();
            // RF frame 01 FA 00 00, the code's three bytes, then 41 (on, key 2) or 40 (off, key 3)
            assertArrayEquals(new byte[]{0x01, (byte) 0xFA, 0, 0}, Arrays.copyOf(b, 4));
            assertEquals(c.getKey() == 2 ? 0x41 : 0x40, b[7]);
            // Both commands are compared with the first, so they must share one code.
            assertArrayEquals(Arrays.copyOfRange(cmds.get(0).getCmdByte(), 4, 7), Arrays.copyOfRange(b, 4, 7));
        }
        // Keys 2 and 3 sum to 5, so the two rows are expected to be the on key and the off key.
        assertEquals(5, cmds.get(0).getKey() + cmds.get(1).getKey());
    }
}
