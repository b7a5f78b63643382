/*
 * Checks that the Wi-Fi host setup path stops when no Wi-Fi password is given. The user walks from
 * Home "+" to the Wi-Fi host entry, closes the dialog that follows with its negative button, picks
 * the first listed device and presses next without typing a password. The set-password message
 * must show, the screen must still be AddDeviceActivity a second later, and the hub must have
 * received no credentials.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** Putting a device on Wi-Fi (a large hub, or a device in AP mode) needs the Wi-Fi password: without it nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupRulesTest {
    @Test
    public void withoutAPasswordTheCredentialsAreNotSent() throws Exception {
        AppDriver app = UserSteps.loggedIn("PLUG000000150003");
        UserSteps.onWifi("GreenHome");
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click("ll_wifi_host");
        app.click("ll_youxian");
        UserSteps.dialogButton(app, DialogInterface.BUTTON_NEGATIVE);
        UserSteps.clickItem(app, "listview", 0);
        app.click("button_next");
        assertEquals(app.current.getString(R.string.set_wifi_pwd), ((TextView) UserSteps.inDialog(app, "tv_dialog_message")).getText().toString());
        // The one-second wait gives any late sending or screen change time to happen before the
        // two checks below.
        app.waitSeconds(1);
        assertTrue(app.current instanceof AddDeviceActivity);
        assertTrue(Parties.hub.wifiCredentials.isEmpty());
    }
}
