/*
 * Checks two refusals on the LAN search screen. With only a large hub on the network, a small-hub
 * search ends with the Not_Search_host toast, and pressing add then gives the Illegal toast and
 * saves nothing. After the large hub is added through UserSteps.addHub, a second large-hub search
 * and add gives the added_host toast and still leaves one host.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.SteupCentroActivity;
import com.ixmelix.GreenSmart.db.SysDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules of adding a hub by LAN search: only hubs of the chosen size are offered, and a hub is added once. */
@RunWith(RobolectricTestRunner.class)
public class AddHubRulesTest {
    @Test
    public void aSmallHubSearchFindsNoLargeHubAndAHubIsAddedOnce() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000170000");
        openSearch(app, "ll_small_host");
        String none = app.current.getString(R.string.Not_Search_host);
        assertTrue(app.waitFor(5, () -> none.equals(ShadowToast.getTextOfLatestToast())));
        app.click("btn_add_centro");
        assertEquals(app.current.getString(R.string.Illegal), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SysDB.getInstance().getHostList().size());
        // Three finish and settle pairs close the screens the search opened, one at a time, so the
        // next step starts from Home.
        app.current.finish();
        app.settle();
        app.current.finish();    // back to Home
        app.settle();
        app.current.finish();
        app.settle();

        UserSteps.addHub(app, "HUB0000000170000");
        openSearch(app, "ll_new_host");
        app.click("btn_add_centro");
        assertEquals(app.current.getString(R.string.added_host), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SysDB.getInstance().getHostList().size());
    }

    /**
     * Shared path to the search screen; size is the resource name of the hub-size row to click.
     */
    private static void openSearch(AppDriver app, String size) throws Exception {
        app.click("btn_titlebar_right");
        UserSteps.clickInPopup(app, "ll_add_1");
        app.click(size);
        app.click("ll_wuxian");
        assertTrue(app.current instanceof SteupCentroActivity);
        assertTrue(app.waitFor(20, () -> ((AdapterView<?>) app.view("spinner")).getAdapter() != null));   // the search is over
    }
}
