/*
 * Adds an IP camera by typing a name, a 15-character UID and a password that match a camera
 * declared in the greensmart.cameras property. The flow runs through Home, the security tab, its
 * right tab's add button and popup entry ll_add_3, then the add screen. The checks cover the saved
 * entity, where the typed name lands in the username field, and the camera list row, whose status
 * must become the online text.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.AddIPCameraActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.fragment.CameraFragment;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add an IP camera by its UID. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraJobTest {
    @Test
    public void aCameraAddedByUidIsSavedAndComesOnline() throws Exception {
        // The UID and password here match what is typed below; the online check at the end relies
        // on that match.
        System.setProperty("greensmart.cameras", "VSTC555666KLMNO,secret9");
        HomeUser user = new HomeUser().logIn();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right").clickIn(SecurityPageFragment.class, "iv_add");
        user.clickInPopup("ll_add_3");
        assertTrue(user.app.current instanceof AddIPCameraActivity);
        user.app.type("et_name", "Garden").type("et_uid", "VSTC555666KLMNO").type("et_password", "secret9").click("bt_login");
        assertTrue(user.app.current instanceof HomeActivity);

        IpCamEntity cam = IpCamEntity.getIpCameraByUid("VSTC555666KLMNO");
        assertEquals("Garden", cam.getIpCamItem().getUsername());
        assertEquals("secret9", cam.getIpCamItem().getPwd());
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String online = user.app.current.getString(R.string.pppp_status_online);
        // Row 0 is the new camera; its tv3 status is polled for up to 3 seconds until it equals
        // the localized online text.
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, 0, "tv3"))));
        assertEquals("Garden", HomeUser.rowText(list, 0, "tv"));
    }
}
