package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: a paired one-gang two-way lamp is switched on through the hub and its reported state is shown. */
@RunWith(RobolectricTestRunner.class)
public class TwoWayLampJobTest {
    @Test
    public void switchingATwoWayLampOnIsConfirmedByItsState() throws Exception {
        System.setProperty("greensmart.hub.pair", "AB12CD34:1");
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity lamp = p.device(1001, "AB12CD341", true);
        p.login().open(lamp);
        assertTrue(p.app.current instanceof TwoWayLampOneActivity);
        p.app.waitSeconds(1.2);

        p.app.click("tv_one_start");
        assertTrue(p.app.waitFor(5, () -> p.app.view("tv_one_start").isSelected()));
        assertEquals(Integer.valueOf(0x02), PanelDriver.hubs().rfState.get("AB12CD34"));
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(lamp).getStatus() == 1));
    }
}
