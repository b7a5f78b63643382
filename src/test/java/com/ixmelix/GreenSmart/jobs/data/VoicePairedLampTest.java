/*
 * Stores a hub by its UID and a lamp tied to it through host_id, with a 9-character number and
 * panel 1001. The test then takes the same add path as the plug voice test: the last row in edit
 * mode, the first device in the popup, and tv_one_start on the lamp's TwoWayLampOneActivity
 * screen. Saving must leave exactly one voice entry, and its device number must be the lamp's own.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.left.VoiceListActivity;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A two-way lamp paired through its hub (a 9-character number) can be given a voice name like any other. */
@RunWith(RobolectricTestRunner.class)
public class VoicePairedLampTest {
    @Test
    public void aPairedLampsKeyIsPickedForTheVoiceList() throws Exception {
        // The devices property holds the same UID that the hub row is given.
        System.setProperty("greensmart.devices", "AB12CD34EF560000");
        HomeUser user = new HomeUser().logIn(() -> {
            HostItem hub = new HostItem();               // as a hub added by its UID, and a lamp paired through it
            hub.setUid("AB12CD34EF560000");
            new HostList().addNew(hub);
            DeviceEntity lamp = new DeviceEntity();
            lamp.getDeviceItem().setNo("1A2B3C4D1");
            lamp.getDeviceItem().setName("Lamp");
            lamp.getDeviceItem().setPanel_id(1001);
            // The hub's id is read back from the stored list after addNew, instead of from the
            // HostItem built above.
            lamp.getDeviceItem().setHost_id(new HostList().getList().get(0).getHostItem().getId());
            new DeviceList(2).addNew(lamp);
        });
        user.app.click("btn_titlebar_right");
        user.clickInPopup("ll_add_4");
        user.app.click("tv_titlebar_right");
        ListView edit = (ListView) user.app.view("smlv_voice");
        edit.getAdapter().getView(edit.getAdapter().getCount() - 1, null, edit).performClick();
        user.clickItem((ListView) HomeUser.find(user.popup().getContentView(), "lv_device"), 0);
        // A panel of 1001 opens the two-way lamp screen, and tapping tv_one_start returns with
        // that key chosen.
        assertTrue(user.app.current instanceof TwoWayLampOneActivity);
        user.app.click("tv_one_start");
        assertTrue(user.app.current instanceof VoiceListActivity);
        user.app.click("tv_titlebar_right");

        List<VoiceEntity> voices = new VoiceList().getList();
        assertEquals(1, voices.size());
        // The entry must keep the lamp's 9-character number rather than the hub's UID.
        assertEquals("1A2B3C4D1", voices.get(0).getVoiceItem().getNo_device());
    }
}
