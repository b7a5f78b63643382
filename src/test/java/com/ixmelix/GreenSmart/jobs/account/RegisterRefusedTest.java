/*
 * Seeds two accounts, one phone and one email, and tries three registrations that must all fail.
 * These are a wrong SMS code, the seeded phone number with a correct code, and the seeded email.
 * Each refusal is matched as a toast whose text comes from the app's resources. The cloud must end
 * with only the two seeded users.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.register.PhoneRegisterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.Parties;

/** Register rules: a wrong SMS code is rejected and a taken phone number or email is refused; no account is added. */
@RunWith(RobolectricTestRunner.class)
public class RegisterRefusedTest {
    @Test
    public void wrongSmsCodeAndTakenNamesAreRefused() throws Exception {
        // Two accounts separated by a semicolon, each given as id, password and name.
        System.setProperty("greensmart.accounts", "13800000000:secret1:Ada;eve@mail.cc:secret1:Eve");
        AppDriver app = new AppDriver().start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.click("tv_register").type("et_username", "Cleo").type("et_password", "secret2").click("rl_next");
        assertTrue(app.current instanceof PhoneRegisterLoginActivity);

        app.type("et_phone", "13900000001").click("tv_send");
        String code = HostActions.smsCode(app, "13900000001");
        // A code sure to be wrong: a sent 0000 becomes 1111, and any other code becomes 0000.
        app.type("et_auth_code", code.equals("0000") ? "1111" : "0000").click("tv_ok");
        String wrongCode = app.current.getString(R.string.senderro);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(wrongCode)));
        // The phone field is emptied after the wrong code, which is why the next step types a
        // number again.
        assertEquals("", ((TextView) app.view("et_phone")).getText().toString());

        app.type("et_phone", "13800000000").click("tv_send");
        // The code is right this time, so the refusal can only come from the number being taken.
        app.type("et_auth_code", HostActions.smsCode(app, "13800000000")).click("tv_ok");
        String taken = app.current.getString(R.string.alreadyUserName);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(taken)));

        // the code screen keeps its code step up, so the user goes back and comes again to register by mail
        app.click("tv_back").click("rl_next");
        // tvvvv2 switches to the mail field, and the seeded email is sent.
        app.click("tvvvv2").type("tv_mail", "eve@mail.cc").click("tv_send");
        String mailTaken = app.current.getString(R.string.Please_enter_right);
        assertTrue(app.waitFor(5, () -> ShadowToast.showedToast(mailTaken)));
        // The screen must stay on registration after the taken email.
        assertTrue(app.current instanceof PhoneRegisterLoginActivity);
        // Two users means none of the three attempts added an account.
        assertEquals(2, Parties.cloud.users.size());
    }
}
