package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.AddDeviceConfigActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampTwoActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Job 21: pair a two-way RF device through a hub. */
@RunWith(RobolectricTestRunner.class)
public class TwoWayPairingJobTest {
    @Test
    public void aTriggeredTwoGangSwitchIsSavedWithItsTwoKeys() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000210000");
        UserSteps.addHub(app, "HUB0000000210000");
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 4);
        UserSteps.clickItem(app, "lv_host", 0);
        app.click("button_next");
        assertTrue(app.current instanceof AddDeviceConfigActivity);
        assertTrue(app.waitFor(3, () -> {
            try {
                return Parties.hub.triggerPairing("AB12CD34", 2);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(app.waitFor(3, () -> app.current instanceof TwoWayLampTwoActivity));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        DeviceItem d = devices.get(0);
        assertEquals("AB12CD342", d.getNo());
        assertEquals(1001, d.getPanel_id());
        assertEquals(HostEntity.getHostEntityByUid("HUB0000000210000").getHostItem().getId(), d.getHost_id());
        List<DeviceKeyNameItem> keys = SysDB.getInstance().getDeviceKeyNameList();
        assertEquals(2, keys.size());
        assertEquals(1, keys.get(0).getKey());
        assertEquals(3, keys.get(1).getKey());
        assertEquals(d.getId(), keys.get(1).getDevice_id());
    }
}
