/*
 * Drives the SmartLink path for adding a small hub from start to finish. A system property picks
 * which hub uid answers, the phone is put on a Wi-Fi network, and the user walks from Home "+" to
 * the password screen and pairs. The test then checks both sides. The hub must receive the network
 * name and password joined by a colon. The app's database must hold exactly one host with that
 * uid, whose ssid holds the localized small-hub label.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/** Add a small hub by SmartLink; the hub gets the network's name and password. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkJobTest {
    @Test
    public void theHubThatAnswersTheSmartLinkIsSavedAsASmallHub() throws Exception {
        // Set before loggedIn starts the app, and the same uid is the only device loggedIn
        // registers.
        System.setProperty("greensmart.smartlink.uid", "SMALLHUB00160001");
        AppDriver app = UserSteps.loggedIn("SMALLHUB00160001");
        // onWifi makes the phone report GreenHome as its connected network, which is the name the
        // hub is expected to receive below.
        UserSteps.onWifi("GreenHome");
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_small_host");
        app.click("ll_youxian");
        app.type("et_password", "wifi-pass").click("btn_pair");
        // the screen has focus, so it tells of the success in a dialog that leads Home
        assertTrue(app.waitFor(10, () -> UserSteps.inDialog(app, "yes_button") != null));
        UserSteps.inDialog(app, "yes_button").performClick();
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity));
        // One entry means exactly one name:password pair reached the hub.
        assertEquals(List.of("GreenHome:wifi-pass"), Parties.hub.wifiCredentials);       // read from the broadcast
        List<HostItem> hosts = SysDB.getInstance().getHostList();
        assertEquals(1, hosts.size());
        assertEquals("SMALLHUB00160001", hosts.get(0).getUid());
        // The ssid field holds the localized small-hub label, not the Wi-Fi name GreenHome.
        assertEquals(app.current.getString(R.string.small_hub), hosts.get(0).getSsid());
        // Polled for up to 3 seconds, since the state may change after Home appears; 2 is the same
        // state UserSteps.addHub waits for before it counts a hub as added.
        assertTrue(app.waitFor(3, () -> HostEntity.getHostEntityByUid("SMALLHUB00160001").getConnStat() == 2));
    }
}
