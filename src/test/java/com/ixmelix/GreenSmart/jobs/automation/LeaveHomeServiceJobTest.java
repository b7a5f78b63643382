/*
 * Uses Robolectric's alarm and application shadows to check how leave-home mode and the Settings
 * service switch affect scheduling. After login, a repeating alarm of 60000 ms must exist.
 * Switching leave-home on must leave no scheduled alarm, and switching it off must bring one back;
 * firing that alarm's PendingIntent must start IftttService with its ACTION. Switching the service
 * on must stop the running service and start one that posts a foreground notification, while
 * switching it off starts one that posts none. The second test checks that creating IftttService
 * registers a screen-on receiver and that destroying it removes that receiver.
 */
package com.ixmelix.GreenSmart.jobs.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.service.IftttService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/** Leave-home mode stops the minute alarm and brings it back; the Settings switch runs the service in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class LeaveHomeServiceJobTest {
    @Test
    public void leaveHomeCancelsTheMinuteAlarmAndTheServiceSwitchKeepsTheServiceInTheForeground() throws Exception {
        UserAtHome u = new UserAtHome().logIn();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm minute = alarms.getNextScheduledAlarm();
        assertNotNull(minute);
        // 60000 ms is one minute between repeats.
        assertEquals(60000, minute.getIntervalMs());

        u.app.click("btn_titlebar_left").click("iv_goaway");
        assertTrue(APP.app.getLeaveHome());
        assertNull(alarms.getNextScheduledAlarm());
        u.app.click("iv_goaway");
        assertFalse(APP.app.getLeaveHome());
        minute = alarms.getNextScheduledAlarm();
        assertNotNull(minute);

        ShadowApplication host = shadowOf(app);
        // Drains the services started so far, so the next getNextStartedService returns only what
        // the alarm's send starts.
        while (host.getNextStartedService() != null) { }
        minute.operation.send();
        u.app.settle();
        Intent wake = host.getNextStartedService();
        assertEquals(IftttService.ACTION, wake.getAction());

        u.app.click("layout_setting").click("iv_service");
        assertTrue(APP.app.getIsService());
        assertEquals(IftttService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
        // Builds the service from the intent the switch started and calls create, which runs its
        // onCreate, so a notification posted there can be read from the shadow.
        ServiceController<IftttService> service = Robolectric.buildService(IftttService.class, host.getNextStartedService()).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();

        u.app.click("iv_service");
        assertFalse(APP.app.getIsService());
        service = Robolectric.buildService(IftttService.class, host.getNextStartedService()).create();
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void theServiceLetsGoOfItsScreenReceiverWhenDestroyed() throws Exception {
        new UserAtHome().logIn();
        ServiceController<IftttService> service = Robolectric.buildService(IftttService.class).create();
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // Creating the service must add a screen-on receiver, and destroying it must remove that
        // receiver again.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(screenOn).isEmpty());
        service.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(screenOn).isEmpty());
    }
}
