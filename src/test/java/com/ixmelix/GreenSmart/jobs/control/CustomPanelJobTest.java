/*
 * Builds a custom remote in its edit mode, learns a code for the new button, and checks that the
 * hub emits that exact code when the button is pressed. tap and touch send raw down and up events
 * to the drag surface. stored parses the layout JSON saved for the panel with Gson. The steps
 * share the surface and its first button, so their order matters.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixmelix.GreenSmart.activity.controldevice.CustomPanelActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelBean;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.ixmelix.GreenSmart.view.custompanle.ZZDragTagLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Build a custom remote (add and name a button), learn its code, press it. */
@RunWith(RobolectricTestRunner.class)
public class CustomPanelJobTest {
    @Test
    public void aButtonAddedToACustomRemoteLearnsItsCodeAndSendsIt() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity panel = p.device(1000, "", true);
        p.login().open(panel);
        assertTrue(p.app.current instanceof CustomPanelActivity);

        p.app.click("iv_menu");
        p.popup("tv_add_5");                                   // edit mode
        p.app.click("ivadd");                                  // the button pictures
        GridView icons = (GridView) p.app.view("gv_custom_layout");
        // A long press on the first icon of the picture grid picks that button up for adding.
        icons.getChildAt(0).findViewById(PanelDriver.id("ll_main")).performLongClick();
        p.app.waitSeconds(0.5);                                // the new button is picked up
        ZZDragTagLayout surface = (ZZDragTagLayout) p.app.view("ptl_main");
        // Only an up event is sent: it ends the drag begun by the long press and drops the button
        // at (5, 5) on the surface.
        touch(surface, MotionEvent.ACTION_UP, 5, 5);           // and dropped
        p.app.settle();
        // The drop opens a name dialog, whose text is set directly before it is confirmed.
        ShadowDialog.getLatestDialog().<android.widget.EditText>findViewById(PanelDriver.id("et_content")).setText("Lamp");
        p.dialog("tv_update");
        p.app.click("tv_ok");                                  // leave edit mode: the layout is saved
        // The saved layout is read back only after leaving edit mode, the point at which the
        // layout is saved.
        CustomPanelButtonBean saved = stored(p).getIcons().get(0);
        assertEquals("Lamp", saved.getName());

        View button = surface.getBtnViewList().get(0);
        tap(surface, button);                                  // not learned: the study choices open
        p.popup("tv_dialog_study_1");
        // Learning counts as done once the stored command holds at least 10 characters. Its bytes
        // are kept to match against what the hub emits.
        assertTrue(p.app.waitFor(5, () -> stored(p).getIcons().get(0).getCmd().length() >= 10));
        byte[] code = stored(p).getIcons().get(0).getCmdByte();

        // Waits past the 1 s in which a repeated command is dropped, so the second tap reaches the
        // hub.
        p.app.waitSeconds(1.2);
        tap(surface, button);
        // Passes when any emitted frame equals the learned bytes exactly.
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hubs().emitted.stream().anyMatch(c -> Arrays.equals(c, code))));
    }

    static CustomPanelBean stored(PanelDriver p) {
        // devices.get(0) is the panel made in the test, and its stored record's custom_info holds
        // the layout JSON.
        return new Gson().fromJson(PanelDriver.stored(p.devices.get(0)).getCustom_info(), CustomPanelBean.class);
    }

    static void tap(ViewGroup surface, View button) {
        // The centre of the button in surface coordinates is its left and top plus half its width
        // and height.
        float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_UP, x, y);
    }

    static void touch(ViewGroup surface, int action, float x, float y) {
        // Each event carries one timestamp for both down and event time and is recycled after
        // dispatch, since MotionEvent.obtain takes events from a pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        surface.dispatchTouchEvent(e);
        e.recycle();
    }
}
