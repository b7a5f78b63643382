/*
 * Drives the phone branch of password recovery. HostActions.smsCode reads the SMS code from the
 * SMSSDK log entries. A wrong code is refused first with a dialog, and then the real code opens
 * the second screen. After the new password is set and the second screen's result is handed back,
 * the test checks the cloud's stored password and logs in with it to reach Home.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.findpassword.PhoneFindPasswordActivity;
import com.ixmelix.GreenSmart.activity.findpassword.PhoneFindPasswordTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** Find the password by phone with the SMS code; the cloud keeps the new password, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFindPasswordJobTest {
    @Test
    public void resetByPhoneSetsTheNewPassword() throws Exception {
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.click("tv_forget_password");
        HostActions.clickInPopup(app, "phone");
        Activity first = app.current;
        assertTrue(first instanceof PhoneFindPasswordActivity);
        app.type("phone_number", "13800000000").click("code_identifying");
        // The error text is read from the first screen before the wrong code is typed, so the wait
        // below compares against a fixed string.
        String code = HostActions.smsCode(app, "13800000000"), wrong = first.getString(R.string.Verify_code_incorrect);
        // Sure to be wrong: a sent 0000 makes the test type 1111, and any other code makes it type
        // 0000.
        app.type("code", code.equals("0000") ? "1111" : "0000").click("next_button");
        assertTrue(app.waitFor(5, () -> wrong.equals(HostActions.dialogText("tv_dialog_message"))));
        // Dismissed so that later dialog checks don't see this one. Only the code field is retyped
        // for the retry.
        HostActions.shownDialog().dismiss();
        app.type("code", code).click("next_button");
        assertTrue(app.waitFor(5, () -> app.current instanceof PhoneFindPasswordTwoActivity));
        Activity second = app.current;
        app.type("password", "newpass9").type("again_password", "newpass9").click("register");
        // The second screen finishing is the sign that the new password was accepted there.
        assertTrue(app.waitFor(5, () -> second.isFinishing()));
        // Once the result reaches the first screen, the login screen must be current.
        HostActions.returnResult(app, first, second);
        assertTrue(app.current instanceof LoginActivity);
        assertEquals("newpass9", Parties.cloud.users.values().iterator().next().password);

        // Logging in with the new password shows the cloud both stored it and accepts it.
        app.type("et_username", "13800000000").type("et_password", "newpass9").click("login_button");
        assertTrue(app.waitFor(10, () -> app.current instanceof HomeActivity));
    }
}
