/*
 * Follows the same Wi-Fi setup flow as the plug case, but through the large-hub row: after the
 * network is chosen, the app must be on AddDeviceActivity, where the password is typed. Success
 * means a return to Home, one recorded credential pair, the hub uid first in the host list, and
 * connection state 2 within three seconds.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.AddDeviceActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Put a new large hub on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class BigHubWifiJobTest {
    @Test
    public void theHubGetsTheCredentialsAndIsSaved() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000150000");
        UserSteps.onWifi("GreenHome");
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_new_host");
        app.click("ll_youxian");
        UserSteps.dialogButton(app, DialogInterface.BUTTON_NEGATIVE);
        UserSteps.clickItem(app, "listview", 0);
        // Checked before typing, since editView_wifi_password and button_next are looked up on the
        // current activity.
        assertTrue(app.current instanceof AddDeviceActivity);
        app.type("editView_wifi_password", "wifi-pass").click("button_next");
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity));
        assertEquals(List.of("GreenHome:wifi-pass"), Parties.hub.wifiCredentials);
        List<HostItem> hosts = SysDB.getInstance().getHostList();
        assertEquals("HUB0000000150000", hosts.get(0).getUid());
        // getHostEntityByUid runs on each poll, so the lambda sees the state as it changes.
        assertTrue(app.waitFor(3, () -> HostEntity.getHostEntityByUid("HUB0000000150000").getConnStat() == 2));
    }
}
