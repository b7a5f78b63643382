/*
 * Checks the UID rules for adding a camera. A 14-character UID typed by hand keeps the user on the
 * add screen with the UID toast and saves nothing. The scan button then reads the text from
 * greensmart.scan.text, a 17-character code with two dashes. That camera is saved without the
 * dashes and with the password 888888 rather than the secret9 typed earlier.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.AddIPCameraActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a camera: a UID that is not 15 characters is refused; a scanned 17-character code adds the camera. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraRulesTest {
    @Test
    public void aShortUidIsRefusedAndAScannedCodeIsAdded() throws Exception {
        // VSTD-777888-PQRST is 17 characters long; without its two dashes it is the 15-character
        // UID VSTD777888PQRST looked up below.
        System.setProperty("greensmart.scan.text", "VSTD-777888-PQRST");
        HomeUser user = new HomeUser().logIn();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right").clickIn(SecurityPageFragment.class, "iv_add");
        user.clickInPopup("ll_add_3");
        // VSTC555666KLMN is one character short of 15.
        user.app.type("et_name", "Garden").type("et_uid", "VSTC555666KLMN").type("et_password", "secret9").click("bt_login");
        assertTrue(user.app.current instanceof AddIPCameraActivity);
        assertEquals(user.app.current.getString(R.string.UID), ShadowToast.getTextOfLatestToast());
        assertNull(IpCamEntity.getIpCameraByUid("VSTC555666KLMN"));

        user.app.click("bt_saoma");
        assertTrue(user.app.waitFor(3, () -> user.app.current instanceof HomeActivity));
        IpCamEntity cam = IpCamEntity.getIpCameraByUid("VSTD777888PQRST");
        assertEquals("888888", cam.getIpCamItem().getPwd());
    }
}
