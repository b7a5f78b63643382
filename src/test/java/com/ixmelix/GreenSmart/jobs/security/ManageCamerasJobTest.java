/*
 * Drives the camera screens through a logged-in HomeUser. Each test saves one IpCamEntity, opens
 * the security page's camera list and acts on its rows by tap or by swipe-menu button. The first
 * test takes one camera from the list's online status through the play screen, a password change
 * on the edit screen and the delete button, and checks the stored entity after each step. The
 * other two check what a tap does before the camera's first status has come in, and that closing
 * Home right after a tap leaves nothing opened. Those two delete their saved camera at the end.
 */
package com.ixmelix.GreenSmart.jobs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.IPCameraEditActivity;
import com.ixmelix.GreenSmart.activity.IpCamPlayActivity;
import com.ixmelix.GreenSmart.fragment.CameraFragment;
import com.ixmelix.GreenSmart.fragment.SecurityPageFragment;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** View a camera (its status and picture), set its admin password, delete it; nothing runs on once Home is closed. */
@RunWith(RobolectricTestRunner.class)
public class ManageCamerasJobTest {
    @Test
    public void aCameraIsViewedGetsANewPasswordAndIsDeleted() throws Exception {
        // The uid and password set in this property before login are the same pair that the entity
        // saved below carries.
        System.setProperty("greensmart.cameras", "VSTA100200ABCDE,old123");
        HomeUser user = new HomeUser().logIn();
        new IpCamEntity("Porch", "old123", "VSTA100200ABCDE").save();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right");
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String online = user.app.current.getString(R.string.pppp_status_online);
        // Status arrives later, so the row's tv3 text is polled for up to 3 seconds. It is
        // compared with the app's own online string rather than a literal.
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, 0, "tv3"))));

        user.clickItem(list, 0);
        assertTrue(user.app.waitFor(2, () -> user.app.current instanceof IpCamPlayActivity));
        assertEquals(online, ((TextView) user.app.view("tv_status")).getText().toString());
        ImageView video = (ImageView) user.app.view("iv_video");
        assertTrue(user.app.waitFor(3, () -> video.getDrawable() instanceof BitmapDrawable));
        // The wait above only shows that a BitmapDrawable is set; this line checks that its bitmap
        // is 640 pixels wide.
        assertEquals(640, ((BitmapDrawable) video.getDrawable()).getBitmap().getWidth());
        user.app.click("btn_titlebar_left");

        // Button 0 of row 0's swipe menu must open the edit screen at once, since the next line
        // checks it without waiting.
        user.swipeMenu(list, 0, 0);
        assertTrue(user.app.current instanceof IPCameraEditActivity);
        user.app.waitSeconds(0.5);
        // The old password goes in et_pwd1 and the new one in et_pwd2. After bt_ok, up to 12
        // seconds are allowed for the return to Home, the longest wait in this file.
        user.app.type("et_pwd1", "old123").type("et_pwd2", "new456").click("bt_ok");
        assertTrue(user.app.waitFor(12, () -> user.app.current instanceof HomeActivity));
        // The new password must be stored under the same uid, and the row must reach online again
        // afterwards.
        assertEquals("new456", IpCamEntity.getIpCameraByUid("VSTA100200ABCDE").getIpCamItem().getPwd());
        assertTrue(user.app.waitFor(3, () -> online.equals(HomeUser.rowText(list, 0, "tv3"))));

        // Button 1 of the same swipe menu deletes: the entity is gone from storage and the adapter
        // is empty.
        user.swipeMenu(list, 0, 1);
        assertNull(IpCamEntity.getIpCameraByUid("VSTA100200ABCDE"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCameraTappedBeforeItsFirstStatusIsOffline() throws Exception {
        System.setProperty("greensmart.cameras", "VSTC555666KLMNO,old123");
        HomeUser user = new HomeUser().logIn();
        new IpCamEntity("Garden", "old123", "VSTC555666KLMNO").save();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right");
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        String offline = user.app.current.getString(R.string.ip_offline);

        // This acts before any status has arrived. Swipe button 0 on the last row must toast the
        // offline text and not open the edit screen.
        user.swipeMenu(list, list.getAdapter().getCount() - 1, 0);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // The toast record is reset so that the check after the tap cannot pass on the swipe's
        // toast.
        ShadowToast.reset();
        user.clickItem(list, list.getAdapter().getCount() - 1);
        // Idling the main looper for 500 ms lets any delayed open run. The tap must still only
        // toast offline and leave Home current.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertTrue(user.app.current instanceof HomeActivity);
        IpCamEntity.getIpCameraByUid("VSTC555666KLMNO").delete();
    }

    @Test
    public void homeClosedRightAfterACameraIsTappedOpensNothingLater() throws Exception {
        System.setProperty("greensmart.cameras", "VSTA100200ABCDE,old123");
        HomeUser user = new HomeUser().logIn();
        new IpCamEntity("Porch", "old123", "VSTA100200ABCDE").save();
        user.app.click("tv_anfang");
        user.clickIn(SecurityPageFragment.class, "tv_right");
        ListView list = (ListView) HomeUser.find(user.fragmentView(CameraFragment.class), "listview");
        user.clickItem(list, list.getAdapter().getCount() - 1);   // it opens 500 ms later; its status is on the way
        // Home is finished right after the tap, before the delayed open. After one second of
        // waiting, the driver's opened list must be empty, so no screen was started after Home
        // closed.
        user.app.current.finish();
        user.app.waitSeconds(1);
        assertTrue(user.app.opened.isEmpty());
        IpCamEntity.getIpCameraByUid("VSTA100200ABCDE").delete();
    }
}
