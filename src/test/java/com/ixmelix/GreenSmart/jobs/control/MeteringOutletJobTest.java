/*
 * Sets the readings the simulated metering outlet reports, then logs in and refreshes so the
 * outlet answers its state query. It opens the outlet's panel only after that, then goes to the
 * measuring screen and checks each reading appears unchanged in its text view.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.controldevice.WifiMeasuringOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiMeasuringOutletInfoActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The metering outlet's readings are asked for and shown. */
@RunWith(RobolectricTestRunner.class)
public class MeteringOutletJobTest {
    /**
     * Serves both as the simulated device's UID and as the stored device number, so the two share
     * one id.
     */
    static final String METER = "METR00000001000D";

    @Test
    public void theOutletsReadingsAreShown() throws Exception {
        // Four colon-separated values, in the order of the views checked below: power dissipation,
        // voltage, electricity, electric quantity.
        System.setProperty("greensmart.meter", "25.3:229.8:0.11:4.72");
        PanelDriver p = new PanelDriver(METER).start();
        DeviceEntity outlet = p.device(3011, METER, false);
        p.login().refresh();                       // the outlet answers the state query: online
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(outlet).getChuan_id() == 1));
        p.open(outlet);
        assertTrue(p.app.current instanceof WifiMeasuringOutletActivity);

        p.app.click("btn_measuing");
        assertTrue(p.app.current instanceof WifiMeasuringOutletInfoActivity);
        assertTrue(p.app.waitFor(5, () -> text(p, "tv_powerDissipation").equals("25.3")));
        assertEquals("229.8", text(p, "tv_voltage"));
        assertEquals("0.11", text(p, "tv_electricity"));
        assertEquals("4.72", text(p, "tv_electricQuantity"));
    }

    static String text(PanelDriver p, String id) {
        return ((TextView) p.app.view(id)).getText().toString();
    }
}
