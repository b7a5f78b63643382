package com.ixmelix.GreenSmart.jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.db.SysDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules of the device codes typed or scanned: malformed codes are refused, and a device is added only once. */
@RunWith(RobolectricTestRunner.class)
public class CodeRulesTest {
    @Test
    public void malformedCodesAreRefusedAndADeviceIsAddedOnce() throws Exception {
        AppDriver app = UserSteps.loggedIn("");
        UserSteps.openPanelList(app);
        UserSteps.clickItem(app, "lv_panel", 0);
        app.click("tv_btn_show");
        // wrong length; RF code with an unknown kind; RF code with a non-hex digit; Wi-Fi code with an unknown kind
        for (String bad : new String[]{"ABC12", "1234561G", "12345G1C", "PLUG0000001800ZZ"}) {
            ShadowToast.reset();
            app.type("et_num", bad).click("tv_btn_ok");
            assertEquals(bad, app.current.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, SysDB.getInstance().getDeviceList().size());

        app.type("et_num", "PLUG000000180003").click("tv_btn_ok");
        assertTrue(app.current instanceof WifiOutletActivity);
        app.current.finish();
        app.settle();
        ShadowToast.reset();
        UserSteps.addByCode(app, "PLUG000000180003");
        assertEquals(app.current.getString(R.string.Added_Device), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SysDB.getInstance().getDeviceList().size());
    }
}
