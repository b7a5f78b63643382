/*
 * Drives adding a sensor from Home. It picks the first found item, types a name in the name
 * dialog, and then chooses item 1 of the horizontal list. Once Home is back, the stored sensor for
 * panel ids 2001 and 2002 must have the typed name and panel id 2002. Its number must equal the
 * first id in Parties.hub's sensors, written in hex.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Adding a sensor whose name was typed before it was triggered saves it at once, with its id in hex as ever. */
@RunWith(RobolectricTestRunner.class)
public class SensorNamedFirstTest {
    @Test
    public void aMotionSensorNamedFirstIsSavedWithItsHexId() throws Exception {
        System.setProperty("greensmart.devices", "AB12CD34EF560000");
        HomeUser user = new HomeUser().logIn();
        user.app.click("tv_anfang").click("iv_add");
        user.clickInPopup("ll_add_1");
        // A null adapter means the list is not filled yet, so the test polls for up to 6 seconds
        // before tapping item 0.
        assertTrue(user.app.waitFor(6, () -> ((android.widget.ListView) user.app.view("listview")).getAdapter() != null));
        user.clickItem("listview", 0);
        user.app.click("rl_name");
        ((TextView) user.inDialog("et_content")).setText("Hallway");
        user.clickInDialog("tv_update");
        // The type is picked only after the name is set, which is the order this test covers.
        user.clickItem("horizontalListView", 1);
        assertTrue(user.app.waitFor(5, () -> user.app.current instanceof HomeActivity));

        List<DeviceEntity> sensors = DeviceList.getUserDeviceListByPanelId(2001, 2002).getList();
        assertEquals("Hallway", sensors.get(0).getDeviceItem().getName());
        assertEquals(2002, sensors.get(0).getDeviceItem().getPanel_id());
        // Integer.toHexString gives lowercase hex with no leading zeros (255 becomes ff), so the
        // stored number must be in exactly that form.
        assertEquals(Integer.toHexString(Parties.hub.sensors.get(0)), sensors.get(0).getDeviceItem().getNo());
    }
}
