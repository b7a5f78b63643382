package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** A scene run from Home shines a light strip in the colour picked for it on the strip's panel (job 42). */
@RunWith(RobolectricTestRunner.class)
public class SceneStripColourTest {
    static final String STRIP = "BELT000000010004";

    @Test
    public void aSceneShinesTheLightStripInTheColourPickedForIt() throws Exception {
        UserAtHome u = new UserAtHome().start(STRIP);
        DeviceEntity strip = u.wifiDevice(STRIP, 3003, "Strip");
        SceneEntity scene = new SceneEntity();                 // key 5 and "r:g:b:light:lighting", as the strip's panel gives them
        scene.getItem().setName("Glow");
        scene.getItem().setSort_num(4);
        scene.getItem().setFavourite(1);
        SceneCommandList commands = scene.getCommandList();
        commands.addCommand("Glow 1", 1, strip.getDeviceItem().getId(), 5, -1, 0, "255:10:10:-1:-1");
        commands.save();
        scene.save();
        u.logIn();
        u.pullToRefresh("swipe_container");
        assertTrue(u.app.waitFor(5, () -> DeviceEntity.getDeviceEntityById(strip.getDeviceItem().getId()).getDeviceItem().getChuan_id() == 1));
        u.app.waitSeconds(1.2);                                // HostApis drops a command within 1 s
        u.clickItem("dgv_favourite_scene", 3);
        assertTrue(u.app.waitFor(5, () -> Parties.hub.devices.get(STRIP).red == 255));
        assertEquals(10, Parties.hub.devices.get(STRIP).green);
        assertEquals(10, Parties.hub.devices.get(STRIP).blue);
    }
}
