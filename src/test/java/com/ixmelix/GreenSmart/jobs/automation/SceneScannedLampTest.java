/*
 * Stores a hub and, under it, a lamp numbered with an 11-character code, then logs in and starts a
 * scene named Evening from the scenes tab. It adds a command by picking row 0 of the device popup.
 * The test passes only if a TwoWayLampOneActivity screen opens with an int extra "type" of 3.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 41: a two-way lamp added by its 11-character code opens its panel to give a scene its command. */
@RunWith(RobolectricTestRunner.class)
public class SceneScannedLampTest {
    @Test
    public void aScannedTwoWayLampOpensItsPanelForTheScene() throws Exception {
        UserAtHome u = new UserAtHome().start("AB12CD34EF560000");
        HostItem hub = new HostItem();                         // the hub, and a lamp stored as a scanned code stores it
        hub.setUid("AB12CD34EF560000");
        HostEntity host = new HostList().addNew(hub);
        DeviceEntity lamp = new DeviceEntity();
        lamp.getDeviceItem().setNo("AB12CD34EF1");
        lamp.getDeviceItem().setName("Lamp");
        lamp.getDeviceItem().setPanel_id(1001);
        // The lamp takes the id of the host that addNew returned, so the hub has to be stored
        // before the lamp.
        lamp.getDeviceItem().setHost_id(host.getHostItem().getId());
        new DeviceList(2).addNew(lamp);
        u.logIn();
        u.app.click("tv_changjing").click("btn_titlebar_right");
        u.app.type("et_scene_name", "Evening").waitSeconds(1);
        u.app.click("tv_add");
        // Row 0 of the device popup is expected to be the lamp, the one device this test stores.
        u.clickItemInPopup("lv_device", 0);
        assertTrue(u.app.current instanceof TwoWayLampOneActivity);
        // The default of 0 makes a missing extra fail the check, just as a wrong value would.
        assertEquals(3, u.app.current.getIntent().getIntExtra("type", 0));
    }
}
