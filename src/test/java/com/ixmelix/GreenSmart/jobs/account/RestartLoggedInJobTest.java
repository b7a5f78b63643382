package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/**
 * The start, logged in: after a login the user leaves the app; launching it again goes from the start screen
 * straight to Home with the stored login (same process here, so the app object is the one of the first launch).
 */
@RunWith(RobolectricTestRunner.class)
public class RestartLoggedInJobTest {
    @Test
    public void secondLaunchWithAStoredLoginOpensHome() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver first = HostActions.loggedIn("13800000000", "secret1");
        first.current.finish();
        first.settle();

        AppDriver app = new AppDriver().start();
        assertTrue(app.current instanceof StartActivity);
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity));
        assertNotSame(first.current, app.current);
        assertEquals(Parties.cloud.users.values().iterator().next().userid, APP.app.getLogin().getUserid());
    }
}
