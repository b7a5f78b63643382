/*
 * Seeds the hub with two rules as raw JSON keyed by their IDs and opens the rule list. It checks
 * that tapping one rule's switch rewrites its stored state to 0, and that deleting the other
 * through its swipe menu removes its key from Parties.hub.rules. The list view is checked after
 * each change. Positions are looked up by name, so the test doesn't depend on the order the list
 * shows them in.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/** A hub's rules are listed; one is switched off, one is deleted, on the hub. */
@RunWith(RobolectricTestRunner.class)
public class HubRulesListJobTest {
    @Test
    public void theHubsRulesAreListedSwitchedOffAndDeleted() throws Exception {
        UserAtHome u = new UserAtHome().start("GSHUB00000010000");
        Parties.hub.rules.put(11111111L, "{\"ID\":11111111,\"state\":1,\"ifInfo\":[],\"thenInfo\":[],\"name\":\"Porch light\"}");
        Parties.hub.rules.put(22222222L, "{\"ID\":22222222,\"state\":1,\"ifInfo\":[],\"thenInfo\":[],\"name\":\"Morning\"}");
        u.logIn().openHubRules();
        assertTrue(u.app.waitFor(3, () -> ((AdapterView<?>) u.app.view("listview")).getCount() == 2));
        assertTrue(u.app.waitFor(3, () -> u.shows("listview", "name:Porch light")));
        int porch = u.position("listview", "name:Porch light");

        u.clickInItem("listview", porch, "iv_state");
        assertTrue(u.app.waitFor(3, () -> state(11111111L) == 0));
        assertTrue(u.app.waitFor(2, () -> !u.itemView("listview", porch, "iv_state").isSelected()));

        u.swipeMenu("listview", u.position("listview", "name:Morning"), 0).clickInDialog("yes_button");
        assertTrue(u.app.waitFor(3, () -> Parties.hub.rules.size() == 1));
        assertFalse(Parties.hub.rules.containsKey(22222222L));
        assertTrue(u.app.waitFor(2, () -> ((AdapterView<?>) u.app.view("listview")).getCount() == 1));
    }

    /**
     * Parses the hub's current JSON for this ID on every call, so waitFor sees the state field
     * change.
     */
    private static int state(long id) {
        return JsonParser.parseString(Parties.hub.rules.get(id)).getAsJsonObject().get("state").getAsInt();
    }
}
