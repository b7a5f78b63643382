/*
 * Puts a plug into the stored Living room, then works the Rooms tab. Opening the first room must
 * show the plug, and dragging and deleting rooms must change sort_num order and room ids in
 * sys.db. The plug, left without a room, must open its panel from the left title bar's popup. The
 * title's left text goes from "0" to "1" once the plug's room is deleted.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.RoomActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.RoomItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Open a room, reorder and delete rooms, open a device that is in no room. */
@RunWith(RobolectricTestRunner.class)
public class RoomBrowseJobTest {
    @Test
    public void roomsOpenReorderAndDeleteAndAStrayDeviceOpensItsPanel() throws Exception {
        UserAtHome u = new UserAtHome().start();
        DeviceEntity plug = u.wifiDevice("GSPLUG0000010003", 3001, "Desk plug");
        plug.getDeviceItem().setRoom_id(RoomCreateEditJobTest.room("Living room").getId());
        plug.update();
        u.logIn();
        u.app.click("tv_fangjian");
        assertEquals("0", u.titleLeft());

        u.clickItem("dgv_room", 0);
        assertTrue(u.app.current instanceof RoomActivity);
        assertTrue(u.shows("gv_room_device", "Desk plug"));
        u.app.click("btn_titlebar_left");

        u.drag("dgv_room", 2, 0);
        assertEquals(List.of("Kitchen", "Living room", "Bedroom"), namesInOrder());

        u.drag("dgv_room", 1, 1).clickInItem("dgv_room", 1, "iv_del");
        assertEquals(List.of("Kitchen", "Bedroom"), namesInOrder());
        // Deleting a room sets its devices' room_id to -1, the same value a device outside any
        // room carries in RoomCreateEditJobTest.
        assertEquals(-1, RoomCreateEditJobTest.stored(plug).getRoom_id());
        assertTrue(u.app.waitFor(3, () -> "1".equals(u.titleLeft())));

        u.app.click("tv_titlebar_left");
        u.clickItemInPopup("lv_device", 0);
        assertTrue(u.app.current instanceof WifiOutletActivity);
        assertEquals(plug.getDeviceItem().getId(), u.app.current.getIntent().getIntExtra("deviceId", 0));
    }

    private static List<String> namesInOrder() {
        List<RoomItem> rooms = new ArrayList<>(SysDB.getInstance().getRoomList());
        // Sorts by ascending sort_num, so the list reflects the order the drag saved and not the
        // order sys.db returns rows in.
        rooms.sort((a, b) -> a.getSort_num() - b.getSort_num());
        List<String> names = new ArrayList<>();
        for (RoomItem r : rooms) names.add(r.getName());
        return names;
    }
}
