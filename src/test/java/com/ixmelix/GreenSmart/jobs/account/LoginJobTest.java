/*
 * Logs in through HostActions.loggedIn with one seeded account. It then checks that the app's
 * stored login matches the cloud's user by id and name and that the login name is the typed one.
 * It also checks that APP.app.socketid reaches 0 and that the cloud user's info receives an
 * osVersion key.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.Parties;

/** Log in with an account; the cloud knows the user, MQTT connects, Home opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @Test
    public void loginWithAnAccountOpensHomeAndConnectsMqtt() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = HostActions.loggedIn("13800000000", "secret1");
        // With one account listed in the property, the first user of the map is that account.
        CloudServer.User ada = Parties.cloud.users.values().iterator().next();
        assertEquals(ada.userid, APP.app.getLogin().getUserid());
        assertEquals("Ada", APP.app.getLogin().getName());
        assertEquals("13800000000", APP.app.getLoginName());
        assertTrue(app.waitFor(5, () -> APP.app.socketid == 0)); // the MQTT connect completed
        assertTrue(app.waitFor(5, () -> ada.info.containsKey("osVersion")));
    }
}
