/*
 * Saves two sensors directly through DeviceList, then opens Home's sensor list and uses its swipe
 * menu to rename the first row in a dialog and delete the second. The result is checked in storage
 * by panel ids 2001 and 2002, and in the list adapter once it has refreshed.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.fragment.SensorFragment;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Rename and delete sensors in the sensor list. */
@RunWith(RobolectricTestRunner.class)
public class ManageSensorsJobTest {
    @Test
    public void aSensorIsRenamedAndAnotherDeleted() throws Exception {
        HomeUser user = new HomeUser().logIn();
        sensor("Front door", 2001, "1a2b3c");
        sensor("Hallway", 2002, "4d5e6f");
        user.app.click("tv_anfang");
        ListView list = (ListView) HomeUser.find(user.fragmentView(SensorFragment.class), "listview");
        // Both saved sensors must be shown before any swipe, so that row indexes 0 and 1 refer to
        // them.
        assertTrue(user.app.waitFor(3, () -> list.getAdapter().getCount() == 2));

        user.swipeMenu(list, 0, 0);
        ((TextView) user.inDialog("et_content")).setText("Back door");
        user.clickInDialog("tv_update");
        // Button 1 of row 1's swipe menu deletes that row, leaving the renamed sensor.
        user.swipeMenu(list, 1, 1);

        List<DeviceEntity> sensors = DeviceList.getUserDeviceListByPanelId(2001, 2002).getList();
        assertEquals(1, sensors.size());
        assertEquals("Back door", sensors.get(0).getDeviceItem().getName());
        // The survivor keeps number 1a2b3c, so the rename touched only the first sensor and the
        // delete removed the other one.
        assertEquals("1a2b3c", sensors.get(0).getDeviceItem().getNo());
        assertTrue(user.app.waitFor(3, () -> list.getAdapter().getCount() == 1));
        assertTrue(user.app.waitFor(3, () -> "Back door".equals(HomeUser.rowText(list, 0, "tv"))));
    }

    /** A sensor as the add screen stores it. */
    private static void sensor(String name, int panel, String no) {
        // Each call builds a fresh DeviceEntity and stores it through a new DeviceList(2). The two
        // calls differ only in name, panel id and number.
        DeviceEntity d = new DeviceEntity();
        d.getDeviceItem().setName(name);
        d.getDeviceItem().setHost_id(-1);
        d.getDeviceItem().setPanel_id(panel);
        d.getDeviceItem().setNo(no);
        d.getDeviceItem().setStatus(1);
        new DeviceList(2).addNew(d);
    }
}
