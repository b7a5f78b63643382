/*
 * Adds switches by scanning. Each test writes a QR code PNG with ZXing, points the
 * greensmart.scan.image property at it, opens the panel list's first row and picks the first hub.
 * The first test searches for and adds the hub; the other two go through scanOnKnownHub, which
 * stores the hub directly. The assertions cover the control activity opened, the saved code and
 * panel id, the key-name rows and, for the RF code, the command bytes.
 */
package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Add a device by scanning the QR code on it, picking its hub. */
@RunWith(RobolectricTestRunner.class)
public class QrAddJobTest {
    @Test
    public void aThreeGangSwitchScannedFromItsCodeIsSavedOnTheChosenHub() throws Exception {
        // The property is set before login, so the image file exists when the scan step runs.
        System.setProperty("greensmart.scan.image", qrImage("AB12CD343").getPath());
        AppDriver app = UserSteps.loggedIn("HUB0000000180000");
        UserSteps.addHub(app, "HUB0000000180000");
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 0);
        UserSteps.clickItem(app, "lv_host", 0);
        assertTrue(app.waitFor(2, () -> app.current instanceof TwoWayLampThreeActivity));
        // The opened activity also gets an int extra named type equal to 2; 0 is the default
        // returned when the extra is missing.
        assertEquals(2, app.current.getIntent().getIntExtra("type", 0));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        assertEquals("AB12CD343", devices.get(0).getNo());
        assertEquals(1001, devices.get(0).getPanel_id());
        assertEquals(HostEntity.getHostEntityByUid("HUB0000000180000").getHostItem().getId(), devices.get(0).getHost_id());
        assertEquals(3, SysDB.getInstance().getDeviceKeyNameList().size());
    }

    @Test
    public void aSixGangPanelWithANineCharacterCodeIsSaved() throws Exception {
        AppDriver app = scanOnKnownHub("CD34AB566");
        assertTrue(app.waitFor(2, () -> app.current instanceof TwoWayOutlet6Acitivy));
        List<DeviceItem> devices = SysDB.getInstance().getDeviceList();
        assertEquals(1, devices.size());
        // The nine-character scan CD34AB566 is saved as its first eight characters, CD34AB56.
        assertEquals("CD34AB56", devices.get(0).getNo());
        assertEquals(1002, devices.get(0).getPanel_id());
        assertEquals(6, SysDB.getInstance().getDeviceKeyNameList().size());
    }

    @Test
    public void anRfSwitchScannedFromItsCodeGetsItsCodeInEachCommand() throws Exception {
        AppDriver app = scanOnKnownHub("9A2C3C1C");
        assertTrue(app.waitFor(2, () -> app.current instanceof OneWayLampOneActivity));
        List<DeviceCommandItem> cmds = SysDB.getInstance().getDeviceCommandList();
        assertEquals(2, cmds.size());
        // Both commands carry the code bytes at offsets 4 to 6. Worked example: 9A = 10011010
        // reverses to 01011001 = 0x59, 2C = 00101100 reverses to 00110100 = 0x34, and 3C =
        // 00111100 is its own reverse.
        for (DeviceCommandItem c : cmds) {
            // 9A 2C 3C, each byte sent with its bits in reverse order
            assertArrayEquals(new byte[]{0x59, 0x34, 0x3C}, Arrays.copyOfRange(c.getCmdByte(), 4, 7));
        }
    }

    /** A photo of the code printed on the device: a PNG file. */
    private static File qrImage(String text) throws Exception {
        // A 300 by 300 matrix; set modules become black (0) pixels and the rest white, the
        // dark-on-light layout a scanner reads.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        // createTempFile gives each call a new file, so successive scans do not share an image.
        File png = File.createTempFile("code", ".png");
        javax.imageio.ImageIO.write(img, "png", png);
        return png;
    }

    /** Logs in with the hub already known, scans `code` from the panel list and picks the hub. */
    private static AppDriver scanOnKnownHub(String code) throws Exception {
        // The image must be in place before login, as in the first test.
        System.setProperty("greensmart.scan.image", qrImage(code).getPath());
        // An empty string is passed to loggedIn; the hub is inserted directly below instead of
        // being found by search.
        AppDriver app = UserSteps.loggedIn("");
        // the hub is stored as known, not searched: the app's UDP port is bound once per JVM
        new HostList().addNew(new HostItem(0, "HUB0000000180000", "Hub", "", 0));
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 0);
        UserSteps.clickItem(app, "lv_host", 0);
        return app;
    }
}
