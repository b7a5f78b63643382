/*
 * Builds a scene named Evening on the Scenes tab from a lamp-on and a fan-off command, giving the
 * first a 3 s delay and renaming the second. It then edits the scene to Night and deletes its
 * first command, reading sys.db back through scene and commands each time. A second test taps save
 * twice on a fresh SceneAddActivity and requires exactly one stored scene. scene and commands are
 * also used by the room rules and scene-delete tests.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.SceneAddActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.db.table.SceneItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Create a scene from two device commands with their delays, then edit it. */
@RunWith(RobolectricTestRunner.class)
public class SceneCreateEditJobTest {
    @Test
    public void aNewSceneKeepsItsCommandsInOrderAndEditingChangesThem() throws Exception {
        UserAtHome u = new UserAtHome().start("GSPLUG0000010003", "GSPLUG0000020003");
        DeviceEntity lamp = u.wifiDevice("GSPLUG0000010003", 3001, "Lamp plug");
        DeviceEntity fan = u.wifiDevice("GSPLUG0000020003", 3001, "Fan plug");
        u.logIn();
        u.app.click("tv_changjing").click("btn_titlebar_right");
        u.app.type("et_scene_name", "Evening").waitSeconds(1);
        u.pickSceneCommand(0, lamp, "tv_open_pop_tow_switch_panel");
        u.typeInItem("lv_command", 0, "et_time", "3");
        u.pickSceneCommand(1, fan, "tv_close_pop_tow_switch_panel");
        u.typeInItem("lv_command", 1, "et_name", "Fan off");
        u.app.click("tv_titlebar_right");

        SceneItem evening = scene("Evening");
        List<SceneCommandItem> cmds = commands(evening.getId());
        assertEquals(2, cmds.size());
        assertEquals(lamp.getDeviceItem().getId(), cmds.get(0).getDevice_id());
        // The typed 3 is kept, while the fan command's untouched delay is stored as 2.
        assertEquals(3, cmds.get(0).getTime());
        // The open button stores device_state 1 and the close button stores 2, as the fan command
        // below shows.
        assertEquals(1, cmds.get(0).getDevice_state());
        assertEquals(fan.getDeviceItem().getId(), cmds.get(1).getDevice_id());
        assertEquals("Fan off", cmds.get(1).getName());
        assertEquals(2, cmds.get(1).getTime());
        assertEquals(2, cmds.get(1).getDevice_state());
        assertTrue(u.app.waitFor(3, () -> u.shows("dgv_scene", "Evening")));

        u.drag("dgv_scene", 3, 3).clickInItem("dgv_scene", 3, "iv_edit");
        u.app.type("et_scene_name", "Night");
        u.clickInItem("lv_command", 0, "iv_del");
        u.app.click("tv_titlebar_right");

        SceneItem night = scene("Night");
        // Editing keeps the scene's id. Deleting command 0 removes its row, so only Fan off
        // remains.
        assertEquals(evening.getId(), night.getId());
        cmds = commands(night.getId());
        assertEquals(1, cmds.size());
        assertEquals("Fan off", cmds.get(0).getName());
        assertTrue(u.app.waitFor(3, () -> u.shows("dgv_scene", "Night")));
    }

    @Test
    public void aDoubleTapOnSaveStoresTheNewSceneOnce() {
        // This test does not use UserAtHome, so sys.db is opened directly before the activity is
        // set up.
        SysDB.init(APP.app);
        SceneAddActivity a = Robolectric.setupActivity(SceneAddActivity.class);
        ((EditText) a.findViewById(R.id.et_scene_name)).setText("Evening");
        a.findViewById(R.id.tv_titlebar_right).performClick();
        a.findViewById(R.id.tv_titlebar_right).performClick();
        // Both clicks happen before the main looper is idled. Idling then runs whatever either
        // click queued, before the stored scenes are counted.
        ShadowLooper.idleMainLooper();

        int stored = 0;
        for (SceneItem s : SysDB.getInstance().getSceneList()) if ("Evening".equals(s.getName())) stored++;
        assertEquals(1, stored);
    }

    static SceneItem scene(String name) {
        for (SceneItem s : SysDB.getInstance().getSceneList()) if (name.equals(s.getName())) return s;
        throw new AssertionError("no scene " + name + " in sys.db");
    }

    static List<SceneCommandItem> commands(int sceneId) {
        List<SceneCommandItem> list = new ArrayList<>();
        for (SceneCommandItem c : SysDB.getInstance().getSceneCommandList()) if (c.getScene_id() == sceneId) list.add(c);
        // Sorted by sort_num, so index 0 is the first command in the scene screen's order.
        list.sort((a, b) -> a.getSort_num() - b.getSort_num());
        return list;
    }
}
