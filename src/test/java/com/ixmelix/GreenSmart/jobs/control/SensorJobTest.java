package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.DoorSensorActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A door sensor's screen, opened from the sensor list, shows its status and bell; the bell is switched on and
 * kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorJobTest {
    @Test
    public void theDoorSensorsBellIsSwitchedOnAndShown() throws Exception {
        PanelDriver p = new PanelDriver().start();
        DeviceEntity door = p.device(2001, "1A2B3C", false);     // as the sensor-add path stores it
        p.login().app.click("tv_anfang");                        // Security tab: the sensor list
        AdapterView<?> list = (AdapterView<?>) p.app.view("listview");
        assertTrue(p.app.waitFor(3, () -> list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(p.app.waitFor(3, () -> p.app.current instanceof DoorSensorActivity));
        assertEquals(R.drawable.panel_sensor_3, icon(p, "tv_status"));   // no hub reports it: not triggered
        assertEquals(R.drawable.panel_sensor_1, icon(p, "tv_bell"));

        p.app.click("tv_bell");
        assertEquals(1, PanelDriver.stored(door).getSensor_bell());
        assertEquals(R.drawable.panel_sensor_2, icon(p, "tv_bell"));
    }

    static int icon(PanelDriver p, String id) {
        return Shadows.shadowOf(((TextView) p.app.view(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
