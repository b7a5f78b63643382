/*
 * Switches the language to Chinese in Settings and saves it. It then carries out the start that
 * the language screen requests through UserSteps.clearTaskAndStart, which destroys every open
 * activity and creates a new Home. The new Home, Settings and a fresh AppDriver launch must all
 * show Chinese text.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.HomeActivity;
import com.ixmelix.GreenSmart.activity.left.LangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The language is changed in Settings (the phone's is English), Home starts again in it, the screens that
 * follow show it, and so does the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {
    @Test
    public void savedLanguageShowsOnTheScreensThatFollowAndAfterARestart() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        Activity oldHome = app.current;
        UserSteps.menu(app, "layout_setting");
        assertEquals("Settings", text(app, "tv_titlebar_name"));
        app.click("rl_lang").click("rl_cn");
        Activity lang = app.current;
        assertTrue(lang instanceof LangActivity);
        // The right title button saves. It must finish the language screen and leave a start
        // intent that carries FLAG_ACTIVITY_CLEAR_TASK.
        app.view("tv_titlebar_right").performClick();

        assertTrue(lang.isFinishing());
        Activity home = UserSteps.clearTaskAndStart(app, UserSteps.nextStarted(lang));
        assertTrue(home instanceof HomeActivity);
        // A new Home instance, together with the old one destroyed, shows that Home was created
        // again.
        assertNotSame(oldHome, home);
        assertTrue(oldHome.isDestroyed());
        assertEquals("房间", text(app, "tv_fangjian"));
        UserSteps.menu(app, "layout_setting");
        assertEquals("设置", text(app, "tv_titlebar_name"));
        assertEquals("中文", text(app, "tv_lang"));

        // Both screens are finished and the driver settled before a second driver starts. The
        // Chinese text there must therefore come from the stored choice.
        app.current.finish();
        home.finish();
        app.settle();
        AppDriver again = new AppDriver().start();
        assertTrue(again.waitFor(5, () -> again.current instanceof HomeActivity));
        assertEquals("房间", text(again, "tv_fangjian"));
    }

    static String text(AppDriver app, String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }
}
