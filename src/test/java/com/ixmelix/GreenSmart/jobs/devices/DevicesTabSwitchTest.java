/*
 * Adds a Wi-Fi adaptor by code, then clicks its icon in the Devices tab twice. Each click is
 * checked on both sides: the status held for the adaptor in Parties.hub.devices, and the status
 * saved on the first DeviceItem in SysDB.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.db.SysDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HubStandIn;
import standin.Parties;

/** The Devices tab's icon switches a Wi-Fi adaptor: all its channels on, then all off. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabSwitchTest {
    static final String ADAPTOR = "ADPT00000012000A";

    @Test
    public void aWifiAdaptorIsSwitchedOnAndOffByItsIcon() throws Exception {
        AppDriver app = UserSteps.loggedIn(ADAPTOR);
        UserSteps.addByCode(app, ADAPTOR);
        assertTrue(app.waitFor(5, () -> status() == 2));                    // it reported: off
        app.current.finish();
        app.settle();
        app.click("tv_shebei");
        ExpandableListView list = (ExpandableListView) app.view("smelv_device");
        assertTrue(app.waitFor(20, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0));      // no hub: the Wi-Fi devices come first
        // Read once; its status field is polled by the waits below.
        HubStandIn.Device adaptor = Parties.hub.devices.get(ADAPTOR);
        icon(app, list).performClick();
        assertTrue(app.waitFor(5, () -> adaptor.status == 0x70 && status() == 1));   // all channels on
        icon(app, list).performClick();
        assertTrue(app.waitFor(5, () -> adaptor.status == 0 && status() == 2));      // all off
    }

    /**
     * Returns 0 when nothing is saved yet, which differs from both 1 and 2, so no wait can pass
     * before the device exists.
     */
    private static int status() {
        return SysDB.getInstance().getDeviceList().isEmpty() ? 0 : SysDB.getInstance().getDeviceList().get(0).getStatus();
    }

    /**
     * Settles first, then builds a fresh child view for group 0, child 0, with no recycled view,
     * so the icon comes from the list's current data.
     */
    private static View icon(AppDriver app, ExpandableListView list) throws Exception {
        app.settle();
        return list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(UserSteps.id(app, "iv_icon"));
    }
}
