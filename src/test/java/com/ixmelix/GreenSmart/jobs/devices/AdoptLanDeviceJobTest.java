/*
 * Finds a Wi-Fi plug by refreshing the Devices tab, names it in the dialog that opens on its row,
 * and checks the one saved DeviceItem. No hub is added in this test, and the saved host id is -1.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Adopt a device the LAN search found, from the Devices tab. */
@RunWith(RobolectricTestRunner.class)
public class AdoptLanDeviceJobTest {
    @Test
    public void aPlugFoundOnTheLanIsSavedUnderTheNameGiven() throws Exception {
        AppDriver app = UserSteps.loggedIn("PLUG000000130003");
        app.click("tv_shebei");
        app.waitSeconds(1);
        UserSteps.pullToRefresh(app);
        ExpandableListView list = (ExpandableListView) app.view("smelv_device");
        // With nothing saved yet, exactly one group with one child is expected: the plug the
        // search found.
        assertTrue(app.waitFor(5, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1));
        UserSteps.tapRow(app, 0, 0);    // the "not added yet" group
        // Half a second lets the name dialog appear before its views are looked up.
        app.waitSeconds(0.5);
        ((TextView) UserSteps.inDialog(app, "et_content")).setText("Kitchen plug");
        UserSteps.inDialog(app, "tv_update").performClick();
        // settle lets the save started by tv_update finish before SysDB is read.
        app.settle();
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        assertEquals("PLUG000000130003", devices.get(0).getNo());
        assertEquals("Kitchen plug", devices.get(0).getName());
        assertEquals(3001, devices.get(0).getPanel_id());
        assertEquals(-1, devices.get(0).getHost_id());
    }
}
