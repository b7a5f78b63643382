package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * On the LAN, the 6-in-1 panel opens on the strip's state; an outlet is switched on through the hub and the
 * reported state is shown; all off turns every outlet off.
 */
@RunWith(RobolectricTestRunner.class)
public class SixInOneJobTest {
    @Test
    public void switchingOneOutletOnShowsTheStripsState() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity strip = p.device(1002, "AB12CD3456", true);
        p.login().refresh();                       // the LAN search finds the hub: commands go over UDP
        assertTrue(p.app.waitFor(6, () -> HostWrapper.isNearOnline(PanelDriver.HUB)));
        PanelDriver.hubs().rfState.put("AB12CD3456", 0x01);   // outlet 1 is on
        p.open(strip);
        assertTrue(p.app.current instanceof TwoWayOutlet6Acitivy);
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_01").isSelected()));
        assertFalse(p.app.view("iv_02").isSelected());
        p.app.waitSeconds(5);                                 // past the panel's time-out
        assertNotEquals(APP.app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());

        p.app.click("iv_03");
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_03").isSelected()));
        assertTrue(p.app.view("iv_01").isSelected());
        assertEquals(Integer.valueOf(0x05), PanelDriver.hubs().rfState.get("AB12CD3456"));
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(strip).getStatus() == 1));

        p.app.click("tv_all_off");
        assertTrue(p.app.waitFor(5, () -> p.app.view("tv_all_off").isSelected() && !p.app.view("iv_03").isSelected()));
        assertEquals(Integer.valueOf(0), PanelDriver.hubs().rfState.get("AB12CD3456"));

        // (the app starts once per test class) a state whose status byte has its top bit set is shown
        PanelDriver.hubs().rfState.put("AB12CD3456", 0x81);
        p.app.click("iv_back");
        p.app.waitSeconds(1.2);
        p.open(strip);
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_01").isSelected()));
        // and a command to an 11-character address (10 characters and a way digit) reaches the hub on the LAN
        APP.app.dorterioHost.twoWayProduct(1, "CD34EF56785");
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hubs().rfState.containsKey("CD34EF5678")));
    }
}
