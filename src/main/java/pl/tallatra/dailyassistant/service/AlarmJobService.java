/*
 * Runs as a scheduled job that catches alarms and reminders whose time has already passed and
 * broadcasts them to their receivers. It then reschedules every alarm and reminder and refreshes
 * all widgets. The two stores are built once per service instance and shared by these steps. All
 * the work happens inside onStartJob on the calling thread, so the job reports itself finished
 * before returning.
 */
package pl.tallatra.dailyassistant.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import java.util.Date;

import app.alarm.AlarmScheduler;
import app.alarm.ReminderScheduler;

import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.Reminder;
import pl.tallatra.dailyassistant.receiver.AlarmReceiver;
import pl.tallatra.dailyassistant.receiver.ReminderReceiver;
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider;

@TargetApi(21)
public final class AlarmJobService extends JobService {
    private final AlarmScheduler alarmStore = new AlarmScheduler();
    private final ReminderScheduler reminderStore = new ReminderScheduler();

    private final void sendDueAlarms() {
        Date now = new Date();
        // Only the first enabled alarm whose date lies before now is broadcast on each run. The
        // return leaves this method only, so onStartJob still goes on to the reminders and
        // rescheduling. The alarm's date is not changed here.
        for (Alarm alarm : this.alarmStore.listEnabledAlarms()) {
            Date alarmDate = alarm.getScheduledAlarmDate();
            if (alarmDate != null && alarmDate.before(now)) {
                Intent intent = new Intent(this, AlarmReceiver.class);
                intent.setAction("pl.tallatra.dailyassistant.ALARM");
                Long id = alarm.getId();
                intent.putExtra("alarm_id", id.longValue());
                sendBroadcast(intent);
                return;
            }
        }
    }

    private final void sendDueReminders() {
        Date now = new Date();
        for (Reminder reminder : this.reminderStore.loadAllReminders()) {
            Date reminderDate = reminder.getScheduledReminderDate();
            if (reminderDate != null && reminderDate.before(now)) {
                // The date is cleared and saved before the broadcast, so the next run reads null
                // and skips this reminder. Unlike alarms, every due reminder in the list is sent.
                reminder.setScheduledReminderDate(null);
                reminder.save();
                Intent intent = new Intent(this, ReminderReceiver.class);
                intent.setAction("pl.tallatra.dailyassistant.REMINDER");
                Long id = reminder.getId();
                intent.putExtra("extra_reminder", id.longValue());
                intent.putExtra("extra_tag", "Not fired reminder");
                sendBroadcast(intent);
            }
        }
    }

    private final void refreshAlarms() {
        this.alarmStore.reschedule(this);
    }

    private final void refreshReminders() {
        this.reminderStore.rescheduleAll(this);
    }

    private final void updateWidgets() {
        BaseWidgetProvider.Companion.updateEverything(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        sendDueAlarms();
        sendDueReminders();
        // Rescheduling comes after both due checks, so it reads the reminder dates just cleared.
        refreshAlarms();
        refreshReminders();
        updateWidgets();
        // jobFinished with false asks for no retry, and returning false tells the system that no
        // work is still running.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not retried.
        return false;
    }
}
