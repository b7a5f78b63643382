/*
 * Logs in, opens Feedback from Settings and submits a filled form. The app must return to Settings
 * within 5 seconds. The cloud's feedback record must then hold a single entry whose fields equal
 * the typed values plus the id of the cloud's account, and the latest toast must show the success
 * text.
 */
package com.ixmelix.GreenSmart.jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelix.GreenSmart.AppDriver;
import com.ixmelix.GreenSmart.activity.left.FeedbackActivity;
import com.ixmelix.GreenSmart.activity.left.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Parties;

/** Feedback typed in Settings → Feedback reaches the cloud and the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    @Test
    public void theServerKeepsTheFeedbackAndItsAnswerIsShown() throws Exception {
        AppDriver app = UserSteps.loggedIn();
        UserSteps.menu(app, "layout_setting").click("rl_idea");
        assertTrue(app.current instanceof FeedbackActivity);
        app.type("et_name", "Ada").type("et_phone", "13800000000").type("et_email", "ada@example.com")
                .type("et_content", "The curtain stops halfway.").click("btn_commit");

        assertTrue(app.waitFor(5, () -> app.current instanceof SettingActivity));
        assertEquals(1, Parties.cloud.feedback.size());
        Map<String, String> kept = Parties.cloud.feedback.get(0);
        // UserSteps.loggedIn registers a single account, so the first user in the cloud is the one
        // who sent the feedback.
        assertEquals(Parties.cloud.users.values().iterator().next().userid, kept.get("userid"));
        assertEquals("Ada", kept.get("userName"));
        assertEquals("13800000000", kept.get("phonenum"));
        assertEquals("ada@example.com", kept.get("email"));
        assertEquals("The curtain stops halfway.", kept.get("msgContent"));
        // The toast is compared with a literal, not with a string resource.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
