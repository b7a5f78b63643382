/*
 * Seeds one Wi-Fi plug and opens the voice list from the "+" popup. In edit mode the test taps the
 * last row to add an entry and picks the plug, which opens its outlet screen, where imageView2
 * chooses the key and returns. The new row is renamed in a dialog, and saving must store one voice
 * entry with that name and the plug's device id and upload sys.db. plug() stores such a plug for
 * the other voice tests.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.activity.left.VoiceListActivity;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.List;

import standin.Parties;

/** Give a device a voice name in the voice list; the list is saved and uploaded as a backup. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNamesJobTest {
    static final String PLUG = "A1B2C3D4E5F60003";

    @Test
    public void aPlugGetsAVoiceNameThatIsSavedAndBackedUp() throws Exception {
        System.setProperty("greensmart.devices", PLUG);
        HomeUser user = new HomeUser().logIn(() -> plug("Plug", PLUG));
        user.app.click("btn_titlebar_right");
        user.clickInPopup("ll_add_4");
        assertTrue(user.app.current instanceof VoiceListActivity);
        user.app.click("tv_titlebar_right");
        ListView edit = (ListView) user.app.view("smlv_voice");
        // The adapter's last row is the add row. getView builds it without a recycled view so that
        // it can be clicked.
        edit.getAdapter().getView(edit.getAdapter().getCount() - 1, null, edit).performClick();
        user.clickItem((ListView) HomeUser.find(user.popup().getContentView(), "lv_device"), 0);
        assertTrue(user.app.current instanceof WifiOutletActivity);
        user.app.waitSeconds(1);
        user.app.click("imageView2");
        assertTrue(user.app.current instanceof VoiceListActivity);
        // Row 0 is the entry just added, and clicking it opens the rename dialog.
        user.clickItem(edit, 0);
        ((TextView) user.inDialog("et_content")).setText("台灯");
        user.clickInDialog("tv_update");
        // The second title-bar tap saves the list, and that save is what sends the backup the next
        // line waits for.
        user.app.click("tv_titlebar_right");
        assertTrue(user.app.waitFor(5, () -> !Parties.cloud.backups.isEmpty()));

        List<VoiceEntity> voices = new VoiceList().getList();
        assertEquals(1, voices.size());
        assertEquals("台灯", voices.get(0).getVoiceItem().getName());
        assertEquals(DeviceList.getUserDeviceList().getList().get(0).getDeviceItem().getId(), voices.get(0).getVoiceItem().getDevice_id());
        // Comparing against sys.db as it is now shows that the uploaded backup already holds the
        // saved voice row.
        assertArrayEquals(Files.readAllBytes(APP.app.getDatabasePath("sys.db").toPath()), Parties.cloud.backups.get(0).data);
        assertEquals("台灯", HomeUser.rowText((ListView) user.app.view("lv_voice"), 0, "tv_moshi"));
    }

    /** A Wi-Fi plug as the add screen stores it. */
    static void plug(String name, String uid) {
        DeviceEntity d = new DeviceEntity();
        d.getDeviceItem().setPanel_id(3001);
        d.getDeviceItem().setName(name);
        d.getDeviceItem().setNo(uid);
        d.getDeviceItem().setHost_id(-1);
        d.getDeviceItem().setChuan_id(0);
        // DeviceList(2).addNew stores the plug, and callers pass this as logIn's setup.
        new DeviceList(2).addNew(d);
    }
}
