/*
 * Learns a door sensor onto a hub found by search and checks where it is saved. The
 * greensmart.devices property sets the hub uid. The user opens add from the security tab, picks
 * the first hub found, then the first product on the horizontal list, and names the sensor in the
 * dialog that opens. The device must be saved once with panel id 2001 and the hub's first sensor
 * code in hex as its number, and it must appear in the sensor list.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.AddSecurityProductActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.ScanHostActivity;
import com.ixmelix.GreenSmart.fragment.SensorFragment;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Add a door sensor to a hub. */
@RunWith(RobolectricTestRunner.class)
public class AddSensorJobTest {
    @Test
    public void aLearnedDoorSensorIsSavedAndListed() throws Exception {
        System.setProperty("greensmart.devices", "AB12CD34EF560000");
        HomeUser user = new HomeUser().logIn();
        user.app.click("tv_anfang").click("iv_add");
        user.clickInPopup("ll_add_1");
        assertTrue(user.app.current instanceof ScanHostActivity);
        // The scan list has no adapter until the search returns, so clicking row 0 earlier would
        // find no row.
        assertTrue(user.app.waitFor(6, () -> ((ListView) user.app.view("listview")).getAdapter() != null));
        user.clickItem("listview", 0);
        assertTrue(user.app.current instanceof AddSecurityProductActivity);
        user.clickItem("horizontalListView", 0);
        assertTrue(user.app.waitFor(5, () -> user.dialogShows("et_content")));
        ((TextView) user.inDialog("et_content")).setText("Front door");
        user.clickInDialog("tv_update");

        // The query covers panel ids 2001 and 2002, so exactly one result means only one sensor
        // was saved across both.
        List<DeviceEntity> sensors = DeviceList.getUserDeviceListByPanelId(2001, 2002).getList();
        assertEquals(1, sensors.size());
        assertEquals("Front door", sensors.get(0).getDeviceItem().getName());
        assertEquals(2001, sensors.get(0).getDeviceItem().getPanel_id());
        // Parties.hub.sensors holds int codes, and the saved number must equal the first code as
        // Integer.toHexString writes it: lower-case hex with no leading zeros.
        assertEquals(Integer.toHexString(Parties.hub.sensors.get(0)), sensors.get(0).getDeviceItem().getNo());
        assertTrue(user.app.current instanceof HomeActivity);
        ListView list = (ListView) HomeUser.find(user.fragmentView(SensorFragment.class), "listview");
        // The sensor list is polled for up to 3 seconds until its first row shows the new name.
        assertTrue(user.app.waitFor(3, () -> list.getAdapter().getCount() > 0 && "Front door".equals(HomeUser.rowText(list, 0, "tv"))));
    }
}
