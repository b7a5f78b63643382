/*
 * Drives the app through creating a hub rule whose IF is a timer and whose THEN is a learned TV
 * key, then through editing that rule. After each save it reads Parties.hub.rules, parsing the
 * stored JSON value with Gson. The first half records the time the slot screen offers, so the
 * stored hour and minute can be compared with it. The second half reopens the list item, adds a
 * second IF and renames the rule, and it requires the stored ID to stay the same. rule() takes
 * whichever value the map yields first, so it relies on exactly one rule being stored.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmelix.GreenSmart.activity.IfThenAddActivity;
import com.ixmelix.GreenSmart.activity.IftttListActivity;
import com.ixmelix.GreenSmart.db.table.IftttInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** A new hub rule (IF a time, THEN a learned TV key) is saved on the hub, then edited. */
@RunWith(RobolectricTestRunner.class)
public class HubRuleCreateEditJobTest {
    static final String HUB = "GSHUB00000010000";
    /**
     * The key learned for the TV. The rule's THEN value must equal these bytes widened one by one
     * to int, so (byte) 0xFB is compared as -5, not 251.
     */
    static final byte[] CODE = {1, (byte) 0xFB, 0, 0, 'T', 'V', '-', 'O', 'F', 'F'};

    @Test
    public void aRuleBuiltFromATimeAndADeviceKeyIsSavedOnTheHubAndEditingKeepsItsId() throws Exception {
        UserAtHome u = new UserAtHome().start(HUB);
        u.learnedTv(HUB, CODE);
        u.logIn().openHubRules();

        u.app.click("tv_titlebar_right").click("iv_if_add").click("rl_timer");
        String time = ((TextView) u.app.view("tv_time_slot")).getText().toString();
        u.app.click("btn_save");
        assertTrue(u.app.current instanceof IfThenAddActivity);
        u.app.click("iv_then_add").click("rl_device");
        u.clickItem("lv_device", 0);
        u.app.click("button_stop");
        assertTrue(u.app.current instanceof IfThenAddActivity);
        u.app.click("tv_titlebar_right");
        ((TextView) u.inDialog("et_content")).setText("TV off");
        u.clickInDialog("tv_update");
        // Polls for up to 5 s for two things: the return to the list screen and the hub's map
        // reaching one entry. Neither is assumed to be done when the click returns.
        assertTrue(u.app.waitFor(5, () -> u.app.current instanceof IftttListActivity && Parties.hub.rules.size() == 1));

        IftttInfo rule = rule();
        assertEquals("TV off", rule.getName());
        assertEquals(1, rule.getState());
        int[] when = rule.getIfInfo().get(0).getIfValue();
        assertEquals(-13, when[0]);
        // The slot screen's text must equal entries 1 and 2 of the IF value, each shown with two
        // digits. For example, [-13, 7, 5] formats to "07:05".
        assertEquals(time, String.format("%02d:%02d", when[1], when[2]));
        int[] code = new int[CODE.length];
        for (int i = 0; i < code.length; i++) code[i] = CODE[i];
        assertArrayEquals(code, rule.getThenInfo().get(0).getThenValue());
        assertTrue(u.app.waitFor(3, () -> u.shows("listview", "name:TV off")));

        u.clickItem("listview", 0);
        // The stored rule's single IF must be loaded before another is added, so the edit starts
        // from the hub's rule and not from an empty form.
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("lv_if")).getCount() == 1));
        u.app.click("iv_if_add").click("rl_time_slot").click("btn_save");
        u.app.click("tv_titlebar_right");
        ((TextView) u.inDialog("et_content")).setText("TV off at night");
        u.clickInDialog("tv_update");
        assertTrue(u.app.waitFor(5, () -> u.app.current instanceof IftttListActivity && "TV off at night".equals(rule().getName())));

        IftttInfo edited = rule();
        // Editing must update the rule in place: the ID read before the edit must equal the one
        // read after it.
        assertEquals(rule.getID(), edited.getID());
        assertEquals(2, edited.getIfInfo().size());
        // The time-slot choice stores -12 as the new IF's first entry, which differs from the
        // timer's -13 checked above.
        assertEquals(-12, edited.getIfInfo().get(1).getIfValue()[0]);
        assertEquals(1, edited.getThenInfo().size());
        assertTrue(u.app.waitFor(3, () -> u.shows("listview", "name:TV off at night")));
    }

    private static IftttInfo rule() {
        return new Gson().fromJson(Parties.hub.rules.values().iterator().next(), IftttInfo.class);
    }
}
