package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.ixmelix.GreenSmart.activity.controldevice.WifiFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Wi-Fi plug answers the panel's state query, is switched on over MQTT and shows on; a five-hole outlet
 * added by the code on it opens on its three key rows, switches its first outlet, then all on and its second off.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPlugJobTest {
    static final String PLUG = "PLUG000000010003", FIVE = "FIVE000000010007";

    @Test
    public void switchingAWifiPlugOnShowsItOn() throws Exception {
        PanelDriver p = new PanelDriver(PLUG, FIVE).start();
        DeviceEntity plug = p.device(3001, PLUG, false);
        p.login().open(plug);
        assertTrue(p.app.current instanceof WifiOutletActivity);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(plug).getChuan_id() == 1));   // the plug answered: online
        assertEquals(View.VISIBLE, p.app.view("imageView2").getVisibility());              // off

        p.app.click("imageView2");
        assertTrue(p.app.waitFor(5, () -> p.app.view("imageView1").getVisibility() == View.VISIBLE));
        assertEquals(0x20, PanelDriver.hubs().devices.get(PLUG).status);
        assertTrue(p.app.waitFor(3, () -> PanelDriver.stored(plug).getStatus() == 1));

        p.app.click("iv_back").click("btn_titlebar_right");   // back to Home, "+"
        p.popup("ll_add_2");
        ((AdapterView<?>) p.app.view("lv_panel")).performItemClick(null, 0, 0);   // scan a code, typed in
        p.app.settle();
        p.app.click("tv_btn_show").type("et_num", FIVE).click("tv_btn_ok");
        assertTrue(p.app.waitFor(3, () -> p.app.current instanceof WifiFiveHoleOutletActivity));
        DeviceEntity five = new DeviceList(2).findEntityByNo(FIVE);
        assertTrue(p.app.waitFor(5, () -> PanelDriver.stored(five).getChuan_id() == 1));
        p.app.click("iv_switch_01");
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_switch_01").isSelected()));
        assertEquals(0x02, PanelDriver.hubs().devices.get(FIVE).status);   // outlet 1 reports in bit 1
        assertEquals(1, DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(five.getDeviceItem().getId()).get(0).getStatus());

        p.app.click("tv_on");
        assertTrue(p.app.waitFor(5, () -> p.app.view("iv_switch_02").isSelected() && p.app.view("iv_switch_03").isSelected()));
        p.app.click("iv_switch_02");
        assertTrue(p.app.waitFor(5, () -> !p.app.view("iv_switch_02").isSelected()));
        assertTrue(p.app.view("iv_switch_01").isSelected());
        assertTrue(p.app.view("iv_switch_03").isSelected());
        assertEquals(0x03, PanelDriver.hubs().devices.get(FIVE).status);   // outlets 1 and 3 (bits 1 and 0)
    }
}
