/*
 * Adds a hub whose reported firmware is 130 while the server's versions are 1.2.0 and 1.1.0, then
 * opens the firmware update list from Settings. The single row's update button must be disabled
 * and show the not_up string, and the bottom layout must stay gone.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rule of the firmware update: a hub whose firmware is newer than the server's record is not offered a downgrade. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAheadRuleTest {
    @Test
    public void aHubAheadOfTheServerGetsNoUpdateButton() throws Exception {
        System.setProperty("greensmart.devices", "GSTESTHUB0020000");
        System.setProperty("greensmart.versions", "major_host_version=1.2.0,minor_host_version=1.1.0");
        // In the update test, 110 shows as v1.1.0, so 130 here is above the major version 1.2.0.
        System.setProperty("greensmart.device.version", "130");
        AppDriver app = UserSteps.loggedIn();
        UserSteps.addHub(app);
        UserSteps.menu(app, "layout_setting").click("rl_update");
        ListView list = (ListView) app.view("listview");
        assertTrue(app.waitFor(5, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Calling getView with a null convert view builds a fresh row, so the button state comes
        // from the adapter's data.
        Button update = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_update);
        assertFalse(update.isEnabled());
        assertEquals(APP.app.getString(R.string.not_up), update.getText().toString());
        assertEquals(View.GONE, app.view("bottom_layout").getVisibility());
    }
}
