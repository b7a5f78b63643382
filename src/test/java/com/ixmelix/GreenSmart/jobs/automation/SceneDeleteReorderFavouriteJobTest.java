/*
 * Gives the stored Sleep scene a lamp command. On the Scenes tab it drags Sleep to the front,
 * deletes it, and checks that its commands are gone from sys.db. On Home it takes the Home scene
 * off the favourites, leaving only Away. namesInOrder reads scene names by ascending sort_num, so
 * the order the drag saved can be compared as a list.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.SceneItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reorder and delete scenes on the Scenes tab, take a scene off the Home favourites. */
@RunWith(RobolectricTestRunner.class)
public class SceneDeleteReorderFavouriteJobTest {
    @Test
    public void scenesAreReorderedDeletedWithTheirCommandsAndUnfavourited() throws Exception {
        UserAtHome u = new UserAtHome().start();
        DeviceEntity lamp = u.wifiDevice("GSPLUG0000010003", 3001, "Lamp plug");
        int sleep = SceneCreateEditJobTest.scene("Sleep").getId();
        SceneCommandList commands = new SceneCommandList(sleep);
        commands.addCommand("Lamp off", 1, lamp.getDeviceItem().getId(), 0, -1, 0, null);
        commands.save();
        u.logIn();
        // Three favourites show at login. Deleting Sleep and unfavouriting Home later brings the
        // grid to one.
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("dgv_favourite_scene")).getCount() == 3));

        u.app.click("tv_changjing");
        u.drag("dgv_scene", 2, 0);
        assertEquals(List.of("Sleep", "Home", "Away"), namesInOrder());

        u.clickInItem("dgv_scene", 0, "iv_del");
        u.app.waitSeconds(1);
        assertEquals(List.of("Home", "Away"), namesInOrder());
        // Deleting a scene must also delete its command rows, looked up by the scene id kept from
        // before.
        assertTrue(SceneCreateEditJobTest.commands(sleep).isEmpty());
        assertTrue(u.app.waitFor(3, () -> !u.shows("dgv_scene", "Sleep")));

        u.app.click("tv_zhuye").click("iv_slidebar");
        u.drag("dgv_favourite_scene", 0, 0).clickInItem("dgv_favourite_scene", 0, "iv_del");
        // Unfavouriting sets favourite to 0 but keeps the scene stored, and Away keeps 1.
        assertEquals(0, SceneCreateEditJobTest.scene("Home").getFavourite());
        assertEquals(1, SceneCreateEditJobTest.scene("Away").getFavourite());
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("dgv_favourite_scene")).getCount() == 1));
        assertTrue(u.app.waitFor(3, () -> u.shows("dgv_favourite_scene", "Away")));
    }

    private static List<String> namesInOrder() {
        List<SceneItem> scenes = new ArrayList<>(SysDB.getInstance().getSceneList());
        scenes.sort((a, b) -> a.getSort_num() - b.getSort_num());
        List<String> names = new ArrayList<>();
        for (SceneItem s : scenes) names.add(s.getName());
        return names;
    }
}
