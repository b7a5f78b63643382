/*
 * Makes a TV remote a favourite from its panel menu, then renames it through the edit screen. It
 * checks the stored record after each change and, after saving, the title the panel shows.
 */
package com.ixmelix.GreenSmart.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixmelix.GreenSmart.activity.DeviceInfoEditActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A remote is made a favourite and renamed from its panel; both are kept and the panel shows the name. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {
    @Test
    public void aDeviceIsMadeAFavouriteAndRenamed() throws Exception {
        PanelDriver p = new PanelDriver(PanelDriver.HUB).start().hub();
        DeviceEntity tv = p.device(2, "", true);
        // Favourite is cleared and saved first, so the later check for 1 can only pass because of
        // the menu tap.
        tv.getDeviceItem().setFavourite(0);
        tv.update();
        p.login().open(tv);

        p.app.click("iv_menu");
        p.popup("ll_add_2");                                    // add to favourites
        // The favourite is checked in the stored record straight after the popup tap.
        assertEquals(1, PanelDriver.stored(tv).getFavourite());

        p.app.click("iv_menu");
        p.popup("ll_add_1");                                    // edit
        assertTrue(p.app.current instanceof DeviceInfoEditActivity);
        p.app.click("rl_name");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(PanelDriver.id("et_content"))).setText("Living room TV");
        // Confirms the name typed into the dialog. The stored name is checked only after the edit
        // screen is saved.
        p.dialog("tv_update");
        p.app.click("tv_titlebar_right");                       // save
        // Saving must return to the TV panel, whose title must already show the new name.
        assertTrue(p.app.current instanceof TVActivity);
        assertEquals("Living room TV", PanelDriver.stored(tv).getName());
        assertEquals("Living room TV", ((TextView) p.app.view("tv_title")).getText().toString());
    }
}
