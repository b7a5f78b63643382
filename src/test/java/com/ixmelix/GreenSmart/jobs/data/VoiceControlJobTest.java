/*
 * Sets up one Wi-Fi plug with a voice-list entry that names its key 1, and puts the spoken phrase
 * in a system property. The test opens the speech screen from the home page's mic and taps the
 * voice button. The phrase must set bit 0x20 in the hub's status for the plug, and the last
 * message row must hold the success reply.
 */
package com.ixmelix.GreenSmart.jobs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmelix.GreenSmart.activity.SpeechActivity;
import com.ixmelix.GreenSmart.fragment.MainPageFragment;
import com.ixmelix.GreenSmart.jobs.security.HomeUser;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Parties;

/** A spoken command turns on the device of that voice name. */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlJobTest {
    @Test
    public void saidTurnOnTheLampTheLampPlugIsSwitchedOn() throws Exception {
        System.setProperty("greensmart.devices", VoiceNamesJobTest.PLUG);
        System.setProperty("greensmart.speech.phrase", "打开台灯");
        // The setup runs inside logIn, so the plug and its voice entry are stored by the time the
        // home page is used.
        HomeUser user = new HomeUser().logIn(() -> {
            VoiceNamesJobTest.plug("Plug", VoiceNamesJobTest.PLUG);
            VoiceEntity v = new VoiceEntity();     // as the voice list keeps a name given to the plug's "on" key
            // The device id comes from the stored plug, so the voice entry points at that exact
            // row.
            v.getVoiceItem().setDevice_id(DeviceList.getUserDeviceList().getList().get(0).getDeviceItem().getId());
            v.getVoiceItem().setKey(1);
            v.getVoiceItem().setName("台灯");
            v.initNew();
            new VoiceList().save(Collections.singletonList(v));
        });
        ViewGroup home = (ViewGroup) user.fragmentView(MainPageFragment.class);
        user.pullToRefresh(HomeUser.find(home, "swipe_container"));
        user.app.waitSeconds(1);
        ViewGroup mic = (ViewGroup) HomeUser.find(home, "frameLayout");
        // The mic is the last child of frameLayout, so the touch targets getChildAt(count - 1).
        user.touch(mic, mic.getChildAt(mic.getChildCount() - 1));
        assertTrue(user.app.current instanceof SpeechActivity);
        user.app.click("iv_voice");
        // The status is masked with 0x20, so other bits in the plug's report do not affect the
        // check.
        assertTrue(user.app.waitFor(5, () -> (Parties.hub.devices.get(VoiceNamesJobTest.PLUG).status & 0x20) != 0));
        ListView msgs = (ListView) user.app.view("lv_msg");
        // The reply is read from the last row, so rows added earlier do not shift the check.
        assertEquals("台灯打开成功", HomeUser.rowText(msgs, msgs.getAdapter().getCount() - 1, "tv_left"));
    }
}
