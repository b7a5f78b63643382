package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.controldevice.CurtainActivity;
import com.ixmelix.GreenSmart.activity.controldevice.HeaterActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Add an IR appliance to a hub, from the IR list or from the panel list's row that names it. */
@RunWith(RobolectricTestRunner.class)
public class IrApplianceJobTest {
    @Test
    public void aTvIsSavedOnTheChosenHubAndItsStudyPageOpens() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000190000");
        UserSteps.addHub(app, "HUB0000000190000");
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 2);
        UserSteps.clickItem(app, "listview", 1);
        UserSteps.clickItem(app, "lv_host", 0);
        assertTrue(app.waitFor(2, () -> app.current instanceof TVActivity));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        assertEquals(2, devices.get(0).getPanel_id());
        assertEquals(HostEntity.getHostEntityByUid("HUB0000000190000").getHostItem().getId(), devices.get(0).getHost_id());

        assertEquals(11, addFromRow(app, "Curtain").getPanel_id());
        assertTrue(app.current instanceof CurtainActivity);
        assertEquals(15, addFromRow(app, "Water heater").getPanel_id());   // reopens as a water heater
        assertTrue(app.current instanceof HeaterActivity);
    }

    /** Back to Home, the panel list searched for the label, its one row (after the five fixed ones), the hub. */
    private static DeviceItem addFromRow(AppDriver app, String label) throws Exception {
        app.click("iv_back");
        UserSteps.openPanelList(app);
        app.type("et_search", label);
        UserSteps.clickItem(app, "lv_panel", 5);
        UserSteps.clickItem(app, "lv_host", 0);
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        return devices.get(devices.size() - 1);
    }
}
