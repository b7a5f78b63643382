/*
 * Sets up one hub and one Wi-Fi plug through UserAtHome, a local scene whose only command drives
 * the plug, and one rule stored on Parties.hub, then walks through four refusals. Removing the
 * rule from the hub once the list is shown makes both its switch and its edit screen fail. A new
 * rule without a name and the plug scene as an action are both refused on screen. A plug timer
 * saved without a port is refused. The final checks confirm that the hub's rules and the plug's
 * timers stayed empty.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.IfThenAddActivity;
import com.ixmelix.GreenSmart.activity.WifiProductTimerAddActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Parties;

/**
 * What the rule and timer screens refuse: a rule the hub no longer has cannot be switched or opened, a rule needs a
 * name, a scene with a Wi-Fi device cannot be a rule's action, and a plug timer needs a chosen port.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationRefusalsTest {
    /**
     * Serial numbers handed to UserAtHome.start; PLUG is also the key read from
     * Parties.hub.devices at the end.
     */
    static final String HUB = "GSHUB00000010000", PLUG = "GSPLUG0000010003";

    @Test
    public void refusedChangesReachNeitherTheHubNorThePlug() throws Exception {
        UserAtHome u = new UserAtHome().start(HUB, PLUG);
        DeviceEntity plug = u.wifiDevice(PLUG, 3001, "Lamp plug");
        SceneEntity scene = new SceneEntity();
        scene.getItem().setName("Plug scene");
        scene.getItem().setSort_num(4);
        SceneCommandList commands = scene.getCommandList();
        // The scene's only command points at the plug's id, so the scene contains a Wi-Fi device,
        // the case the action picker refuses later.
        commands.addCommand("Lamp on", 1, plug.getDeviceItem().getId(), 1, -1, 0, null);
        commands.save();
        scene.save();
        // A rule with state 1 and empty if and then parts, stored on the hub before login so the
        // rule list shows one row.
        String porch = "{\"ID\":11111111,\"state\":1,\"ifInfo\":[],\"thenInfo\":[],\"name\":\"Porch light\"}";
        Parties.hub.rules.put(11111111L, porch);
        u.logIn().openHubRules();

        // Removed only after the list is showing, so the row stays on screen while the hub no
        // longer knows the rule.
        Parties.hub.rules.remove(11111111L);
        u.clickInItem("listview", 0, "iv_state");
        assertTrue(u.app.waitFor(3, () -> ShadowToast.showedToast(text(R.string.pppp_status_connect_failed))));
        // The switch stays selected, matching the rule's state 1, because the change failed.
        assertTrue(u.itemView("listview", 0, "iv_state").isSelected());
        u.clickItem("listview", 0);
        assertTrue(u.app.current instanceof IfThenAddActivity);
        assertTrue(u.app.waitFor(3, () -> ShadowToast.showedToast(text(R.string.Setting_filed))));
        u.app.click("btn_titlebar_left");

        u.app.click("tv_titlebar_right").click("tv_titlebar_right");
        u.clickInDialog("tv_update");
        // No waitFor is used, since the missing name is refused on the screen right after the tap.
        assertTrue(ShadowToast.showedToast(text(R.string.input_error)));

        u.app.click("iv_then_add").click("rl_scene");
        // position finds the scene's row by its name. The half-second wait gives the refusal toast
        // time to show.
        u.clickItem("lv_scene", u.position("lv_scene", "Plug scene")).app.click("tv_titlebar_right").waitSeconds(0.5);
        assertTrue(ShadowToast.showedToast(text(R.string.wifi_not)));
        u.app.click("btn_titlebar_left").click("btn_titlebar_left");
        assertTrue(u.app.current instanceof IfThenAddActivity);
        // The refused scene left the then-list empty, and the hub received no rule.
        assertEquals(0, ((AdapterView<?>) u.app.view("lv_then")).getCount());
        assertTrue(Parties.hub.rules.isEmpty());

        u.app.click("btn_titlebar_left").click("btn_titlebar_left").click("btn_titlebar_left");
        u.openDevice("Lamp plug").app.click("iv_menu");
        u.clickInPopup("ll_add_3");
        u.app.click("tv_titlebar_right").click("rl_preselect").click("rl_start_time");
        u.clickInDialog("qdbt");
        // The start time is confirmed but no port is chosen, so saving must be refused.
        u.app.click("tv_titlebar_right").waitSeconds(1);
        assertTrue(ShadowToast.showedToast(text(R.string.choose_z)));
        assertTrue(u.app.current instanceof WifiProductTimerAddActivity);
        // The plug's timer list on the hub is still empty after the refused save.
        assertTrue(Parties.hub.devices.get(PLUG).timers.isEmpty());
    }

    /**
     * Resolves a string resource through the application, so toasts can be matched by their
     * resolved text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
