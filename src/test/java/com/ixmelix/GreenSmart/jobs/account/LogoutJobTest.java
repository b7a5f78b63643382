/*
 * Logs in, keeps a handle on the Home screen, then goes through the side menu into account
 * management and taps the logout button. The logout is confirmed with the alert dialog's positive
 * button. It checks that the login screen replaced Home, that the kept Home is finishing and that
 * APP.app.getLogin() is null.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the account screen; the stored login is gone and the login screen replaces Home. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    @Test
    public void logoutClearsTheLoginAndReturnsToTheLoginScreen() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = HostActions.loggedIn("13800000000", "secret1");
        // Home is kept now, because app.current points at the login screen once logout is done.
        HomeActivity home = (HomeActivity) app.current;
        app.click("btn_titlebar_left").click("layout_account_management").click("button_login");
        ((AlertDialog) HostActions.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is clicked directly rather than through AppDriver, so the pending
        // work is settled by hand before the checks.
        app.settle();
        assertTrue(app.current instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertNull(APP.app.getLogin());
    }
}
