/*
 * Handles taps on alarm widget items. It reads the alarm id, widget id and click type from the
 * broadcast, looks the alarm up, and then either toggles the alarm, opens it for editing, opens
 * the alarm picker for that widget, or opens settings. A toggle saves the alarm, refreshes every
 * widget, reschedules alarms, and shows the next firing time when the alarm was switched on. Each
 * screen is started with new-task and clear-task flags because a receiver has no activity task of
 * its own.
 */
package pl.tallatra.dailyassistant.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.alarm.AlarmScheduler
import app.util.TimeFormatter
import es.dmoral.toasty.Toasty
import pl.tallatra.dailyassistant.activity.AddAlarmActivity
import pl.tallatra.dailyassistant.activity.AlarmPickerActivity
import pl.tallatra.dailyassistant.database.Alarm
import pl.tallatra.dailyassistant.settings.SettingsActivity
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider

class AlarmWidgetReceiver : BroadcastReceiver() {

    /**
     * Tells which part of the widget was tapped. It travels as the serializable extra "click_type"
     * and is read back in onReceive.
     */
    enum class ClickType {
        ALARM_ICON, ALARM_BODY, ALARM_EMPTY, ALARM_DISABLED
    }

    private fun openSettings(context: Context) {
        val intent = Intent(context, SettingsActivity::class.java)
        // NEW_TASK is required to start an activity from a receiver context. CLEAR_TASK drops any
        // activities already in that task, so the screen opens alone.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    private fun openAlarmPicker(context: Context, widgetId: Int) {
        val intent = Intent(context, AlarmPickerActivity::class.java)
        intent.putExtra("widget_id", widgetId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    private fun openAddAlarm(context: Context, alarm: Alarm) {
        val intent = Intent(context, AddAlarmActivity::class.java)
        intent.putExtra("alarm_id", alarm.id)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }


    private fun toggleAlarm(context: Context, alarm: Alarm) {
        // The alarm is saved before the widget refresh and the rescheduling, so both of those
        // steps run after the new enabled state is stored.
        alarm.enabled = !alarm.enabled
        alarm.save()
        // The cast makes Kotlin read Companion as the Java static field, not the nested class.
        (BaseWidgetProvider.Companion as BaseWidgetProvider.Companion).updateAllWidgets(context)
        AlarmScheduler().reschedule(context)
        // A toast appears only when the alarm is switched on. Switching it off is silent.
        if (alarm.enabled) {
            Toasty.info(context, TimeFormatter().formatDate(context, alarm.nearestDate)).show()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing alarm id becomes 0. If findById then finds nothing, the ICON and BODY branches
        // do nothing. A widget id of -1 means no widget, and an ALARM_EMPTY tap is then ignored.
        val alarmId = intent.getLongExtra("alarm_id", 0)
        val widgetId = intent.getIntExtra("widget_id", -1)
        // The extra "click_type" must be present, because this non-null cast throws if it is
        // absent.
        val widgetClickType = intent.getSerializableExtra("click_type") as ClickType

        val alarm = Alarm.findById(Alarm::class.java, alarmId)

        when (widgetClickType) {
            ClickType.ALARM_ICON -> alarm?.let { toggleAlarm(context, it) }
            ClickType.ALARM_BODY -> alarm?.let { openAddAlarm(context, it) }
            ClickType.ALARM_EMPTY -> if (widgetId != -1) openAlarmPicker(context, widgetId)
            // ALARM_DISABLED ignores both ids.
            ClickType.ALARM_DISABLED -> openSettings(context)
        }
    }
}
