/*
 * Builds one favourite by adding a 6-in-1 strip to a hub, then works the Home favourites grid with
 * raw touch events. A long press and drop on a cell shows its edit and delete icons. Edit opens
 * DeviceInfoEditActivity, where the second key is starred, which gives a second cell named port2.
 * A tap on that cell switches outlet 2 on Parties.hub, and a second drop and delete leaves one
 * cell with no starred key.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.DeviceInfoEditActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Parties;

/**
 * Home favourites. A dropped favourite offers edit and removal; an outlet of a 6-in-1 strip made a favourite
 * there is switched by a tap, and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {
    @Test
    public void aFavouriteOutletIsSwitchedByATapAndRemovedAfterADrop() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000100000");
        UserSteps.addHub(app, "HUB0000000100000");
        UserSteps.addByCode(app, "ABCDEFGH126");               // a 6-in-1 strip on the hub
        // Picks the hub for the strip; finish then returns to Home, where the grid is.
        UserSteps.clickItem(app, "lv_host", 0);
        app.current.finish();
        app.settle();
        AdapterView<?> grid = (AdapterView<?>) app.view("dgv_favourite_device");
        assertTrue(app.waitFor(3, () -> grid.getAdapter().getCount() == 1));

        longPressAndDrop(app, grid, 0);
        // getView with a null convert view builds a new cell on each call, so the icon is found on
        // current data.
        grid.getAdapter().getView(0, null, grid).findViewById(UserSteps.id(app, "iv_edit")).performClick();
        app.settle();
        assertTrue(app.current instanceof DeviceInfoEditActivity);
        AdapterView<?> keys = (AdapterView<?>) app.view("listView");
        keys.getAdapter().getView(1, null, keys).findViewById(UserSteps.id(app, "iv_favourite")).performClick();
        app.click("tv_titlebar_right");
        assertTrue(app.current instanceof HomeActivity);
        String port2 = app.current.getString(R.string.port2);
        assertTrue(app.waitFor(3, () -> grid.getAdapter().getCount() == 2));
        // The test does not fix the order of the two cells, so the position of the port2 cell is
        // found first.
        int at = name(app, grid, 0).equals(port2) ? 0 : 1;
        assertEquals(port2, name(app, grid, at));

        UserSteps.clickItem(app, "dgv_favourite_device", at);      // the first tap closes the strip's edit icons
        UserSteps.clickItem(app, "dgv_favourite_device", at);
        assertTrue(app.waitFor(3, () -> Parties.hub.rfState.getOrDefault("ABCDEFGH12", 0) == 0x02));   // outlet 2 on

        longPressAndDrop(app, grid, at);
        grid.getAdapter().getView(at, null, grid).findViewById(UserSteps.id(app, "iv_del")).performClick();
        assertTrue(app.waitFor(2, () -> grid.getAdapter().getCount() == 1));
        // Every stored key name must be unstarred again after the delete.
        for (DeviceKeyNameItem k : SysDB.getInstance().getDeviceKeyNameList()) assertEquals(0, k.getFavourite());
    }

    private static String name(AppDriver app, AdapterView<?> grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(UserSteps.id(app, "tv"))).getText().toString();
    }

    /** A long press on a cell starts dragging it; lifting the finger drops it, which shows its edit and delete icons. */
    private static void longPressAndDrop(AppDriver app, AdapterView<?> grid, int position) throws Exception {
        // Grid children are indexed from the first visible position, so the adapter position is
        // shifted to a child index.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for one second before lifting makes the press a long one.
        app.waitSeconds(1);
        // ACTION_UP reuses the down time t, so both events form one gesture at the cell's centre.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }
}
