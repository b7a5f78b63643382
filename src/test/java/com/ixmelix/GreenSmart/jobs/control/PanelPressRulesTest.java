/*
 * Builds panels directly with Robolectric against a sys.db filled without any login. The database
 * holds a hub stored but never connected, an IR TV with only key 0 learned, a hostless Wi-Fi plug
 * and an IR fan with no codes. The main looper is idled after each press so its toast and popup
 * exist before they are checked.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.FanActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What a press on a control panel does besides sending: an unlearned key starts learning, a learned key whose hub
 * is not connected is refused with the offline notice (no learning either), and a Wi-Fi plug that has not answered
 * takes no command.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelPressRulesTest {
    @Test
    public void pressesOnUnlearnedKeysAndUnreachableDevices() throws Exception {
        SysDB.init(APP.app);
        new HostList().addNew(new HostItem(0, "HUBC000000010000", "", "", 0));   // stored, never connected
        DeviceEntity tv = MqttStatusRulesTest.device(2, "");
        tv.getCommandList().addCommand(0, new byte[] {1, (byte) 0xFB, 1, 2}, tv.getDeviceItem().getId());
        tv.getCommandList().save();
        DeviceEntity plug = MqttStatusRulesTest.device(3001, "PLUG000000080003");
        // The same offline text is expected for the TV behind the unconnected hub and for the
        // unanswered plug.
        String offline = APP.app.getString(R.string.host_offline1);

        // setup() takes the activity through create, start and resume, so its click listeners are
        // in place before the press.
        TVActivity panel = Robolectric.buildActivity(TVActivity.class, control(tv)).setup().get();
        panel.findViewById(R.id.button_ok).performClick();                       // no code for this key yet
        ShadowLooper.idleMainLooper();
        assertEquals(APP.app.getString(R.string.bt_study), ShadowToast.getTextOfLatestToast());
        assertNotNull(Shadows.shadowOf(APP.app).getLatestPopupWindow());        // the learning choices
        // Dismissed so the later check shows whether a new popup appeared. The latest popup stays
        // this dismissed one unless the next press opens another.
        Shadows.shadowOf(APP.app).getLatestPopupWindow().dismiss();
        panel.findViewById(R.id.button_stop).performClick();                     // learned, hub not connected
        ShadowLooper.idleMainLooper();
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertFalse(Shadows.shadowOf(APP.app).getLatestPopupWindow().isShowing()); // no learning started

        WifiOutletActivity outlet = Robolectric.buildActivity(WifiOutletActivity.class, control(plug)).setup().get();
        outlet.findViewById(R.id.imageView2).performClick();                     // chuan_id 0: not answered
        ShadowLooper.idleMainLooper();
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // The refused press leaves the plug's stored status at 2, the off value the status tests
        // read.
        assertEquals(2, PanelDriver.stored(plug).getStatus());
    }

    @Test
    public void theFansTimerKeyStartsLearningAsItsOtherKeysDo() {
        SysDB.init(APP.app);
        new HostList().addNew(new HostItem(0, "HUBC000000010000", "", "", 0));
        // Panel 7 with no command stored, so every key, the timer key included, is unlearned.
        DeviceEntity fan = MqttStatusRulesTest.device(7, "");
        FanActivity panel = Robolectric.buildActivity(FanActivity.class, control(fan)).setup().get();
        panel.findViewById(R.id.button_dingshi).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(APP.app.getString(R.string.bt_study), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Extras handed to each panel: type 2 and the device's row id in sys.db.
     */
    static Intent control(DeviceEntity d) {
        return new Intent().putExtra("type", 2).putExtra("deviceId", d.getDeviceItem().getId());
    }
}
