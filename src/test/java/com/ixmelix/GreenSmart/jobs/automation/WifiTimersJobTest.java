/*
 * Drives the timer list of a Wi-Fi plug through the app's screens and checks each change against
 * the records that Parties.hub keeps for the plug. add and toggle go through dialogs and popups as
 * a user would. timers, timer and time read the plug's side: a snapshot of its raw records, one
 * record found by the name in its first 20 bytes, and a 32-bit value from bytes 33 to 36. The
 * steps run in order, and each relies on the timers the previous step left.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.WifiProductTimerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.Parties;

/** Timers of a Wi-Fi plug are added, switched off and on, edited, deleted, cleared, and its clock synced. */
@RunWith(RobolectricTestRunner.class)
public class WifiTimersJobTest {
    static final String PLUG = "GSPLUG0000010003";

    @Test
    public void thePlugKeepsTheTimersAsTheListScreenChangesThem() throws Exception {
        UserAtHome u = new UserAtHome().start(PLUG);
        u.wifiDevice(PLUG, 3001, "Lamp plug");
        u.logIn().openDevice("Lamp plug");
        u.app.click("iv_menu");
        u.clickInPopup("ll_add_3");
        assertTrue(u.app.current instanceof WifiProductTimerListActivity);

        // Fixed offsets of the stored record are compared with expected values for an "on" timer
        // that repeats every day.
        add(u, "Lamp on", true, "tv_every_day");
        byte[] on = timer("Lamp on");
        assertEquals(0x22, on[25]);
        assertEquals(1, on[22]);
        assertEquals(0x7F, on[23]);
        assertEquals(1, on[24]);
        // The off, once-only timer must store 0x02 at byte 25 and 0 at byte 24, unlike the first
        // timer.
        add(u, "Lamp off", false, "tv_once");
        assertEquals(0x02, timer("Lamp off")[25]);
        assertEquals(0, timer("Lamp off")[24]);
        assertEquals(2, ((AdapterView<?>) u.app.view("smlv_timer")).getCount());

        // Switching the on timer off must clear byte 22 while byte 24 stays 1.
        toggle(u, "Lamp on");
        assertTrue(u.app.waitFor(3, () -> timer("Lamp on")[22] == 0));
        assertEquals(1, timer("Lamp on")[24]);

        // Swipe-menu button 0 on the off timer's row removes that timer from the plug and from the
        // list. Its row is found by name rather than assumed.
        u.swipeMenu("smlv_timer", u.position("smlv_timer", "Lamp off"), 0);
        assertTrue(u.app.waitFor(3, () -> timers().size() == 1 && ((AdapterView<?>) u.app.view("smlv_timer")).getCount() == 1));
        toggle(u, "Lamp on");
        assertTrue(u.app.waitFor(3, () -> timer("Lamp on")[22] == 1));
        assertEquals(1, timer("Lamp on")[24]);
        // Turning the timer back on must not change its time: the value read from bytes 33 to 36
        // must equal the one stored when it was added.
        assertEquals(time(on), time(timer("Lamp on")));

        // Row 0 is the one timer left, and renaming it must leave the plug with exactly one timer.
        u.clickItem("smlv_timer", 0);
        u.app.type("name", "Lamp on early").click("tv_titlebar_right").waitSeconds(0.5);
        u.clickInDialog("tv_update");
        assertTrue(u.app.waitFor(4, () -> u.app.current instanceof WifiProductTimerListActivity && u.shows("smlv_timer", "Lamp on early")));
        assertEquals(1, timers().size());

        // tvqk clears the timers after a confirm dialog, and both the plug and the list must end
        // empty.
        u.app.click("tvqk");
        u.clickInDialog("yes_button");
        assertTrue(u.app.waitFor(3, () -> timers().isEmpty()));
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("smlv_timer")).getCount() == 0));

        // The clock sync button must fill now_time with a date and minute in the yyyy/MM/dd HH:mm
        // shape.
        u.app.click("button");
        assertTrue(u.app.waitFor(3, () -> ((TextView) u.app.view("now_time")).getText().toString().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}")));
    }

    /** Adds a timer at the time the picker offers, switching the plug on or off, with a repeat choice. */
    private static void add(UserAtHome u, String name, boolean switchOn, String repeat) throws Exception {
        // Counting first lets the wait below notice the new timer whatever the plug already held.
        int before = timers().size();
        u.app.click("tv_titlebar_right").click("rl_preselect").click("rl_start_time");
        // qdbt accepts the time the picker offers without changing it.
        u.clickInDialog("qdbt");
        u.app.click("rl_start_state");
        // The on choice is tapped only for switchOn; otherwise the state dialog is confirmed with
        // what it shows by default.
        if (switchOn) u.clickInDialog("iv_right");
        u.clickInDialog("btn_ok");
        u.app.click("rl_repeat");
        u.clickInPopup(repeat);
        u.app.click("tv_titlebar_right");
        ((TextView) u.inDialog("et_start_name")).setText(name);
        u.clickInDialog("tv_update");
        // Waits for the plug's record first and then for the list screen to show the name, so the
        // list is back before the caller's next step.
        assertTrue(u.app.waitFor(4, () -> timers().size() == before + 1));
        assertTrue(u.app.waitFor(3, () -> u.app.current instanceof WifiProductTimerListActivity && u.shows("smlv_timer", name)));
    }

    /**
     * Taps the switch in the named row and confirms. Callers then poll the plug, because the
     * change may reach it after this returns.
     */
    private static void toggle(UserAtHome u, String name) throws Exception {
        u.clickInItem("smlv_timer", u.position("smlv_timer", name), "iv_wifi_right");
        u.clickInDialog("yes_button");
    }

    private static List<byte[]> timers() {
        return new ArrayList<>(Parties.hub.devices.get(PLUG).timers);   // a copy: the hub's thread changes the list
    }

    private static byte[] timer(String name) {
        // The name is read from the first 20 bytes as UTF-8, and trim removes surrounding NULs and
        // spaces, which String.trim treats as whitespace.
        for (byte[] t : timers()) if (new String(t, 0, 20, StandardCharsets.UTF_8).trim().equals(name)) return t;
        // A missing name fails the test here instead of handing the caller a null.
        throw new AssertionError("no timer " + name + " on the plug");
    }

    private static long time(byte[] t) {
        // Bytes 33 to 36 are joined low byte first as an unsigned value, so 0x10, 0x0E, 0x00, 0x00
        // gives 0x0E10, which is 3600. Masking with 0xFF stops sign extension, and the top byte is
        // shifted as a long so that 0x80 or more stays positive.
        return (t[33] & 0xFF) | (t[34] & 0xFF) << 8 | (t[35] & 0xFF) << 16 | (long) (t[36] & 0xFF) << 24;
    }
}
