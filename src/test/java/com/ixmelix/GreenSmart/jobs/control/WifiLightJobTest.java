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
 * Job 31: the RGB bulb is switched to white light; the bulb's reported state turns the panel on. A light belt's
 * panel dims it in the colour it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiLightJobTest {
    static final String BULB = "BULB000000010014", BELT = "BELT000000010004";

    @Test
    public void choosingWhiteTurnsTheBulbOnInWhite() throws Exception {
        PanelDriver p = new PanelDriver(BULB, BELT).start();
        DeviceEntity bulb = p.device(3008, BULB, false), belt = p.device(3003, BELT, false);
        p.login().open(bulb);
        assertTrue(p.app.current instanceof WifiLightrgbActivity);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(bulb).getChuan_id() == 1));
        assertEquals(View.VISIBLE, p.app.view("imageView11").getVisibility());        // off: the power-on button

        p.app.click("lightcolor5");                                                    // white
        assertTrue(p.app.waitFor(5, () -> p.app.view("imageView11").getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, p.app.view("lightiv5").getVisibility());
        assertEquals(100, ((SeekBar) p.app.view("seekBar1")).getProgress());
        assertEquals(0x10, PanelDriver.hubs().devices.get(BULB).status);
        assertEquals(100, PanelDriver.hubs().devices.get(BULB).brightness);
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(bulb).getStatus() == 1));

        HubStandIn.Device strip = PanelDriver.hubs().devices.get(BELT);                // the light belt shines red
        strip.status = 0x10;
        strip.brightness = 60;
        strip.red = 255;
        p.app.click("iv_back");
        p.open(belt);
        assertTrue(p.app.current instanceof WifiLightBeltActivity);
        SeekBar bright = (SeekBar) p.app.view("seekBar1");
        assertTrue(p.app.waitFor(5, () -> bright.getProgress() == 60));               // its colour report
        bright.setProgress(30);
        Shadows.shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertTrue(p.app.waitFor(5, () -> strip.brightness == 30));
        assertEquals(255, strip.red);                                                  // dimmed, still red
    }
}
