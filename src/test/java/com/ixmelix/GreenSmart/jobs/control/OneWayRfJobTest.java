package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Switching a one-way RF lamp on sends its stored RF code through the hub and keeps it on. */
@RunWith(RobolectricTestRunner.class)
public class OneWayRfJobTest {
    @Test
    public void switchingAOneWayLampOnSendsItsOnCode() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity lamp = p.device(1003, "4829131C", true);
        // The two codes differ only in the last byte, 0x41 against 0x40, so only a whole-array
        // match tells which one was sent.
        byte[] on = {1, (byte) 0xFA, 0, 0, 0x12, (byte) 0x94, (byte) 0xC8, 0x41};
        byte[] off = {1, (byte) 0xFA, 0, 0, 0x12, (byte) 0x94, (byte) 0xC8, 0x40};
        lamp.getCommandList().addCommand(2, on, lamp.getDeviceItem().getId());
        lamp.getCommandList().addCommand(3, off, lamp.getDeviceItem().getId());
        lamp.getCommandList().save();
        p.login().open(lamp);
        assertTrue(p.app.current instanceof OneWayLampOneActivity);

        p.app.click("tv_one_start");
        // Arrays.equals compares contents; equals on a byte array compares identity and would
        // never match.
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hubs().emitted.stream().anyMatch(c -> Arrays.equals(c, on))));
        assertEquals(1, PanelDriver.stored(lamp).getStatus());
        assertTrue(p.app.view("tv_one_start").isSelected());
    }
}
