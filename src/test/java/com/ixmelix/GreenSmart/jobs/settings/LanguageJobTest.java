package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.left.LangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 57: the language is changed in Settings and Home starts again in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {
    @Test
    public void savingAnotherLanguageStoresItAndRestartsHome() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        Activity oldHome = app.current;
        UserSteps.menu(app, "layout_setting");
        assertEquals("English", ((TextView) app.view("tv_lang")).getText().toString());
        app.click("rl_lang").click("rl_cn");
        Activity lang = app.current;
        assertTrue(lang instanceof LangActivity);
        app.view("tv_titlebar_right").performClick();

        assertEquals(1, APP.app.getLang());
        assertTrue(lang.isFinishing());
        Activity home = UserSteps.clearTaskAndStart(app, UserSteps.nextStarted(lang));
        assertTrue(home instanceof HomeActivity);
        assertNotSame(oldHome, home);
        assertTrue(oldHome.isDestroyed());
        UserSteps.menu(app, "layout_setting");
        assertEquals("中文", ((TextView) app.view("tv_lang")).getText().toString());
    }
}
