package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.LoginActivity;
import com.ixmelix.GreenSmart.activity.SteupCentroActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the way to the settings jobs: log in, open a left-menu page, add a hub, tap popups. */
class UserSteps {
    static final String LOGIN = "13800000000", PASSWORD = "secret1";

    /** Starts the app with one cloud account and logs in through the login screen; ends on Home. */
    static AppDriver loggedIn() throws Exception {
        System.setProperty("greensmart.accounts", LOGIN + ":" + PASSWORD + ":Ada");
        AppDriver app = new AppDriver().start();
        assertTrue(app.waitFor(5, () -> app.current instanceof LoginActivity));
        app.type("et_username", LOGIN).type("et_password", PASSWORD).click("login_button");
        assertTrue(app.waitFor(5, () -> app.current instanceof HomeActivity));
        return app;
    }

    /** Opens the left menu on Home and taps one of its entries. */
    static AppDriver menu(AppDriver app, String item) throws Exception {
        return app.click("btn_titlebar_left").click(item);
    }

    /** Home "+" → add hub → big hub → LAN search; picks the hub the search found and adds it; back on Home. */
    static void addHub(AppDriver app) throws Exception {
        app.click("btn_titlebar_right");
        popup("ll_add_1");
        app.settle();
        app.click("ll_new_host").click("ll_wuxian");
        assertTrue(app.current instanceof SteupCentroActivity);
        assertTrue(app.waitFor(20, () -> ((AdapterView<?>) app.view("spinner")).getCount() > 0));
        app.click("btn_add_centro");
        assertTrue(app.waitFor(3, () -> app.current instanceof HomeActivity));
    }

    /** Taps a view of the popup window shown last. */
    static void popup(String idName) {
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(w.getContentView(), idName);
    }

    /** Taps a view of the dialog shown last. */
    static void dialog(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.getWindow().getDecorView(), idName);
        ShadowLooper.idleMainLooper();
    }

    static void click(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = root.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        v.performClick();
    }

    /** Taps an item of a list or grid. */
    static void item(AppDriver app, String listId, int position) throws Exception {
        AdapterView<?> list = app.waitForRow((AdapterView<?>) app.view(listId), position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        app.settle();
    }

    /**
     * A start with NEW_TASK | CLEAR_TASK, as the host does it: every activity of the task is destroyed and the
     * started one is created anew (the driver's single-task handling would bring the old one back instead).
     */
    static Activity clearTaskAndStart(AppDriver app, Intent next) throws Exception {
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        for (ActivityController<? extends Activity> c : app.opened) {
            if (!c.get().isFinishing()) c.get().finish();
            c.pause().stop().destroy();
        }
        app.opened.clear();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        app.opened.add(c);
        app.current = c.setup().get();
        app.settle();
        return app.current;
    }

    static Intent nextStarted(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
