package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import com.ir.GreenSmart.activity.IrelectricalType;
import com.ixmelix.GreenSmart.activity.controldevice.AirConditioningActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * An air conditioner with library codes; raising the temperature sends the code for the new state, which the
 * app keeps per device in ir.db.
 */
@RunWith(RobolectricTestRunner.class)
public class ClimateJobTest {
    static final String IR_DB = "/data/data/com.ixmelix.GreenSmart/database/ir.db";

    @Test
    public void raisingTheTemperatureSendsTheCodeOfTheNewStateAndKeepsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity ac = p.device(1, "", true);
        p.login();
        // ir.db lives at a fixed path outside the test's sandbox: forget what an earlier run remembered for this id
        SQLiteDatabase ir = SQLiteDatabase.openDatabase(IR_DB, null, 0);
        ir.execSQL("DELETE FROM kongtiaokey WHERE yemianid = ?", new Object[] {ac.getDeviceItem().getId()});
        p.open(ac);
        assertTrue(p.app.current instanceof AirConditioningActivity);
        // the codes of model 102 as the IR library hands them to the open panel (the online library's download step)
        IrelectricalType library = new IrelectricalType();   // made on the main thread, run on a worker, as the app does
        Thread t = new Thread(() -> library.AirConditioner("102", "1", 3000));
        t.start();
        t.join();
        assertTrue(p.app.waitFor(5, () -> IrLibraryJobTest.codes(ac) == 6));

        List<String> sent = PanelDriver.hex(PanelDriver.hubs().emitted);
        p.app.click("button_top");
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hex(PanelDriver.hubs().emitted).size() == sent.size() + 1));
        p.app.waitSeconds(1.2);
        p.app.click("button_top");
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hex(PanelDriver.hubs().emitted).size() == sent.size() + 2));
        List<String> now = PanelDriver.hex(PanelDriver.hubs().emitted);
        assertTrue(now.get(now.size() - 1).startsWith("01FC"));
        assertTrue(!now.get(now.size() - 1).equals(now.get(now.size() - 2)));
        assertEquals("18", ((TextView) p.app.view("textView2")).getText().toString());
        try (Cursor c = ir.rawQuery("SELECT cTemp FROM kongtiaokey WHERE yemianid = ?", new String[] {"" + ac.getDeviceItem().getId()})) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
        }
    }
}
