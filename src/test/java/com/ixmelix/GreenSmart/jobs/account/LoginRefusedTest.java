/*
 * Checks two refusals on the login screen against one seeded account. A five-character password is
 * refused by the screen with a dialog, and a wrong full-length password is refused by the cloud
 * with a different dialog. Afterwards no login may be stored and the login screen must still be
 * current.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login rules: a password shorter than 6 is refused by the screen, a wrong one by the cloud; nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {
    @Test
    public void shortAndWrongPasswordsAreRefused() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        // Both texts come from the app's own resources, so the comparisons hold whatever the
        // locale.
        String tooShort = app.current.getString(R.string.Password_not_null), refused = app.current.getString(R.string.err);

        // Five characters is below the minimum, so the dialog is checked right after the tap
        // without any waitFor.
        app.type("et_username", "13800000000").type("et_password", "12345").click("login_button");
        assertEquals(tooShort, HostActions.dialogText("tv_dialog_message"));
        // Dismissed so that the next dialogText reads the cloud's refusal, since dialogText only
        // returns text from a dialog that is still showing.
        HostActions.shownDialog().dismiss();

        app.type("et_password", "secret2").click("login_button");
        assertTrue(app.waitFor(5, () -> refused.equals(HostActions.dialogText("tv_dialog_message"))));
        // An extra second lets a late move to Home show up in the two checks that follow.
        app.waitSeconds(1);
        assertTrue(app.current instanceof LoginActivity);
        assertNull(APP.app.getLogin());
    }
}
