/*
 * Walks the AP-mode path for a Wi-Fi plug: the phone is put on the GreenHome network, the dialog
 * is dismissed with its negative button, the first network in the list is chosen and the password
 * is typed. The test then expects Parties.hub to have recorded exactly one SSID:password pair and
 * SysDB to hold one plug with no hub.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Configure a Wi-Fi device in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class ApModeJobTest {
    @Test
    public void thePlugGetsTheCredentialsAndIsSavedAsAPlug() throws Exception {
        AppDriver app = UserSteps.loggedIn("PLUG000000170003");
        UserSteps.onWifi("GreenHome");
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_wifi_host");
        app.click("ll_youxian");
        UserSteps.dialogButton(app, DialogInterface.BUTTON_NEGATIVE);
        UserSteps.clickItem(app, "listview", 0);
        app.type("editView_wifi_password", "wifi-pass").click("button_next");
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity));
        // List.of also fixes the count: one entry, made of the SSID from onWifi joined to the
        // typed password by a colon.
        assertEquals(List.of("GreenHome:wifi-pass"), Parties.hub.wifiCredentials);
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        assertEquals("PLUG000000170003", devices.get(0).getNo());
        assertEquals(3001, devices.get(0).getPanel_id());
        assertEquals(-1, devices.get(0).getHost_id());
    }
}
