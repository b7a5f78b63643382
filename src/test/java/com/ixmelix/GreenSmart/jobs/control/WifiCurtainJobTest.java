/*
 * Opens a hostless Wi-Fi curtain and waits until the simulated device has answered, then sets the
 * normal direction and presses open. It waits for the simulated curtain to reach 100, for the
 * slider to read 100% and for the stored status to follow. The direction choice must end up stored
 * as sensor_notify 1.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.WifiWindowCurtainsActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.view.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The Wi-Fi curtain is opened fully; its reported position is shown on the slider. */
@RunWith(RobolectricTestRunner.class)
public class WifiCurtainJobTest {
    /**
     * Serves both as the simulated device's UID and as the stored device number.
     */
    static final String CURTAIN = "CURT000000010005";

    @Test
    public void openingTheCurtainShowsItsReportedPosition() throws Exception {
        PanelDriver p = new PanelDriver(CURTAIN).start();
        DeviceEntity curtain = p.device(3004, CURTAIN, false);
        p.login().open(curtain);
        assertTrue(p.app.current instanceof WifiWindowCurtainsActivity);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(curtain).getChuan_id() == 1));

        p.app.click("iv_right2");                  // normal (not mirrored) direction, kept for the device
        p.app.click("button_left");                // open
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hubs().devices.get(CURTAIN).status == 100));
        assertTrue(p.app.waitFor(5, () -> "100%".equals(shown(p))));
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(curtain).getStatus() == 100));
        assertEquals(1, PanelDriver.stored(curtain).getSensor_notify());
    }

    /**
     * Reads the slider's private progressDescription field by reflection. A missing or
     * inaccessible field becomes an AssertionError, so the waitFor lambda needs no checked
     * exception.
     */
    static String shown(PanelDriver p) {
        try {
            Field f = RangeSeekBar.class.getDeclaredField("progressDescription");
            f.setAccessible(true);
            return (String) f.get(p.app.view("seekbar"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
