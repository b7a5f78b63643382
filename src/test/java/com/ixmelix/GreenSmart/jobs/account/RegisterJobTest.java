/*
 * Registers two accounts from the login screen. The phone path picks the +852 entry on the country
 * list, hands that screen's result back to the register screen and reads the SMS code logged for
 * the prefixed number. The email path adds a head picture through HostActions.pickAndCrop and
 * switches to the mail field. At the end the cloud users are indexed by login id to check each
 * name, password and loginIdType, and the stored head picture bytes.
 */
package com.ixmelix.GreenSmart.jobs.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.register.CountrySortModel;
import com.ixmelix.GreenSmart.activity.register.PhoneRegisterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.CloudServer;
import standin.Parties;

/**
 * Register by phone (a Hong Kong number) with the SMS code, then by email with a head picture; the cloud
 * keeps both accounts and the head picture, and the screens close back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    @Test
    public void registerByPhoneWithTheSmsCodeAndByEmail() throws Exception {
        AppDriver app = new AppDriver().start();
        // RECEIVE_SMS is granted to the application through its shadow before any register screen
        // opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));

        app.click("tv_register").type("et_username", "Cleo").type("et_password", "secret2").click("rl_next");
        Activity register = app.current;
        assertTrue(register instanceof PhoneRegisterLoginActivity);
        app.click("ll_country");
        Activity countries = app.current;
        ListView list = (ListView) app.view("list_country");
        // A linear scan for the first adapter item whose countryNumber is +852. The list must hold
        // such an entry for the loop to stop.
        int hk = 0;
        while (!"+852".equals(((CountrySortModel) list.getAdapter().getItem(hk)).countryNumber)) hk++;
        // The position is passed as both position and id. The click sets the country screen's
        // result, which returnResult then delivers to the register screen.
        list.performItemClick(null, hk, hk);
        HostActions.returnResult(app, register, countries);
        app.type("et_phone", "13900000001").click("tv_send");
        // The logged SMS names the number with its country prefix and a space, so the pattern is
        // built from that combined string.
        app.type("et_auth_code", HostActions.smsCode(app, "+852 13900000001")).click("tv_ok");
        assertTrue(app.waitFor(10, () -> app.current instanceof LoginActivity));

        app.click("tv_register").type("et_username", "Dora").type("et_password", "secret3").click("iv_camera");
        ((AlertDialog) HostActions.shownDialog()).getListView().performItemClick(null, 1, 1);
        File head = HostActions.pickAndCrop(app, app.current);
        app.click("rl_next");
        // tvvvv2 switches the screen to the mail field. No code is typed on this path before
        // registration completes.
        app.click("tvvvv2").type("tv_mail", "dora@mail.cc").click("tv_send");
        assertTrue(app.waitFor(10, () -> app.current instanceof LoginActivity));

        // Users are looked up by login id, so nothing rests on the map's own keys or its order.
        Map<String, CloudServer.User> byLogin = new HashMap<>();
        for (CloudServer.User u : Parties.cloud.users.values()) byLogin.put(u.loginid, u);
        CloudServer.User cleo = byLogin.get("13900000001"), dora = byLogin.get("dora@mail.cc");
        // The three fields are joined into one string so a mismatch shows them all at once. The
        // phone account must carry loginIdType 1 and the email account 2.
        assertEquals("Cleo secret2 1", cleo.name + " " + cleo.password + " " + cleo.loginIdType);
        assertEquals("Dora secret3 2", dora.name + " " + dora.password + " " + dora.loginIdType);
        assertArrayEquals(Files.readAllBytes(head.toPath()), Parties.cloud.files.get("head" + dora.userid + ".png"));
    }
}
