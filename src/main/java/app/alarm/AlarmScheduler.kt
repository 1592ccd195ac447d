/*
 * Keeps one system alarm and one snooze alarm in step with the Alarm rows stored through
 * SugarRecord. reschedule clears every stored scheduledAlarmDate and picks the enabled alarm whose
 * nearestDate comes first. It stamps that date on the row and hands it to AlarmManager under a
 * fixed request code, so each new schedule replaces the last one rather than adding to it.
 * snoozeAlarm and cancelSnooze work the same way with a separate request code and
 * scheduledSnoozeDate. The ringtone helpers fall back to the system default alarm tone and write
 * it into the Alarm without saving it.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import app.util.TimeFormatter
import pl.tallatra.dailyassistant.activity.MainActivity
import pl.tallatra.dailyassistant.database.Alarm
import pl.tallatra.dailyassistant.receiver.AlarmReceiver
import java.util.Date

class AlarmScheduler {
    companion object {
        /**
         * PendingIntents with the same request code, action and component compare equal, whatever
         * their extras. Setting one again therefore replaces the earlier system alarm, and cancel
         * finds it without knowing the alarm id. The snooze code differs, so a snooze never
         * replaces the main alarm.
         */
        private const val ALARM_REQUEST_CODE = 467845100
        private const val SNOOZE_REQUEST_CODE = 467845101
        private const val LAUNCHER_REQUEST_CODE = 467845102
    }

    /**
     * True only when a query returns a cursor that has at least one row. A null cursor or any
     * exception from the provider gives false.
     */
    private fun Context.uriExists(uri: Uri): Boolean {
        var exists = false
        try {
            val cursor = contentResolver.query(uri, null, null, null, null)
            exists = cursor?.moveToFirst() ?: false
            cursor?.close()
        } catch (e: Exception) {
        }
        return exists
    }

    /**
     * The alarm_id extra tells the receiver which row fired. FLAG_UPDATE_CURRENT swaps in the new
     * id when the PendingIntent already exists.
     */
    private fun scheduleAlarm(context: Context, alarmId: Long, date: Date) {
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = "pl.tallatra.dailyassistant.ALARM"
        intent.putExtra("alarm_id", alarmId)
        val pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // On Lollipop and later, setAlarmClock is given MainActivity as the show intent. Older
        // versions use an exact RTC_WAKEUP alarm and send ALARM_CHANGED with alarmSet true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val launcherIntent = PendingIntent.getActivity(context, LAUNCHER_REQUEST_CODE, Intent(context, MainActivity::class.java), 0)
            manager.setAlarmClock(AlarmManager.AlarmClockInfo(date.time, launcherIntent), pendingIntent)
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
            val alarmChangedIntent = Intent("android.intent.action.ALARM_CHANGED")
            alarmChangedIntent.putExtra("alarmSet", true)
            context.sendBroadcast(alarmChangedIntent)
        }
    }

    /**
     * Rebuilds the intent without the alarm_id extra. Extras take no part in matching, so this
     * still cancels what scheduleAlarm set. The ALARM_CHANGED broadcast with alarmSet false is
     * sent only below Lollipop, matching scheduleAlarm.
     */
    private fun cancelAlarm(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = "pl.tallatra.dailyassistant.ALARM"
        val pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        manager.cancel(pendingIntent)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent("android.intent.action.ALARM_CHANGED")
            intent.putExtra("alarmSet", false)
            context.sendBroadcast(intent)
        }
    }

    /**
     * Saves every alarm, even rows whose date was already null, so it costs one write per row.
     */
    private fun clearScheduledAlarmDates() {
        listAlarms().forEach {
            it.scheduledAlarmDate = null
            it.save()
        }
    }

    private fun clearScheduledSnoozeDates() {
        listAlarms().forEach {
            it.scheduledSnoozeDate = null
            it.save()
        }
    }

    fun getEnabledDaysText(context: Context, alarm: Alarm): String = TimeFormatter().formatWeekDays(context, alarm.enabledDays)

    fun getAlarmTimeText(context: Context, alarm: Alarm, isShort: Boolean): String = TimeFormatter().formatTime(context, alarm.hour, alarm.minute, isShort)

    /**
     * The comparison is strictly before, so a tie keeps the alarm met first. listEnabledAlarms
     * sorts by time of day, so of two alarms due at the same moment, the earlier one in that order
     * wins. The result is null when no alarm is enabled.
     */
    fun findNextAlarm(): Alarm? {
        var nearestAlarm: Alarm? = null
        // Starts at the latest representable date so any enabled alarm is nearer
        var nearestAlarmDate = Date(Long.MAX_VALUE - 1)
        listEnabledAlarms().forEach { alarm ->
            val nearestDate = alarm.nearestDate
            if (nearestDate.before(nearestAlarmDate)) {
                nearestAlarm = alarm
                nearestAlarmDate = nearestDate
            }
        }
        return nearestAlarm
    }

    fun findAlarm(alarmId: Long): Alarm? = com.orm.SugarRecord.findById(Alarm::class.java, alarmId)

    /**
     * The clear must come first: after it, only the chosen alarm carries a scheduledAlarmDate.
     * When no alarm is enabled or the alarm clock module is off, both the system alarm and the
     * snooze are cancelled instead.
     */
    fun reschedule(context: Context) {
        clearScheduledAlarmDates()
        val nextAlarm = findNextAlarm()
        if (nextAlarm != null && ModuleRepository().isAlarmClockEnabled()) {
            val nextDate = nextAlarm.nearestDate
            nextAlarm.scheduledAlarmDate = nextDate
            nextAlarm.scheduledSnoozeDate = null
            nextAlarm.save()
            scheduleAlarm(context, nextAlarm.id, nextDate)
        } else {
            cancelAlarm(context)
            cancelSnooze(context)
        }
    }

    /**
     * Counts from the current time, not from the alarm's own time. For example, minutes = 10 adds
     * 600000 ms to now. Clearing the snooze dates first means this alarm is the only row left with
     * one. A second snooze replaces the first through the shared request code.
     */
    fun snoozeAlarm(context: Context, alarm: Alarm, minutes: Int) {
        val nextDate = Date()
        nextDate.time += minutes * 60000
        clearScheduledSnoozeDates()
        alarm.scheduledSnoozeDate = nextDate
        alarm.save()
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = "pl.tallatra.dailyassistant.SNOOZE"
        intent.putExtra("alarm_id", alarm.id)
        val pendingIntent = PendingIntent.getBroadcast(context, SNOOZE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val launcherIntent = PendingIntent.getActivity(context, LAUNCHER_REQUEST_CODE, Intent(context, MainActivity::class.java), 0)
            manager.setAlarmClock(AlarmManager.AlarmClockInfo(nextDate.time, launcherIntent), pendingIntent)
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, nextDate.time, pendingIntent)
            val alarmChangedIntent = Intent("android.intent.action.ALARM_CHANGED")
            alarmChangedIntent.putExtra("alarmSet", true)
            context.sendBroadcast(alarmChangedIntent)
        }
    }

    fun ringtoneExists(context: Context, ringtoneUri: String): Boolean = context.uriExists(Uri.parse(ringtoneUri))

    /**
     * The stored name is used only when it is non-empty and the stored URI still resolves.
     * Otherwise the default alarm tone's URI and title are copied into the alarm without saving.
     * If getTitle throws after the URI was written, the alarm keeps the new URI with its old name,
     * and the initial empty value is returned.
     */
    fun getRingtoneName(context: Context, alarm: Alarm): String {
        var alarmTone: String = ""
        if (alarm.ringtoneName.isNotEmpty() && ringtoneExists(context, alarm.ringtoneUri)) {
            alarmTone = alarm.ringtoneName
        } else {
            try {
                val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
                val ringtone = RingtoneManager.getRingtone(context, uri)
                alarm.ringtoneUri = uri.toString()
                alarm.ringtoneName = ringtone.getTitle(context)
                alarmTone = alarm.ringtoneName
            } catch (e: Exception) {
            }
        }
        return alarmTone
    }

    // Sorted by time of day
    fun listAlarms(): List<Alarm> = com.orm.SugarRecord.listAll(Alarm::class.java).sortedWith(Comparator<Alarm> { o1, o2 ->
        o1.hourAsMinutes.compareTo(o2.hourAsMinutes)
    })

    /**
     * Clears the snooze dates on all rows, then cancels the pending snooze, matched by action and
     * request code alone.
     */
    fun cancelSnooze(context: Context) {
        clearScheduledSnoozeDates()
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = "pl.tallatra.dailyassistant.SNOOZE"
        val pendingIntent = PendingIntent.getBroadcast(context, SNOOZE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pendingIntent)
    }

    /**
     * Works like getRingtoneName but keys on the URI and returns null when the fallback lookup
     * throws. The name is written before the URI here, so a throwing getTitle leaves both fields
     * unchanged.
     */
    fun getRingtoneUri(context: Context, alarm: Alarm): String? {
        var alarmTone: String? = null
        if (alarm.ringtoneUri.isNotEmpty() && ringtoneExists(context, alarm.ringtoneUri)) {
            alarmTone = alarm.ringtoneUri
        } else {
            try {
                val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
                val ringtone = RingtoneManager.getRingtone(context, uri)
                alarm.ringtoneName = ringtone.getTitle(context)
                alarm.ringtoneUri = uri.toString()
                alarmTone = alarm.ringtoneUri
            } catch (e: Exception) {
            }
        }
        return alarmTone
    }

    // Enabled alarms only, sorted by time of day
    fun listEnabledAlarms(): List<Alarm> = com.orm.SugarRecord.listAll(Alarm::class.java).filter { it.enabled }.sortedWith(Comparator<Alarm> { o1, o2 ->
        o1.hourAsMinutes.compareTo(o2.hourAsMinutes)
    })
}
