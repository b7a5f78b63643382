/*
 * Launches the app, renames the first room through RoomList, then launches again to check that the
 * name survives. The first launch must reach LoginActivity with a type extra of 10 and leave
 * sys.db among the app's databases. The second driver runs in the same test, so it reads the
 * database the first one wrote.
 */
package com.ixmelix.GreenSmart.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.model.RoomList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch and first run; a later launch keeps what the user renamed. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void firstRunCopiesTheDatabaseAndOpensLoginForANewUser() throws Exception {
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        assertEquals(10, app.current.getIntent().getIntExtra("type", 0));
        assertTrue(APP.app.getDatabasePath("sys.db").exists());

        RoomList rooms = new RoomList();
        assertEquals("Living room", rooms.get(0).getRoomItem().getName());
        rooms.get(0).getRoomItem().setName("Music room");
        rooms.update();
        // Settling after finish lets the driver pause, stop and destroy the login screen before
        // the relaunch.
        app.current.finish();
        app.settle();
        AppDriver again = new AppDriver().start();
        assertTrue(again.waitFor(5, () -> again.current instanceof LoginActivity));
        assertEquals("Music room", new RoomList().get(0).getRoomItem().getName());
    }
}
