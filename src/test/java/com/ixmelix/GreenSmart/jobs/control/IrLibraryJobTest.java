/*
 * Picks a TV's codes from the IR library through the panel's study choices and checks the result
 * in the device command table. codes counts the stored commands of one device, and ClimateJobTest
 * also uses it to wait for codes to arrive.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.ir.GreenSmart.activity.IrControlWayActivity;
import com.ir.GreenSmart.activity.IrPanelListActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Pick a TV's codes from the IR library; the model's 38 codes are downloaded and stored. */
@RunWith(RobolectricTestRunner.class)
public class IrLibraryJobTest {
    @Test
    public void aModelChosenFromTheLibraryGivesTheRemoteItsCodes() throws Exception {
        // The storage state is set before the app starts, so the app sees storage as mounted from
        // its first screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity tv = p.device(2, "", true);
        p.login().open(tv);

        p.app.click("button_ok");                          // not learned yet: the study choices open
        p.popup("tv_dialog_study_4");                      // infrared code library
        assertTrue(p.app.current instanceof IrPanelListActivity);
        ListView brands = (ListView) p.app.view("list");
        brands.performItemClick(null, 1, 0);               // first brand (row 0 is the search header)
        p.app.settle();
        assertTrue(p.app.current instanceof IrControlWayActivity);
        p.app.click("iv_switch");                          // download the model's codes, send the test code
        // The dialog must appear and a test frame must go out before the positive button is
        // pressed. Accepting then leads to the 38 codes being stored.
        assertTrue(p.app.waitFor(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Waits for any emitted frame whose hex form starts with 01FC.
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hex(PanelDriver.hubs().emitted).stream().anyMatch(h -> h.startsWith("01FC"))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(p.app.waitFor(10, () -> codes(tv) == 38));
        for (DeviceCommandItem c : SysDB.getInstance().getDeviceCommandList()) {
            // Each stored code of this TV must have 0xFC as its second byte, the same as the frame
            // prefix the hub saw.
            if (c.getDevice_id() == tv.getDeviceItem().getId()) assertEquals((byte) 0xFC, c.getCmdByte()[1]);
        }
    }

    static int codes(DeviceEntity d) {
        int n = 0;
        // The whole command table is read on each call, so every waitFor poll sees a fresh count.
        for (DeviceCommandItem c : SysDB.getInstance().getDeviceCommandList()) if (c.getDevice_id() == d.getDeviceItem().getId()) n++;
        return n;
    }
}
