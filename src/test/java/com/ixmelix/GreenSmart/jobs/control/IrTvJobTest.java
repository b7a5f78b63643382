package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A key of an IR TV remote sends its learned code through the hub. */
@RunWith(RobolectricTestRunner.class)
public class IrTvJobTest {
    @Test
    public void aTvKeySendsItsLearnedCodeThroughTheHub() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity tv = p.device(2, "", true);
        byte[] code = {1, (byte) 0xFB, 0, 0, 'T', 'V', 'O', 'F', 'F'};
        tv.getCommandList().addCommand(0, code, tv.getDeviceItem().getId());
        tv.getCommandList().save();
        p.login().open(tv);
        assertTrue(p.app.current instanceof TVActivity);

        p.app.click("button_stop");
        // PanelDriver.hex writes each byte as two upper-case hex digits, so the stored bytes 1,
        // 0xFB, 0, 0 and the ASCII of TVOFF read 01FB000054564F4646.
        assertTrue(p.app.waitFor(5, () -> PanelDriver.hex(PanelDriver.hubs().emitted).contains("01FB000054564F4646")));
    }
}
