/*
 * Robolectric tests of the reminder alarm: pausing MainActivity schedules an alarm whose
 * PendingIntent targets NotificationReceiver, resuming cancels it, and firing it posts a
 * notification and schedules the next alarm further out. The interval is kept in the "ah_firebase"
 * preferences under the notification_interval string, which the tests read after each firing.
 */
package com.evlazo.thestreamapp.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evlazo.thestreamapp.R;
import com.evlazo.thestreamapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 86400000L;

    /**
     * The application context shares its alarm manager, notification manager and preferences with
     * the activity and the receiver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private void assertReminderIn(long interval) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must fire the given interval after now, with a minute's tolerance for the time
        // the test itself takes.
        assertEquals(System.currentTimeMillis() + interval, alarm.triggerAtTime, 60000);
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private void fireReminder() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling runs the broadcast that fireAlarm delivers, so the notification and the next
        // alarm exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingAScreenSchedulesTheReminderAndShowingOneCancelsIt() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // setup leaves the activity resumed, and a resumed screen has no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());

        screen.pause();
        assertReminderIn(DAY);
        screen.resume();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theReminderPostsItsNotificationAndSchedulesTheNextStep() {
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        SharedPreferences preferences = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String intervalKey = context.getString(R.string.notification_interval);

        fireReminder();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("notification_channel", reminder.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // After the first firing the interval is two days, both stored and scheduled.
        assertEquals(2 * DAY, preferences.getLong(intervalKey, 0));
        assertReminderIn(2 * DAY);

        // The interval then goes to 4, 8 and 13 days and falls back to one day, each step stored
        // and scheduled.
        for (long step : new long[]{4 * DAY, 8 * DAY, 13 * DAY, DAY}) {
            fireReminder();
            assertEquals(step, preferences.getLong(intervalKey, 0));
            assertReminderIn(step);
        }
    }
}
