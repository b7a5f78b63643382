/*
 * Drives the email branch of password recovery from the login screen. It opens the find-password
 * popup, asks for a mailed code and reads that code straight from Parties.cloud.emailCodes. It
 * then sets a new password on the second screen. That screen finishes with a result, and
 * HostActions.returnResult hands it back to the first screen, after which the login screen must be
 * current. The test ends by reading the password the cloud stored.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.findpassword.EmailFindPasswordActivity;
import com.ixmelix.GreenSmart.activity.findpassword.PhoneFindPasswordTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** Find the password by email with the mailed code; the cloud keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class EmailFindPasswordJobTest {
    @Test
    public void resetByEmailSetsTheNewPassword() throws Exception {
        // Seeds one account before the app starts. The last assertion takes the first of
        // Parties.cloud.users, which is this account only while it is the sole one.
        System.setProperty("greensmart.accounts", "eve@mail.cc:secret1:Eve");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.click("tv_forget_password");
        HostActions.clickInPopup(app, "email");
        Activity first = app.current;
        assertTrue(first instanceof EmailFindPasswordActivity);
        app.type("et_email", "eve@mail.cc").click("bt_code");
        // The wait is on the cloud's map rather than the screen, because the code exists there
        // only once the request has arrived, and the next step types it from there.
        assertTrue(app.waitFor(5, () -> Parties.cloud.emailCodes.containsKey("eve@mail.cc")));
        app.type("et_code", Parties.cloud.emailCodes.get("eve@mail.cc")).click("bt_next");
        assertTrue(app.waitFor(5, () -> app.current instanceof PhoneFindPasswordTwoActivity));
        // The second screen is held before it finishes, because app.current moves on once it
        // closes.
        Activity second = app.current;
        app.type("password", "newpass8").type("again_password", "newpass8").click("register");
        assertTrue(app.waitFor(5, () -> second.isFinishing()));
        // The finished screen's result code and intent are delivered to the first screen through
        // its shadow. Without this the flow would not go on to the login screen checked next.
        HostActions.returnResult(app, first, second);
        assertTrue(app.current instanceof LoginActivity);
        assertEquals("newpass8", Parties.cloud.users.values().iterator().next().password);
    }
}
