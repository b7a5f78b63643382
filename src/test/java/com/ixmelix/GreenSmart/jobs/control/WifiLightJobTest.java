/*
 * Opens a colour bulb and a light strip through PanelDriver (3008 and 3003 as given to device()).
 * Each panel's commands must reach the hub's record of that device, and the device's answers must
 * reach the stored entity and the screen. The bulb is set to white and the strip switched all on.
 * Then the strip's hub record is changed to red at brightness 60 and its panel is reopened, so the
 * brightness bar must show 60. A drag to 30 must then dim the strip while it stays red.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.ixmelix.GreenSmart.activity.controldevice.WifiLightBeltActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightrgbActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.HubStandIn;

/**
 * The RGB bulb is switched to white light, the light strip all on; their reported states turn the panels on.
 * A light strip's panel dims it in the colour it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiLightJobTest {
    static final String BULB = "BULB000000010014";
    static final String STRIP = "BELT000000010004";

    @Test
    public void choosingWhiteTurnsTheBulbOnInWhite() throws Exception {
        PanelDriver p = new PanelDriver(BULB, STRIP).start();
        DeviceEntity bulb = p.device(3008, BULB, false);
        DeviceEntity strip = p.device(3003, STRIP, false);
        p.login().open(bulb);
        assertTrue(p.app.current instanceof WifiLightrgbActivity);
        // getChuan_id() turning 1 shows that the bulb has answered the state query, and only after
        // that is the visible power-on button read as "off".
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(bulb).getChuan_id() == 1));
        assertEquals(View.VISIBLE, p.app.view("imageView11").getVisibility());        // off: the power-on button

        p.app.click("lightcolor5");                                                    // white
        // The power button hides once the bulb's answer comes back. Only then are the hub's status
        // 0x10 and brightness 100 checked, and the stored status is waited for separately because
        // it lags.
        assertTrue(p.app.waitFor(5, () -> p.app.view("imageView11").getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, p.app.view("lightiv5").getVisibility());
        assertEquals(100, ((SeekBar) p.app.view("seekBar1")).getProgress());
        assertEquals(0x10, PanelDriver.hubs().devices.get(BULB).status);
        assertEquals(100, PanelDriver.hubs().devices.get(BULB).brightness);
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(bulb).getStatus() == 1));

        p.app.current.finish();
        // settle() lets the finish() take effect before the strip is opened, so current is not
        // still the bulb screen.
        p.app.settle();
        p.open(strip);
        assertTrue(p.app.current instanceof WifiLightBeltActivity);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(strip).getChuan_id() == 1));
        assertTrue(p.app.waitFor(3, () -> p.app.view("imageView11").getVisibility() == View.VISIBLE));
        p.app.waitSeconds(1.2);                                                        // HostApis drops a command within 1 s
        p.app.click("imageView11");                                                    // all on
        assertTrue(p.app.waitFor(5, () -> p.app.view("imageView11").getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, p.app.view("lightiv5").getVisibility());
        assertEquals(100, PanelDriver.hubs().devices.get(STRIP).brightness);
        // The hub record is edited directly so that the strip reports red at 60. Leaving with
        // iv_back and reopening makes the panel read that report afresh.
        HubStandIn.Device belt = PanelDriver.hubs().devices.get(STRIP);               // the strip shines red
        belt.status = 0x10;
        belt.brightness = 60;
        belt.red = 255;
        belt.green = belt.blue = 0;
        p.app.click("iv_back");
        p.open(strip);
        assertTrue(p.app.current instanceof WifiLightBeltActivity);
        SeekBar bright = (SeekBar) p.app.view("seekBar1");
        assertTrue(p.app.waitFor(5, () -> bright.getProgress() == 60));               // its colour report
        // setProgress only moves the bar. Calling onStopTrackingTouch through the shadow plays the
        // end of a drag, and the test then waits for the hub's brightness to reach 30.
        bright.setProgress(30);
        Shadows.shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertTrue(p.app.waitFor(5, () -> belt.brightness == 30));
        assertEquals(255, belt.red);                                                  // dimmed, still red
        assertEquals(0, belt.green);
    }
}
