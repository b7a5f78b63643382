/*
 * Adds hub HUB reporting firmware 110 against the server's 1.2.0, opens the update list, and
 * checks that the row offers v1.1.0 → v1.2.0 with an enabled button and a visible bottom layout.
 * Clicking the button must lead Parties.hub to record version 120 for HUB. After that, the button
 * turns disabled and its text starts with the in-progress prefix.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.FirmwareUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** A hub's firmware is compared with the server's record and updated. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {
    /**
     * Used both as the system property value and as the key into Parties.hub's device map.
     */
    static final String HUB = "GSTESTHUB0010000";

    @Test
    public void aHubBehindTheServersVersionIsOfferedTheUpdateAndTakesIt() throws Exception {
        System.setProperty("greensmart.devices", HUB);
        System.setProperty("greensmart.versions", "major_host_version=1.2.0,minor_host_version=1.1.0");
        System.setProperty("greensmart.device.version", "110");
        // 120 is the version that the hub must hold for HUB after the update, as checked below.
        System.setProperty("greensmart.device.update", "120");
        AppDriver app = UserSteps.loggedIn();
        UserSteps.addHub(app);
        UserSteps.menu(app, "layout_setting").click("rl_update");
        assertTrue(app.current instanceof FirmwareUpdateActivity);
        ListView list = (ListView) app.view("listview");
        assertTrue(app.waitFor(5, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        // The current firmware 110 is shown as v1.1.0 and the target is the major version 1.2.0,
        // both in v-prefixed dotted form.
        assertEquals("v1.1.0 → v1.2.0", ((TextView) row.findViewById(R.id.tv_version)).getText().toString());
        Button update = row.findViewById(R.id.btn_update);
        assertTrue(update.isEnabled());
        assertEquals(View.VISIBLE, app.view("bottom_layout").getVisibility());

        update.performClick();
        assertTrue(app.waitFor(3, () -> Parties.hub.devices.get(HUB).version.equals("120")));
        // The button's text and state change after the hub does, so they are polled for up to 2
        // seconds.
        assertTrue(app.waitFor(2, () -> update.getText().toString().startsWith("升级中") && !update.isEnabled()));
    }
}
