package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A Wi-Fi device that never answers: it stays red after a refresh, and a tap only says it is offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeviceRulesTest {
    @Test
    public void aSilentPlugStaysOfflineAndATapOnlyTellsSo() throws Exception {
        AppDriver app = UserSteps.loggedIn("");       // the plug is not on the network
        UserSteps.addByCode(app, "PLUG000000190003");
        app.current.finish();
        app.settle();
        UserSteps.pullToRefresh(app);
        app.waitSeconds(3.5);
        assertEquals(Color.RED, UserSteps.favouriteColour(app, 0));
        ShadowToast.reset();
        UserSteps.clickItem(app, "dgv_favourite_device", 0);
        assertEquals(app.current.getString(R.string.host_offline1), ShadowToast.getTextOfLatestToast());
    }
}
