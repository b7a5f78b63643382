/*
 * Runs the signed-in app under Robolectric and reads the shadow of the system vibrator right after
 * each tap on a favourite scene, so a tap must start vibrating before the tap step returns.
 * Between taps, the Settings switch is clicked, and both the stored flag and the switch icon are
 * checked.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;

/** Vibration is switched off in Settings and a tap on Home no longer vibrates; switched on again. */
@RunWith(RobolectricTestRunner.class)
public class VibrationJobTest {
    @Test
    public void theSwitchDecidesWhetherATapVibrates() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        ShadowVibrator vibrator = Shadows.shadowOf((Vibrator) APP.app.getSystemService(Context.VIBRATOR_SERVICE));
        UserSteps.item(app, "dgv_favourite_scene", 0);
        assertTrue(vibrator.isVibrating());
        // Clears the shadow's vibrating state so that the later assertFalse reflects only the tap
        // made with vibration off.
        ShadowVibrator.reset();

        UserSteps.menu(app, "layout_setting").click("iv_vibrate");
        assertFalse(APP.app.getIsVibration());
        // With vibration off, the switch shows room_2_1; once it is clicked again, it shows
        // room_2_2.
        assertEquals(R.drawable.room_2_1, Shadows.shadowOf(((ImageView) app.view("iv_vibrate")).getDrawable()).getCreatedFromResId());
        app.click("btn_titlebar_left");
        assertTrue(app.current instanceof HomeActivity);
        UserSteps.item(app, "dgv_favourite_scene", 1);
        assertFalse(vibrator.isVibrating());

        UserSteps.menu(app, "layout_setting").click("iv_vibrate");
        assertTrue(APP.app.getIsVibration());
        assertEquals(R.drawable.room_2_2, Shadows.shadowOf(((ImageView) app.view("iv_vibrate")).getDrawable()).getCreatedFromResId());
    }
}
