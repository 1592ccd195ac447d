/*
 * Receives reminder broadcasts and acts only while the reminder module is enabled. A plain
 * broadcast posts a notification for the reminder and clears its scheduled dates. A broadcast that
 * carries a snooze action sets a later extra date and dismisses the notification. The notification
 * carries three snooze buttons, whose PendingIntents point back at this receiver with the reminder
 * id and an action. After either path, all reminders are rescheduled so the changed dates take
 * effect.
 */
package pl.tallatra.dailyassistant.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.alarm.ModuleRepository
import app.alarm.ReminderScheduler
import java.util.Calendar
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.Reminder

class ReminderReceiver : BroadcastReceiver() {

    /**
     * snoozeReminder adds these hours to the current time. The ordinal feeds the request code in
     * buildPendingIntent, so the order of the constants matters.
     */
    enum class ReminderAction(val hours: Int) {
        PLUS_ONE_HOUR(1),
        PLUS_FOUR_HOURS(4),
        PLUS_ONE_DAY(24)
    }

    private fun buildPendingIntent(context: Context, reminderId: Long, reminderAction: ReminderAction): PendingIntent {
        // Request code unique per reminder and action
        val reqCode = 457845200 + reminderId.toInt() * 3 + reminderAction.ordinal
        val intent = Intent(context, ReminderReceiver::class.java)
        intent.putExtra("extra_reminder", reminderId)
        intent.putExtra("extra_reminder_action", reminderAction)
        return PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createChannel(context: Context) {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_reminder_channel)
            val description = context.getString(R.string.notification_reminder_channel_desc)
            val importance = NotificationManager.IMPORTANCE_HIGH
            // This id must match the channel id given to the Builder in showReminder.
            val channel = NotificationChannel("reminder_channel_id2", name, importance)
            channel.description = description
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showReminder(context: Context, reminderId: Long) {
        val reminder = ReminderScheduler().loadReminder(reminderId)
        reminder?.let {
            val builder = NotificationCompat.Builder(context, "reminder_channel_id2").apply {
                // Priority and defaults take effect on devices before Android O. From Android O
                // on, the channel importance governs instead.
                priority = NotificationCompat.PRIORITY_MAX
                setOnlyAlertOnce(true)
                setSmallIcon(R.drawable.reminder)
                setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                // Tapping the notification does not dismiss it. snoozeReminder removes it with
                // cancel.
                setAutoCancel(false)

                // Text up to 32 characters becomes the title. Longer text goes into an expandable
                // BigTextStyle body.
                if (reminder.text.length <= 32) {
                    setContentTitle(reminder.text)
                } else {
                    setContentText(reminder.text)
                    val style = NotificationCompat.BigTextStyle()
                    style.bigText(reminder.text)
                    setStyle(style)
                }

                addAction(NotificationCompat.Action(R.drawable.ic_arrow, context.getString(R.string.plus_one_hour),
                        buildPendingIntent(context, reminderId, ReminderAction.PLUS_ONE_HOUR)))
                addAction(NotificationCompat.Action(R.drawable.ic_arrow, context.getString(R.string.plus_four_hours),
                        buildPendingIntent(context, reminderId, ReminderAction.PLUS_FOUR_HOURS)))
                addAction(NotificationCompat.Action(R.drawable.ic_arrow, context.getString(R.string.plus_one_day),
                        buildPendingIntent(context, reminderId, ReminderAction.PLUS_ONE_DAY)))
            }

            // The notification id is the reminder id plus a fixed offset, the same id that
            // snoozeReminder cancels.
            NotificationManagerCompat.from(context).notify(reminder.id.toInt() + 467845200, builder.build())
            // Both dates are cleared and saved before onReceive calls rescheduleAll, so that
            // rescheduling starts from cleared dates.
            reminder.scheduledReminderDate = null
            reminder.additionalReminderDate = null
            reminder.save()
        }
    }

    private fun snoozeReminder(context: Context, reminderId: Long, action: ReminderAction) {
        val reminder = ReminderScheduler().loadReminder(reminderId)
        reminder?.let {
            val calendar = Calendar.getInstance()
            // For example, PLUS_FOUR_HOURS pressed at 22:00 gives 02:00 the next day. PLUS_ONE_DAY
            // gives the same time tomorrow.
            calendar.add(Calendar.HOUR_OF_DAY, action.hours)
            reminder.additionalReminderDate = calendar.time
            reminder.save()
        }
        // The notification is cancelled even when the reminder is no longer found.
        val notificationId = (467845200 + reminderId).toInt()
        NotificationManagerCompat.from(context).cancel(notificationId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ModuleRepository().isReminderEnabled()) {
            val reminderId = intent.getLongExtra("extra_reminder", -1)
            // The default -1 marks a missing id, and nothing is shown or snoozed for it.
            // rescheduleAll still runs in that case.
            if (reminderId > -1) {
                // The presence of the action extra separates snooze-button taps from a scheduled
                // firing.
                if (intent.hasExtra("extra_reminder_action")) {
                    val action = intent.getSerializableExtra("extra_reminder_action") as ReminderAction
                    snoozeReminder(context, reminderId, action)
                } else {
                    // The channel is created before posting, because from Android O a notification
                    // needs an existing channel.
                    createChannel(context)
                    showReminder(context, reminderId)
                }
            }
            ReminderScheduler().rescheduleAll(context)
        }
    }

}
