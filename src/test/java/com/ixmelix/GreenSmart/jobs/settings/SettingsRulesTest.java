/*
 * Creates single settings screens with Robolectric.setupActivity and checks their edge cases: no
 * saved hub, no newer app version, a language picked but not saved, feedback the server does not
 * answer, and the demo switch. Only the demo test goes through login. The others set the state
 * they need directly (the database, a system property or a login entity) before the screen is
 * created.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.FeedbackActivity;
import com.ixmelix.GreenSmart.activity.left.FirmwareUpdateActivity;
import com.ixmelix.GreenSmart.activity.left.LangActivity;
import com.ixmelix.GreenSmart.activity.left.SettingActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.model.http.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The rules and error paths under the settings jobs, on screens opened directly (no outside party runs here). */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    @Test
    public void firmwareUpdateWithNoHubSavedAsksForAHubAndStaysQuiet() {
        // The database is opened directly because no login runs here. With no hub saved, the
        // screen must toast add_host and show its empty layout.
        SysDB.init(APP.app);
        FirmwareUpdateActivity a = Robolectric.setupActivity(FirmwareUpdateActivity.class);
        assertEquals(a.getString(R.string.add_host), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty).getVisibility());
        // Idling for five seconds and then counting toasts shows that no further toast follows
        // later.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noNewerAppVersionIsToldOnlyWhenAskedAndOffersNothing() {
        // With version 1.0, the row shows 1.0 and nothing is toasted on opening. Only a tap on the
        // row reports the latest version, and no dialog opens.
        System.setProperty("greensmart.update.version", "1.0");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        a.findViewById(R.id.rl_version).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.late_version), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The property is cleared at the end so that later tests do not read it.
        System.clearProperty("greensmart.update.version");
    }

    @Test
    public void aLanguagePickedButNotSavedIsNotStored() {
        LangActivity a = Robolectric.setupActivity(LangActivity.class);
        // Picking German and leaving by the back button must keep getLang at 2 and start no
        // activity.
        a.findViewById(R.id.rl_de).performClick();
        a.findViewById(R.id.btn_titlebar_left).performClick();
        assertTrue(a.isFinishing());
        assertEquals(2, APP.app.getLang());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void feedbackTheServerDoesNotAnswerStaysOnTheFormAndSaysSo() throws Exception {
        // A login holding only a user id is set without the login screen.
        LoginEntity login = new LoginEntity();
        login.setUserid("1000");
        APP.app.setLogin(login, false);
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("The curtain stops halfway.");
        a.findViewById(R.id.btn_commit).performClick();
        String failed = a.getString(R.string.common_jsonnull_message);
        // The reply comes in real time, so the loop sleeps 50 ms and idles the looper up to 100
        // times, about 5 seconds in all, until the failure toast appears.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // On failure, the form stays open and keeps the typed content.
        assertFalse(a.isFinishing());
        assertEquals("The curtain stops halfway.", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void theMenusDemoIconSwitchesDemoModeOnAndOff() throws Exception {
        // The first tap on the menu's demo icon turns demo on and toasts Restart_app. A second tap
        // on the same screen turns it off.
        AppDriver app = UserSteps.menu(UserSteps.loggedIn(), "iv_demo");
        assertTrue(APP.app.getDemo());
        assertEquals(APP.app.getString(R.string.Restart_app), ShadowToast.getTextOfLatestToast());
        app.click("iv_demo");
        assertFalse(APP.app.getDemo());
    }
}
