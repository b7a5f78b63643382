/*
 * Stores two favourite scenes: Evening (lamp on, 2 s, then curtain key 70) and Night (lamp off, 3
 * s, then curtain key 0). It refreshes Home until the curtain's chuan_id is 1, then runs the
 * scenes from the favourite grid. Evening must turn the lamp on before the curtain moves, and the
 * curtain must change 2 s or more after the click. Night must turn the lamp off, and a second tap
 * within its 3 s delay must keep its curtain command from arriving.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** Run a scene from Home (its commands reach their devices in order, with their delays), and stop one. */
@RunWith(RobolectricTestRunner.class)
public class SceneRunJobTest {
    static final String LAMP = "GSPLUG0000010003", CURTAIN = "GSCURT0000010005";

    @Test
    public void aSceneSwitchesItsDevicesInOrderWithItsDelaysAndAStoppedSceneSendsNoMore() throws Exception {
        UserAtHome u = new UserAtHome().start(LAMP, CURTAIN);
        DeviceEntity lamp = u.wifiDevice(LAMP, 3001, "Lamp plug");
        DeviceEntity curtain = u.wifiDevice(CURTAIN, 3004, "Curtain");
        scene("Evening", 4, lamp, 1, 2, curtain, 70);
        scene("Night", 5, lamp, 0, 3, curtain, 0);
        u.logIn();
        u.pullToRefresh("swipe_container");
        assertTrue(u.app.waitFor(5, () -> DeviceEntity.getDeviceEntityById(curtain.getDeviceItem().getId()).getDeviceItem().getChuan_id() == 1));

        long clicked = System.currentTimeMillis();
        u.clickItem("dgv_favourite_scene", 3);
        boolean[] curtainFirst = {false};
        assertTrue(u.app.waitFor(10, () -> {
            // Latches true if the curtain ever moved while the lamp was still off, since a later
            // poll could no longer see that order.
            curtainFirst[0] |= percent() != 0 && !on(LAMP);
            // Key 70 means 30 percent, because the stored key is 100 minus the percent: 100 - 70 =
            // 30.
            return percent() == 30;
        }));
        long delay = System.currentTimeMillis() - clicked;
        assertFalse("the curtain moved before the lamp was on", curtainFirst[0]);
        assertTrue(on(LAMP));
        assertTrue("curtain after " + delay + " ms, before the lamp command's 2 s", delay >= 2000);

        u.app.waitSeconds(1.5);
        u.clickItem("dgv_favourite_scene", 4);
        assertTrue(u.app.waitFor(2, () -> !on(LAMP)));
        // The second tap lands inside Night's 3 s delay. After 4 s the curtain must still read 30,
        // so key 0 (100 percent) was never sent.
        u.clickItem("dgv_favourite_scene", 4);
        u.app.waitSeconds(4);
        assertEquals(30, percent());
    }

    /** A stored scene of two commands, as the scene screen saves them (plug key 1 on, 0 off; curtain key 100 - percent). */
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

    private static int percent() {
        return Parties.hub.devices.get(CURTAIN).status;
    }
}
