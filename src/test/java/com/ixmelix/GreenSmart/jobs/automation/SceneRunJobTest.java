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

/** Job 42: run a scene from Home (its commands reach the devices in order, with their delays), and stop one. */
@RunWith(RobolectricTestRunner.class)
public class SceneRunJobTest {
    static final String LAMP = "GSPLUG0000010003", FAN = "GSPLUG0000020003";

    @Test
    public void aSceneSwitchesItsDevicesInOrderWithItsDelaysAndAStoppedSceneSendsNoMore() throws Exception {
        UserAtHome u = new UserAtHome().start(LAMP, FAN);
        DeviceEntity lamp = u.wifiDevice(LAMP, 3001, "Lamp plug");
        DeviceEntity fan = u.wifiDevice(FAN, 3001, "Fan plug");
        scene("Evening", 4, lamp, 1, 2, fan, 1);
        scene("Night", 5, lamp, 0, 3, fan, 0);
        u.logIn();
        u.pullToRefresh("swipe_container");
        assertTrue(u.app.waitFor(5, () -> DeviceEntity.getDeviceEntityById(fan.getDeviceItem().getId()).getDeviceItem().getChuan_id() == 1));
        u.clickItem("dgv_favourite_scene", 3);
        assertTrue(u.app.waitFor(2, () -> on(LAMP)));
        long lampOn = System.currentTimeMillis();
        assertTrue(!on(FAN));
        assertTrue(u.app.waitFor(4, () -> on(FAN)));
        long delay = System.currentTimeMillis() - lampOn;
        assertTrue("fan after " + delay + " ms", delay >= 1500 && delay < 3500);

        u.app.waitSeconds(1.5);
        u.clickItem("dgv_favourite_scene", 4);
        assertTrue(u.app.waitFor(2, () -> !on(LAMP)));
        u.clickItem("dgv_favourite_scene", 4);
        u.app.waitSeconds(4);
        assertTrue(on(FAN));
    }

    /** A stored scene of two commands (key 1 on, 0 off), as the scene screen saves it. */
    private static void scene(String name, int sort, DeviceEntity first, int key1, int time1, DeviceEntity second, int key2) {
        SceneEntity scene = new SceneEntity();
        scene.getItem().setName(name);
        scene.getItem().setSort_num(sort);
        scene.getItem().setFavourite(1);
        SceneCommandList commands = scene.getCommandList();
        commands.addCommand(name + " 1", time1, first.getDeviceItem().getId(), key1, -1, 0, null);
        commands.addCommand(name + " 2", 1, second.getDeviceItem().getId(), key2, -1, 0, null);
        commands.save();
        scene.save();
    }

    private static boolean on(String uid) {
        return (Parties.hub.devices.get(uid).status & 0x20) != 0;
    }
}
