/*
 * Searches the LAN for cameras and adds the second one found. Each greensmart.cameras entry gives
 * a UID, password, name, address and port. Popup entry ll_add_2 starts a search whose results
 * appear as a list in an AlertDialog, and tapping entry 1 saves that camera. The saved entity must
 * carry the password declared for it, and its row must come online showing the UID.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.fragment.CameraFragment;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find IP cameras on the LAN and add one. */
@RunWith(RobolectricTestRunner.class)
public class CameraSearchJobTest {
    @Test
    public void aCameraFoundOnTheLanIsSavedAndComesOnline() throws Exception {
        // Two cameras share the local address on ports 81 and 82; the wait below needs both in the
        // dialog list.
        System.setProperty("greensmart.cameras", "VSTA100200ABCDE,123456,Porch,127.0.0.1,81;VSTB300400FGHIJ,888888,Hall,127.0.0.1,82");
        HomeUser user = new HomeUser().logIn();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right").clickIn(SecurityPageFragment.class, "iv_add");
        user.clickInPopup("ll_add_2");
        // Polled for up to 8 seconds; the dialog type is checked first, so the casts are never
        // tried while some other kind of dialog is the latest.
        assertTrue(user.app.waitFor(8, () -> user.dialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) user.dialog()).getListView() != null
                && ((android.app.AlertDialog) user.dialog()).getListView().getAdapter().getCount() == 2));
        // Position 1 is the second camera declared, Hall's UID, which is what the checks below
        // expect to find saved.
        user.clickDialogItem(1);

        IpCamEntity cam = IpCamEntity.getIpCameraByUid("VSTB300400FGHIJ");
        assertEquals("888888", cam.getIpCamItem().getPwd());
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String online = user.app.current.getString(R.string.pppp_status_online);
        // Row 0 holds the added camera, the only one saved in this test.
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, 0, "tv3"))));
        assertEquals("VSTB300400FGHIJ", HomeUser.rowText(list, 0, "tv2"));
    }
}
