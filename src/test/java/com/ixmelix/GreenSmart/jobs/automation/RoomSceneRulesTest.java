/*
 * Checks three fallbacks in one run. A room saved from the add screen with no name typed must be
 * stored as Room3, a new scene saved untouched must be stored as Scene, and a delay typed as
 * "soon" must be saved as 2. It then runs a stored scene that switches the fan first, with a 3 s
 * delay, and then the lamp, while the fan's chuan_id is 0. The lamp must be on within 1.5 s and
 * the fan must not be, so the fan's 3 s delay was not waited.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Parties;

/**
 * Rules rooms and scenes rest on: a room or scene saved without a name gets the code's default name, a delay that is
 * not a number becomes 2 s, and a running scene does not wait the delay of a command its offline device never got.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneRulesTest {
    static final String LAMP = "GSPLUG0000010003", FAN = "GSPLUG0000020003";

    @Test
    public void defaultNamesDefaultDelayAndNoWaitForAnOfflineDevice() throws Exception {
        UserAtHome u = new UserAtHome().start(LAMP, FAN);
        DeviceEntity lamp = u.wifiDevice(LAMP, 3001, "Lamp plug");
        DeviceEntity fan = u.wifiDevice(FAN, 3001, "Fan plug");
        u.logIn();
        SceneEntity skip = new SceneEntity();
        skip.getItem().setName("Fan then lamp");
        skip.getItem().setSort_num(4);
        SceneCommandList commands = skip.getCommandList();
        // The second argument is the command's delay in seconds: 3 s after the fan command, which
        // the run must not wait.
        commands.addCommand("Fan on", 3, fan.getDeviceItem().getId(), 1, -1, 0, null);
        commands.addCommand("Lamp on", 1, lamp.getDeviceItem().getId(), 1, -1, 0, null);
        commands.save();
        skip.save();

        u.app.click("tv_fangjian").click("btn_titlebar_right").click("tv_titlebar_right").waitSeconds(0.5);
        RoomCreateEditJobTest.room("Room3");

        u.app.click("tv_changjing").click("btn_titlebar_right").waitSeconds(1);
        u.pickSceneCommand(0, lamp, "tv_open_pop_tow_switch_panel");
        u.typeInItem("lv_command", 0, "et_time", "soon");
        u.app.click("tv_titlebar_right").waitSeconds(0.5);
        List<SceneCommandItem> saved = SceneCreateEditJobTest.commands(SceneCreateEditJobTest.scene("Scene").getId());
        assertEquals(1, saved.size());
        // The non-numeric "soon" is stored as the default 2.
        assertEquals(2, saved.get(0).getTime());

        assertEquals(0, DeviceEntity.getDeviceEntityById(fan.getDeviceItem().getId()).getDeviceItem().getChuan_id());
        u.clickItem("dgv_scene", u.position("dgv_scene", "Fan then lamp"));
        // Bit 0x20 of a plug's status is its on flag. The lamp can be on within 1.5 s, under the
        // fan's 3 s, only if the fan's delay was skipped.
        assertTrue(u.app.waitFor(1.5, () -> (Parties.hub.devices.get(LAMP).status & 0x20) != 0));
        assertFalse((Parties.hub.devices.get(FAN).status & 0x20) != 0);
    }
}
