/*
 * Sets up one hub and one Wi-Fi plug, then works the Devices tab's expandable list through the
 * UserSteps row helpers. A tap opens the plug, a long press on the hub renames it, a tap on the
 * hub shows a QR image, and a swipe-menu action deletes the plug. The QR bitmap is read back with
 * ZXing in decode, so the check is on the encoded uid rather than on the image.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.db.SysDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Devices tab: open a device, rename a hub, show its QR code, delete a device. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabJobTest {
    @Test
    public void devicesOpenHubsAreRenamedAndShowTheirCodeDevicesAreDeleted() throws Exception {
        AppDriver app = UserSteps.loggedIn("HUB0000000120000,PLUG000000120003");
        UserSteps.addHub(app, "HUB0000000120000");
        UserSteps.addByCode(app, "PLUG000000120003");
        assertTrue(app.current instanceof WifiOutletActivity);
        app.current.finish();
        app.settle();
        app.click("tv_shebei");
        // A one-second wait lets the tab build its list before rows are tapped by position.
        app.waitSeconds(1);
        // group 0: hubs, group 1: Wi-Fi devices
        UserSteps.tapRow(app, 1, 0);
        assertTrue(app.current instanceof WifiOutletActivity);
        app.current.finish();
        app.settle();

        UserSteps.longPressRow(app, 0, 0);
        ((TextView) UserSteps.inDialog(app, "et_content")).setText("Hall");
        UserSteps.inDialog(app, "tv_update").performClick();
        app.settle();
        // The new name is stored in the host's ssid field.
        assertEquals("Hall", SysDB.getInstance().getHostList().get(0).getSsid());

        UserSteps.tapRow(app, 0, 0);
        Bitmap qr = ((BitmapDrawable) ((ImageView) UserSteps.inDialog(app, "iv_qr_image")).getDrawable()).getBitmap();
        assertEquals("HUB0000000120000", decode(qr));

        UserSteps.swipeMenu(app, 1, 0, 0);
        assertTrue(app.current instanceof HomeActivity);
        assertEquals(0, SysDB.getInstance().getDeviceList().size());
    }

    private static String decode(Bitmap b) throws Exception {
        // getPixels fills px row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource takes; MultiFormatReader.decode throws if it finds no code, which
        // fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
