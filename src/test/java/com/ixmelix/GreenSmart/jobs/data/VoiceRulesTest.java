/*
 * Feeds spoken phrases to the speech screen through a system property and reads the reply rows. In
 * the first test, the plug's device name is the lamp word but no voice entry exists, so the device
 * command must draw the no-such-device reply. With no scenes stored, the scene command must draw
 * the no-such-scene reply, and the plug's hub status must stay 0. The second test opens
 * SpeechActivity without logging in and checks the reply to a colour command.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.SpeechActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.Parties;

/** Voice commands naming no voice-named device, or no scene, are answered as such and switch nothing. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRulesTest {
    @Test
    public void unknownDevicesAndScenesAreAnsweredAndNothingIsSwitched() throws Exception {
        System.setProperty("greensmart.devices", VoiceNamesJobTest.PLUG);
        // The device name matches the phrase but no voice entry exists, so the expected reply
        // shows that matching goes by voice names, not device names.
        HomeUser user = new HomeUser().logIn(() -> VoiceNamesJobTest.plug("台灯", VoiceNamesJobTest.PLUG));
        user.app.current.startActivity(new Intent(user.app.current, SpeechActivity.class));
        user.app.settle();
        ListView msgs = (ListView) user.app.view("lv_msg");

        System.setProperty("greensmart.speech.phrase", "打开台灯");
        user.app.click("iv_voice");
        // Each command adds two rows, so the first reply sits at row 1 and the second at row 3
        // after the count reaches 4.
        assertTrue(user.app.waitFor(4, () -> msgs.getAdapter().getCount() == 2));
        assertEquals("该设备不存在，换个试试。", HomeUser.rowText(msgs, 1, "tv_left"));

        System.setProperty("greensmart.speech.phrase", "执行回家场景");
        user.app.click("iv_voice");
        assertTrue(user.app.waitFor(4, () -> msgs.getAdapter().getCount() == 4));
        assertEquals("该场景不存在，换个试试。", HomeUser.rowText(msgs, 3, "tv_left"));
        assertEquals(0, Parties.hub.devices.get(VoiceNamesJobTest.PLUG).status);
    }

    @Test
    public void aColourCommandForANameHoldingTheColourCharacterIsAnswered() {
        // Without a login, the test opens the database and grants RECORD_AUDIO itself before the
        // activity is set up.
        SysDB.init(APP.app);
        Shadows.shadowOf(APP.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("greensmart.speech.phrase", "彩色灯调到红色");
        SpeechActivity a = Robolectric.setupActivity(SpeechActivity.class);
        a.findViewById(R.id.iv_voice).performClick();
        // The looper clock is advanced by 2 s so that delayed main-thread work runs before the
        // list is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView msgs = (ListView) a.findViewById(R.id.lv_msg);
        assertEquals(2, msgs.getAdapter().getCount());
        // The device name in this phrase holds the colour character, and the reply must still be
        // the no-such-device one.
        assertEquals("该设备不存在，换个试试。", HomeUser.rowText(msgs, 1, "tv_left"));
    }
}
