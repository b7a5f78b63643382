/*
 * Creates a room named Study holding the plug through the Rooms tab, then renames it to Reading
 * room and adds the curtain. After each save it checks sys.db: the room keeps its id, the room
 * count is four, and each chosen device's room_id points at the room. room and stored are shared
 * with the other room and scene tests. Both scan the whole stored list and throw AssertionError
 * when nothing matches, so a missing row fails with its name.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.RoomItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a room with a device, then edit its name and devices. */
@RunWith(RobolectricTestRunner.class)
public class RoomCreateEditJobTest {
    @Test
    public void aNewRoomKeepsItsNameAndDevicesAndEditingChangesThem() throws Exception {
        UserAtHome u = new UserAtHome().start();
        DeviceEntity plug = u.wifiDevice("GSPLUG0000010003", 3001, "Desk plug");
        DeviceEntity curtain = u.wifiDevice("GSCURT0000010005", 3004, "Curtain");
        u.logIn();
        u.app.click("tv_fangjian").click("btn_titlebar_right");
        u.app.type("et_room_name", "Study").click("btn_add");
        u.clickItemInPopup("lv_device", 0);
        // The one-second wait comes before sys.db is read, so the save can land first.
        u.app.click("tv_titlebar_right").waitSeconds(1);

        RoomItem study = room("Study");
        assertEquals(study.getId(), stored(plug).getRoom_id());
        // Only the picked device joins the room; the curtain stays at -1.
        assertEquals(-1, stored(curtain).getRoom_id());
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("dgv_room")).getCount() == 4));
        assertTrue(u.app.waitFor(3, () -> "1".equals(u.titleLeft())));

        u.drag("dgv_room", 3, 3).clickInItem("dgv_room", 3, "iv_edit");
        u.app.type("et_room_name", "Reading room").click("btn_add");
        u.clickItemInPopup("lv_device", 0);
        u.app.click("tv_titlebar_right");

        RoomItem edited = room("Reading room");
        assertEquals(study.getId(), edited.getId());
        // Editing must update the row, not add a fifth room.
        assertEquals(4, SysDB.getInstance().getRoomList().size());
        assertEquals(edited.getId(), stored(curtain).getRoom_id());
        assertEquals(edited.getId(), stored(plug).getRoom_id());
        assertTrue(u.app.waitFor(3, () -> "0".equals(u.titleLeft())));
        assertTrue(u.app.waitFor(3, () -> u.shows("dgv_room", "Reading room")));
    }

    static RoomItem room(String name) {
        for (RoomItem r : SysDB.getInstance().getRoomList()) if (name.equals(r.getName())) return r;
        throw new AssertionError("no room " + name + " in sys.db");
    }

    static DeviceItem stored(DeviceEntity device) {
        // Matches by id and returns the row as sys.db now holds it, so assertions see what the
        // screens wrote rather than the entity passed in.
        for (DeviceItem d : SysDB.getInstance().getDeviceList()) if (d.getId() == device.getDeviceItem().getId()) return d;
        throw new AssertionError("device not in sys.db");
    }
}
