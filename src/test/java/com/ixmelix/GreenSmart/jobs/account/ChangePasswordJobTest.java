/*
 * Sets up one cloud account through a system property, logs in with it, walks the menus to the
 * change-password screen and submits the form. Success rests on three checks: the app is back on
 * AccountManagementActivity within 5 seconds, the cloud's first user record holds the new
 * password, and a toast with the change_suc text was shown.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.AccountManagementActivity;
import com.ixmelix.GreenSmart.activity.left.ChangePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Parties;

/** Change the password from the account screen; the cloud keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {
    @Test
    public void changePasswordReachesTheCloud() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = HostActions.loggedIn("13800000000", "secret1");
        app.click("btn_titlebar_left").click("layout_account_management").click("layout_update_password");
        assertTrue(app.current instanceof ChangePwdActivity);
        // The text is read before the submit, while the change-password screen is still current.
        String changed = app.current.getString(R.string.change_suc);
        app.type("et_old_pwd", "secret1").type("et_new_pwd", "secret7").type("et_new_pwd1", "secret7").click("btn_commit");
        assertTrue(app.waitFor(5, () -> app.current instanceof AccountManagementActivity));
        assertEquals("secret7", Parties.cloud.users.values().iterator().next().password);
        assertTrue(ShadowToast.showedToast(changed));
    }
}
