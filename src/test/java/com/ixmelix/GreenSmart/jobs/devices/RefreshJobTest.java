package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.AdapterView;

import com.ixmelix.GreenSmart.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** Pull to refresh on Home: states are asked for and the favourites recoloured. */
@RunWith(RobolectricTestRunner.class)
public class RefreshJobTest {
    @Test
    public void aPlugSwitchedOnByHandShowsGreenAfterARefresh() throws Exception {
        AppDriver app = UserSteps.loggedIn("PLUG000000110003");
        UserSteps.addByCode(app, "PLUG000000110003");
        app.current.finish();
        app.settle();
        // a new device is a favourite: it is on Home
        AdapterView<?> grid = (AdapterView<?>) app.view("dgv_favourite_device");
        assertTrue(app.waitFor(3, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        assertNotEquals(Color.GREEN, UserSteps.favouriteColour(app, 0));
        Parties.hub.devices.get("PLUG000000110003").status = 0x20;   // switched on at the wall
        UserSteps.pullToRefresh(app);
        assertTrue(app.waitFor(5, () -> UserSteps.favouriteColour(app, 0) == Color.GREEN));
    }
}
