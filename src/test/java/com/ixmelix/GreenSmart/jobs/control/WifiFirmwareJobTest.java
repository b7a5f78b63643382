/*
 * Drives the app through a plug's firmware update. The system properties give the server's release
 * list (mini_socket_version 1.0.5) and the device version values 100 and 105, and they are set
 * before PanelDriver starts. The test reaches the plug's info screen through the menu and popup,
 * then waits for the version row to show the new-version string. Confirming the dialog must make
 * the hub record version "105" and leave the row disabled.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.DeviceInfoEditActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A Wi-Fi plug older than the server's release is offered the update and told to install it. */
@RunWith(RobolectricTestRunner.class)
public class WifiFirmwareJobTest {
    static final String PLUG = "PLUG000000020003";

    @Test
    public void anOutdatedPlugIsUpdated() throws Exception {
        // These must be set before start() so that the run sees them: 1.0.5 on the server against
        // 100 on the plug is the outdated case, and 105 is the value the hub must end at.
        System.setProperty("greensmart.versions", "mini_socket_version=1.0.5");
        System.setProperty("greensmart.device.version", "100");
        System.setProperty("greensmart.device.update", "105");
        PanelDriver p = new PanelDriver(PLUG).start();
        DeviceEntity plug = p.device(3001, PLUG, false);
        p.login().open(plug);
        p.app.click("iv_menu");
        p.popup("ll_add_1");
        assertTrue(p.app.current instanceof DeviceInfoEditActivity);
        TextView version = (TextView) p.app.view("tv_version");
        // The row changes to the new-version text only after the version check comes back, so the
        // test polls for up to 5 s instead of asserting at once.
        assertTrue(p.app.waitFor(5, () -> version.getText().toString().equals(p.app.current.getString(R.string.new_Version))));

        p.app.click("rl_version");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(p.app.waitFor(5, () -> "105".equals(PanelDriver.hubs().devices.get(PLUG).version)));
        assertFalse(p.app.view("rl_version").isEnabled());     // locked while the plug updates
    }
}
