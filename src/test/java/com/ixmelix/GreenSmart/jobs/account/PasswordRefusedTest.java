/*
 * Runs two refusals on one seeded email account. First the recovery screen gets a code other than
 * the one the cloud mailed, and it must show the failure toast and stay on that screen. Then,
 * after going back and logging in, the change-password screen gets a wrong old password and must
 * show its error toast. The cloud's stored password has to remain the seeded one.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.findpassword.EmailFindPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Parties;

/** Password rules: a wrong mailed code does not open the reset, a wrong old password does not change it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRefusedTest {
    @Test
    public void wrongEmailCodeAndWrongOldPasswordAreRefused() throws Exception {
        System.setProperty("greensmart.accounts", "eve@mail.cc:secret1:Eve");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.click("tv_forget_password");
        HostActions.clickInPopup(app, "email");
        app.type("et_email", "eve@mail.cc").click("bt_code");
        // the screen shows one toast for all its messages: the code is typed once "sent" shows, so the refusal can't be overwritten by it
        String codeSent = app.current.getString(R.string.code);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(codeSent)));
        String sent = Parties.cloud.emailCodes.get("eve@mail.cc");
        // Types a code sure to differ from the sent one. If the cloud sent 000000 the test types
        // 111111, and for any other code it types 000000.
        app.type("et_code", sent.equals("000000") ? "111111" : "000000").click("bt_next");
        String invalid = app.current.getString(R.string.email_confirmation_code_failure);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(invalid)));
        // Staying on the recovery screen shows that the wrong code did not open the reset step.
        assertTrue(app.current instanceof EmailFindPasswordActivity);

        // Back to the login screen, where the same account logs in with its unchanged password.
        app.click("btn_titlebar_left");
        app.type("et_username", "eve@mail.cc").type("et_password", "secret1").click("login_button");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
        app.click("btn_titlebar_left").click("layout_account_management").click("layout_update_password");
        // The old password differs from the seeded one while both new entries match, so only the
        // old-password check can be the cause of a refusal.
        app.type("et_old_pwd", "secret9").type("et_new_pwd", "secret7").type("et_new_pwd1", "secret7").click("btn_commit");
        String wrongOld = app.current.getString(R.string.passwordError);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(wrongOld)));
        // The seeded password is still stored, so the refused change never reached the cloud.
        assertEquals("secret1", Parties.cloud.users.values().iterator().next().password);
    }
}
