/*
 * Follows a one-off reminder from scheduling to notification to snooze. It saves the reminder
 * three hours ahead, has ReminderScheduler set its alarm, fires that alarm's PendingIntent so the
 * manifest receiver posts the notification, and presses the first of its three actions. The
 * reminder must then be moved an hour on, the notification gone and a single alarm left at the new
 * time.
 */
package pl.tallatra.dailyassistant.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import app.alarm.ReminderScheduler;
import app.model.RepeatMode;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Reminder;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    @Test
    public void scheduledReminderIsNotifiedAndPlusOneHourSnoozesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 3);
        Reminder reminder = new Reminder();
        reminder.setText("Call the dentist");
        reminder.setType(RepeatMode.ONCE);
        reminder.setStartDate(calendar.getTime());
        reminder.save();
        // Called after the save, so the reminder is in the database when all alarms are
        // rescheduled.
        new ReminderScheduler().rescheduleAll(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // The alarm goes off: its intent reaches the receiver through the manifest.
        alarms.getNextScheduledAlarm().operation.send();
        // The broadcast is delivered on the main looper, so it has to be idled before
        // notifications are read.
        ShadowLooper.idleMainLooper();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Call the dentist", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("reminder_channel_id2", notification.getChannelId());
        assertEquals(3, notification.actions.length);
        assertEquals(context.getString(R.string.plus_one_hour), notification.actions[0].title.toString());
        assertEquals(context.getString(R.string.plus_four_hours), notification.actions[1].title.toString());
        assertEquals(context.getString(R.string.plus_one_day), notification.actions[2].title.toString());

        // Taken before the press, so the snoozed time has a lower bound.
        long pressed = System.currentTimeMillis();
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();

        Reminder snoozed = SugarRecord.findById(Reminder.class, reminder.getId());
        long snoozedTo = snoozed.getAdditionalReminderDate().getTime();
        // 3_600_000 ms is one hour; the upper bound 3_660_000 allows up to a minute between taking
        // the time and the receiver's work.
        assertTrue(snoozedTo >= pressed + 3_600_000L && snoozedTo < pressed + 3_660_000L);
        assertEquals(snoozedTo, snoozed.getScheduledReminderDate().getTime());
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Still exactly one alarm, now at the snoozed time, so the snooze replaces the alarm
        // instead of adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(snoozedTo, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
