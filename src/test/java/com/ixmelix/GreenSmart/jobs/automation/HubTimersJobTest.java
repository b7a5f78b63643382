/*
 * Sets timers for a TV learned on a hub, starting from the TV panel's menu and picking each action
 * by pressing a key on the TV's own control screen. The hub's timer records are checked as raw
 * byte arrays: bytes 0 to 19 hold the name, byte 22 is 1 while the timer is on and 0 once it is
 * switched off, and the key's code starts at byte 38. The first test adds, switches off and
 * deletes one timer. The second adds two timers, then checks that switching each off and renaming
 * one leaves exactly one record per name. openTvTimers must run first, and add waits for both the
 * hub record and the list row before it returns.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.WifiProductTimerAddActivity;
import com.ixmelix.GreenSmart.activity.WifiProductTimerListActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.model.DeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Parties;

/** A timer for a TV behind a small hub, its action picked on the TV's panel, kept by the hub with its action through a switch-off; deleted. */
@RunWith(RobolectricTestRunner.class)
public class HubTimersJobTest {
    static final String HUB = "GSHUB00000020001";
    static final byte[] CODE = {1, (byte) 0xFB, 0, 0, 'T', 'V', '-', 'O', 'F', 'F'};

    @Test
    public void theHubKeepsATimerWithTheKeyPickedOnThePanel() throws Exception {
        UserAtHome u = openTvTimers();

        u.app.click("tv_titlebar_right").click("rl_preselect").click("rl_start_time");
        u.clickInDialog("qdbt");
        // Read after the picker is confirmed, so the list row can later be matched against
        // whatever time was offered.
        String time = ((TextView) u.app.view("tv_start_time")).getText().toString().trim();
        u.app.click("rl_start_state");
        assertTrue(u.app.current instanceof TVActivity);
        u.app.click("button_stop");
        assertTrue(u.app.current instanceof WifiProductTimerAddActivity);
        // The round trip through TVActivity to pick the key must leave DeviceList(2) with its
        // single entry.
        assertEquals(1, new DeviceList(2).size());
        u.app.click("tv_titlebar_right");
        ((TextView) u.inDialog("et_start_name")).setText("TV off");
        u.clickInDialog("tv_update");
        assertTrue(u.app.waitFor(4, () -> timers().size() == 1));
        byte[] timer = timers().get(0);
        // The name field is a fixed 20 bytes. trim removes every char at or below space, including
        // zero bytes, so a shorter name such as "TV off" compares equal.
        assertEquals("TV off", new String(timer, 0, 20, StandardCharsets.UTF_8).trim());
        assertEquals(1, timer[22]);
        assertArrayEquals(CODE, Arrays.copyOfRange(timer, 38, 38 + CODE.length));
        assertTrue(u.app.waitFor(3, () -> u.app.current instanceof WifiProductTimerListActivity && u.shows("smlv_timer", "TV off")));
        assertTrue(u.shows("smlv_timer", time));

        // The switch asks for confirmation first. After yes, byte 22 must fall to 0 while the key
        // bytes stay.
        u.clickInItem("smlv_timer", 0, "iv_wifi_right");
        u.clickInDialog("yes_button");
        assertTrue(u.app.waitFor(3, () -> timers().get(0)[22] == 0));
        assertArrayEquals(CODE, Arrays.copyOfRange(timers().get(0), 38, 38 + CODE.length));   // what the hub sends when it comes due

        u.swipeMenu("smlv_timer", 0, 0);
        assertTrue(u.app.waitFor(3, () -> timers().isEmpty()));
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("smlv_timer")).getCount() == 0));
    }

    @Test
    public void switchingAndRenamingTimersKeepsEachTimersName() throws Exception {
        UserAtHome u = openTvTimers();
        add(u, "TV off late");
        add(u, "TV off");

        u.clickInItem("smlv_timer", u.position("smlv_timer", "TV off late"), "iv_wifi_right");
        u.clickInDialog("yes_button");
        assertTrue(u.app.waitFor(3, () -> timers().stream().anyMatch(t -> t[22] == 0)));
        u.app.waitSeconds(1);
        u.clickInItem("smlv_timer", u.position("smlv_timer", "TV off"), "iv_wifi_right");
        u.clickInDialog("yes_button");
        assertTrue(u.app.waitFor(3, () -> timers().stream().allMatch(t -> t[22] == 0)));
        // Each name must still appear once after both switch-offs, so switching one timer must not
        // write over the other's record.
        assertEquals(1, timers().stream().filter(t -> name(t).equals("TV off")).count());
        assertEquals(1, timers().stream().filter(t -> name(t).equals("TV off late")).count());

        u.clickItem("smlv_timer", u.position("smlv_timer", "TV off late"));
        u.app.type("name", "TV in the living room goes off at eleven").click("tv_titlebar_right").waitSeconds(0.5);
        u.clickInDialog("tv_update");
        // The typed name is cut to the 20-byte field, giving "TV in the living roo" (20 chars),
        // and the list row shows the same cut name.
        assertTrue(u.app.waitFor(4, () -> u.app.current instanceof WifiProductTimerListActivity && u.shows("smlv_timer", "TV in the living roo")));
        assertEquals(1, timers().stream().filter(t -> name(t).equals("TV in the living roo")).count());
        assertEquals(1, timers().stream().filter(t -> name(t).equals("TV off")).count());
    }

    /** Logs in with a TV learned on the hub and opens the TV's timer list from its panel's menu. */
    private static UserAtHome openTvTimers() throws Exception {
        UserAtHome u = new UserAtHome().start(HUB);
        u.learnedTv(HUB, CODE);
        u.logIn().openDevice("TV");
        u.app.click("iv_menu");
        u.clickInPopup("ll_add_3");
        u.app.waitSeconds(1);
        return u;
    }

    /** Adds a timer at the time the picker offers, with the TV's stop key as its action. */
    private static void add(UserAtHome u, String name) throws Exception {
        int before = timers().size();
        u.app.click("tv_titlebar_right").click("rl_preselect").click("rl_start_time");
        u.clickInDialog("qdbt");
        u.app.click("rl_start_state");
        u.app.click("button_stop");
        assertTrue(u.app.waitFor(5, () -> u.app.current instanceof WifiProductTimerAddActivity));
        u.app.click("tv_titlebar_right");
        ((TextView) u.inDialog("et_start_name")).setText(name);
        u.clickInDialog("tv_update");
        // Waits for the count to grow by one rather than to reach a fixed size, so add works
        // whatever timers already exist.
        assertTrue(u.app.waitFor(8, () -> timers().size() == before + 1));
        assertTrue(u.app.waitFor(3, () -> u.app.current instanceof WifiProductTimerListActivity && u.shows("smlv_timer", name)));
    }

    private static String name(byte[] t) {
        return new String(t, 0, 20, StandardCharsets.UTF_8).trim();
    }

    private static List<byte[]> timers() {
        return new ArrayList<>(Parties.hub.devices.get(HUB).timers);   // a copy: the hub's thread changes the list
    }
}
