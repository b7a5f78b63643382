package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: on the LAN, an outlet of the 6-in-1 strip is switched on through the hub; the reported state is shown; all off turns it off again. */
@RunWith(RobolectricTestRunner.class)
public class SixInOneJobTest {
    @Test
    public void switchingOneOutletOnShowsTheStripsState() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity strip = p.device(1002, "AB12CD3456", true);
        p.login().refresh();                       // the LAN search finds the hub: commands go over UDP
        assertTrue(p.app.waitFor(6, () -> HostWrapper.isNearOnline(PanelDriver.HUB)));
        p.open(strip);
        assertTrue(p.app.current instanceof TwoWayOutlet6Acitivy);
        p.app.waitSeconds(1.2);

        p.app.click("iv_03");
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_03").isSelected()));
        assertFalse(p.app.view("iv_01").isSelected());
        assertEquals(Integer.valueOf(0x04), PanelDriver.hubs().rfState.get("AB12CD3456"));
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(strip).getStatus() == 1));

        p.app.click("tv_all_off");
        assertTrue(p.app.waitFor(5, () -> p.app.view("tv_all_off").isSelected() && !p.app.view("iv_03").isSelected()));
        assertEquals(Integer.valueOf(0), PanelDriver.hubs().rfState.get("AB12CD3456"));
    }
}
