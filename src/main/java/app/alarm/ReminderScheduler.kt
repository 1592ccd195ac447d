/*
 * Reads reminders from the Sugar ORM store, arms exact AlarmManager alarms that broadcast to
 * ReminderReceiver, and builds text describing a reminder's repeat rule. rescheduleAll stores each
 * reminder's next notification date before arming its alarm. cancelReminder rebuilds the same
 * PendingIntent so that AlarmManager can match it. getUpcomingReminders drops reminders without a
 * nearest date before sorting, which is what ReminderComparator requires.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.model.RepeatMode
import app.util.TimeFormatter
import com.orm.SugarRecord
import java.util.Date
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.Reminder
import pl.tallatra.dailyassistant.receiver.ReminderReceiver

class ReminderScheduler {

    /**
     * Equal dates compare as 0. It throws on a null reminder or nearestDate, so callers must
     * filter those out first.
     */
    private object ReminderComparator : Comparator<Reminder> {
        override fun compare(object1: Reminder?, object2: Reminder?): Int {
            val date1 = object1!!.nearestDate
            val date2 = object2!!.nearestDate
            return date1!!.compareTo(date2)
        }
    }

    /**
     * RTC_WAKEUP takes wall-clock milliseconds and wakes the device. From Android M,
     * setExactAndAllowWhileIdle lets the alarm fire even in Doze; older versions use setExact.
     */
    private fun scheduleAlarm(context: Context, alarmId: Long, date: Date) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.time,
                    reminderPendingIntent(context, alarmId))
        } else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.time,
                    reminderPendingIntent(context, alarmId))
    }

    /**
     * PendingIntent matching ignores extras, so the action, the receiver and the request code
     * identify a reminder's alarm. For example, id 12 gives request code 467845212, and arming
     * that id again replaces its earlier alarm.
     */
    private fun reminderPendingIntent(context: Context, id: Long): PendingIntent {
        val intent = Intent(context, ReminderReceiver::class.java)
        intent.action = "pl.tallatra.dailyassistant.REMINDER"
        intent.putExtra("extra_reminder", id)
        intent.putExtra("extra_tag", "Scheduled reminder")
        // Request code derived from the reminder id so each reminder gets its own PendingIntent
        return PendingIntent.getBroadcast(context, 467845200 + id.toInt(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Starts from the "every" phrase and appends the plural count of interval units. ONCE swaps in
     * the "once" phrase and leaves count empty, so the result ends with a space. For EVERYDAY with
     * interval 3, the days plural is chosen by 3 and also formatted with 3.
     */
    fun describeReminder(context: Context, reminder: Reminder): String {
        var desc = context.getString(R.string.remind_every)
        var count = ""
        when (reminder.type) {
            RepeatMode.ONCE -> desc = context.getString(R.string.remind_once)
            RepeatMode.EVERYDAY -> count =
                    context.resources.getQuantityString(R.plurals.plural_count_days,
                            reminder.interval, reminder.interval)
            RepeatMode.WEEK_DAYS -> count =
                    context.resources.getQuantityString(R.plurals.plural_count_weeks,
                            reminder.interval, reminder.interval)
            RepeatMode.MONTH_DAYS -> count =
                    context.resources.getQuantityString(R.plurals.plural_count_months,
                            reminder.interval, reminder.interval)
        }
        return "$desc $count"
    }

    fun getUpcomingReminders(): List<Reminder> {
        var all = SugarRecord.listAll(Reminder::class.java)
        all = all.filter {
            it.getNearestDate() != null
        }
        return all.sortedWith(ReminderComparator)
    }

    fun loadAllReminders(): List<Reminder> {
        return SugarRecord.listAll(Reminder::class.java)
    }

    fun loadReminder(id: Long): Reminder? {
        return SugarRecord.findById(Reminder::class.java, id)
    }

    /**
     * Uses nearestDateForNotification, not nearestDate. Reminders where it is null are skipped,
     * and any alarm already set for them is left as it is. The date is saved before the alarm is
     * armed.
     */
    fun rescheduleAll(context: Context) {
        loadAllReminders().forEach {
            val nearestDate = it.nearestDateForNotification
            if(nearestDate != null) {
                it.scheduledReminderDate = nearestDate
                it.save()
                scheduleAlarm(context, it.id, nearestDate)
            }
        }
    }

    fun cancelReminder(context: Context, id: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(reminderPendingIntent(context, id))
    }

    /**
     * Adds the selected days for weekly and monthly reminders. For ONCE and EVERYDAY both extra
     * parts are empty, so the short description is followed by two spaces.
     */
    fun describeWithDays(context: Context, reminder: Reminder): String {
        val simpleDesc = describeReminder(context, reminder)
        var detailDesc = context.getString(R.string.remind_on)
        var days = ""
        when (reminder.type) {
            RepeatMode.ONCE -> detailDesc = ""
            RepeatMode.EVERYDAY -> detailDesc = ""
            RepeatMode.WEEK_DAYS -> days = TimeFormatter()
                .formatWeekDays(context, reminder.selectedDaysList)
            RepeatMode.MONTH_DAYS -> days = TimeFormatter()
                .formatMonthDays(context, reminder.selectedDaysList)
        }
        return "$simpleDesc $detailDesc $days"
    }
}
