/*
 * Logs in through the Weibo entry. The greensmart.share.user.SinaWeibo property gives the
 * third-party user as an id, a name and a picture url separated by bars. The cloud must then hold
 * a user whose login id is 3: followed by that id, and the stored login must carry that user's id,
 * name and url. The MQTT and osVersion checks then follow as after an account login.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.Parties;

/** Log in through Weibo; the cloud keeps the third-party user, Home opens with its name and picture. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {
    @Test
    public void weiboLoginOpensHomeAsTheCloudsThirdPartyUser() throws Exception {
        System.setProperty("greensmart.share.user.SinaWeibo", "wb42|Bo|http://127.0.0.1:8085/files/bo.png");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.click("ll_weibo");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        // The first user is taken as the Weibo one, because the test expects this login to be the
        // only user.
        CloudServer.User bo = Parties.cloud.users.values().iterator().next();
        assertEquals("3:wb42", bo.loginid);
        assertEquals(bo.userid, APP.app.getLogin().getUserid());
        assertEquals("Bo", APP.app.getLogin().getName());
        assertEquals("http://127.0.0.1:8085/files/bo.png", APP.app.getLogin().getUrl());
        assertTrue(app.waitFor(5, () -> APP.app.socketid == 0)); // the MQTT connect completed
        assertTrue(app.waitFor(5, () -> bo.info.containsKey("osVersion")));
    }
}
