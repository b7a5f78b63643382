/*
 * Checks the status each saved camera row shows after link attempts, and the password dialog that
 * a failed row opens. The greensmart.cameras property declares which UIDs exist and their
 * passwords. Entities are then saved directly after login, with wrong passwords or unknown UIDs.
 * Tapping a row with the password error opens an AlertDialog holding et_pass. Entering the right
 * password and pressing the positive button must store it on that camera and bring its row online.
 * The second test checks that the dialog belongs to the row tapped last, not to an earlier one.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.fragment.CameraFragment;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Camera links: an unknown UID shows "invalid ID"; a wrong password shows the password error, and tapping that
 * camera asks for the password, which is saved and brings it online.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkRulesTest {
    @Test
    public void wrongPasswordAsksForItAndUnknownIdIsInvalid() throws Exception {
        System.setProperty("greensmart.cameras", "VSTA100200ABCDE,right1");
        HomeUser user = new HomeUser().logIn();
        // Porch has a UID the property declares but a wrong password; Gate's UID is not declared,
        // so its link attempt should give the invalid-ID status.
        new IpCamEntity("Porch", "wrong1", "VSTA100200ABCDE").save();
        new IpCamEntity("Gate", "right1", "VSTA999999ZZZZZ").save();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right");
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String pwdError = user.app.current.getString(R.string.pppp_status_pwd_error);
        // The test expects rows in save order: Porch at 0 with the password error, and Gate at 1.
        assertTrue(user.app.waitFor(3, () -> pwdError.equals(HomeUser.rowText(list, 0, "tv3"))));
        String invalid = user.app.current.getString(R.string.pppp_status_invalid_id);
        assertTrue(user.app.waitFor(3, () -> invalid.equals(HomeUser.rowText(list, 1, "tv3"))));

        user.clickItem(list, 0);
        assertTrue(user.app.waitFor(3, () -> user.dialogShows("et_pass")));
        AlertDialog login = (AlertDialog) user.dialog();
        ((EditText) HomeUser.find(login.getWindow().getDecorView(), "et_pass")).setText("right1");
        // Pressing the positive button must both store right1 on Porch and retry the link; the two
        // checks below test each result.
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String online = user.app.current.getString(R.string.pppp_status_online);
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, 0, "tv3"))));
        assertEquals("right1", IpCamEntity.getIpCameraByUid("VSTA100200ABCDE").getIpCamItem().getPwd());
        assertTrue(user.app.current instanceof HomeActivity);
    }

    @Test
    public void thePasswordAskedForASecondCameraGoesToThatCamera() throws Exception {
        // Semicolons separate cameras, and each entry is UID,password.
        System.setProperty("greensmart.cameras", "VSTC555666KLMNO,right1;VSTB300400FGHIJ,right2");
        HomeUser user = new HomeUser().logIn();
        new IpCamEntity("Garden", "wrong1", "VSTC555666KLMNO").save();
        new IpCamEntity("Hall", "wrong2", "VSTB300400FGHIJ").save();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right");
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String pwdError = user.app.current.getString(R.string.pppp_status_pwd_error);
        // Rows are counted from the end, so any rows ahead of the two saved here do not shift
        // them; Garden is expected second to last and Hall last.
        assertTrue(user.app.waitFor(3, () -> pwdError.equals(HomeUser.rowText(list, list.getAdapter().getCount() - 2, "tv3"))
                && pwdError.equals(HomeUser.rowText(list, list.getAdapter().getCount() - 1, "tv3"))));

        user.clickItem(list, list.getAdapter().getCount() - 2);
        assertTrue(user.app.waitFor(3, () -> user.dialogShows("et_pass")));
        ((AlertDialog) user.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Garden's dialog was closed with its negative button, so the dialog opened now for Hall
        // must be the one that receives right2.
        user.clickItem(list, list.getAdapter().getCount() - 1);
        assertTrue(user.app.waitFor(3, () -> user.dialogShows("et_pass")));
        AlertDialog login = (AlertDialog) user.dialog();
        ((EditText) HomeUser.find(login.getWindow().getDecorView(), "et_pass")).setText("right2");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String online = user.app.current.getString(R.string.pppp_status_online);
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, list.getAdapter().getCount() - 1, "tv3"))));
        // Hall keeps its own name after the password is saved, which shows the update went to the
        // camera tapped last.
        assertEquals("Hall", IpCamEntity.getIpCameraByUid("VSTB300400FGHIJ").getIpCamItem().getUsername());
        // Both cameras are deleted so that the rows saved in this test do not remain in the camera
        // list afterwards.
        IpCamEntity.getIpCameraByUid("VSTC555666KLMNO").delete();
        IpCamEntity.getIpCameraByUid("VSTB300400FGHIJ").delete();
    }
}
