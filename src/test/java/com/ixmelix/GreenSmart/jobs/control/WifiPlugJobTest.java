package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: a Wi-Fi plug answers the panel's state query, is switched on over MQTT and shows on. */
@RunWith(RobolectricTestRunner.class)
public class WifiPlugJobTest {
    static final String PLUG = "PLUG000000010003";

    @Test
    public void switchingAWifiPlugOnShowsItOn() throws Exception {
        PanelDriver p = new PanelDriver(PLUG).start();
        DeviceEntity plug = p.device(3001, PLUG, false);
        p.login().open(plug);
        assertTrue(p.app.current instanceof WifiOutletActivity);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(plug).getChuan_id() == 1));   // the plug answered: online
        assertEquals(View.VISIBLE, p.app.view("imageView2").getVisibility());              // off

        p.app.click("imageView2");
        assertTrue(p.app.waitFor(5, () -> p.app.view("imageView1").getVisibility() == View.VISIBLE));
        assertEquals(0x20, PanelDriver.hubs().devices.get(PLUG).status);
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(plug).getStatus() == 1));
    }
}
