package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A paired one-gang two-way lamp is switched on through the hub and its reported state is shown; a two-way
 * five-hole outlet's panel and key rows follow the state its hub reports.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoWayLampJobTest {
    @Test
    public void switchingATwoWayLampOnIsConfirmedByItsState() throws Exception {
        // Set before start; it names the id AB12CD34, and the lamp's stored number adds gang digit
        // 1 to it.
        System.setProperty("greensmart.hub.pair", "AB12CD34:1");
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity lamp = p.device(1001, "AB12CD341", true);
        DeviceEntity outlet = p.device(1004, "EF56GH7890", true);      // as a code "EF56GH7890:3DD" stores it
        List<DeviceKeyNameItem> keys = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {                                 // with its three key rows
            DeviceKeyNameItem key = new DeviceKeyNameItem();
            key.setDevice_id(outlet.getDeviceItem().getId());
            key.setKey(k);
            key.setPic(1004);
            key.setNo_device("EF56GH7890");
            key.setStatus(2);
            keys.add(key);
        }
        DeviceKeyNameList.saveDeviceKeyNameItemList(keys);
        p.login().open(lamp);
        assertTrue(p.app.current instanceof TwoWayLampOneActivity);
        // Waits past the one-second gap PanelDriver notes between commands, so the press is not
        // dropped.
        p.app.waitSeconds(1.2);

        p.app.click("tv_one_start");
        assertTrue(p.app.waitFor(5, () -> p.app.view("tv_one_start").isSelected()));
        assertEquals(Integer.valueOf(0x02), PanelDriver.hubs().rfState.get("AB12CD34"));
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(lamp).getStatus() == 1));

        PanelDriver.hubs().rfState.put("EF56GH78", 0x05);              // its two-hole and three-hole ways are on
        p.app.click("iv_back");
        p.app.waitSeconds(1.2);
        p.open(outlet);
        assertTrue(p.app.current instanceof TwoWayFiveHoleOutletActivity);
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_switch_01").isSelected()));
        assertFalse(p.app.view("iv_switch_02").isSelected());
        assertTrue(p.app.view("iv_switch_03").isSelected());
        List<DeviceKeyNameItem> rows = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(outlet.getDeviceItem().getId());
        assertEquals(1, rows.get(0).getStatus());
        assertEquals(2, rows.get(1).getStatus());
        assertEquals(1, rows.get(2).getStatus());
    }
}
