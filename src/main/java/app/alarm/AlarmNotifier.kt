/*
 * Builds the high-priority notification shown when an alarm fires. createNotification first makes
 * sure the silent "alarm_channel" exists. It then builds a notification whose full-screen intent
 * opens AlarmActivity for the alarm, and adds stop and snooze buttons. Each button is a broadcast
 * PendingIntent to AlarmReceiver carrying the alarm id and the chosen AlarmDismissAction, built by
 * actionPendingIntent.
 */
package app.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.model.AlarmDismissAction
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.activity.AlarmActivity
import pl.tallatra.dailyassistant.database.Alarm
import pl.tallatra.dailyassistant.receiver.AlarmReceiver

class AlarmNotifier {

    companion object NotificationFactory {

        /**
         * The request code varies only with the action. A later call for the same action therefore
         * matches the existing PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with
         * this call's alarm id.
         */
        private fun actionPendingIntent(context: Context, id: Long,
                                        action: AlarmDismissAction): PendingIntent {
            // Request code derived from the action so each action gets its own PendingIntent
            val requestCode = (67459 + action.ordinal + 1)
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.putExtra("alarm_id", id)
            intent.putExtra("alarm_action", action)
            return PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Notification channels exist only from Android O; below that, the builder's own priority
         * and sound settings apply. Calling this for every notification does not create a second
         * channel, because the id stays the same.
         */
        private fun createChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.alarm_channel_name)
                val descriptionText = context.getString(R.string.alarm_channel_desc)
                val mChannel = NotificationChannel("alarm_channel", name,
                        NotificationManager.IMPORTANCE_HIGH)
                // The channel plays no sound; setSound(null) on the builder does the same for
                // devices below O.
                mChannel.setSound(null, null)
                mChannel.description = descriptionText
                val notificationManager = context.getSystemService(
                        Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        fun createNotification(context: Context, alarm: Alarm): Notification {
            createChannel(context)
            val activityIntent = Intent(context, AlarmActivity::class.java)
            // The PendingIntent is fired from the notification, outside any activity, so the
            // activity is started in a new task.
            activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activityIntent.putExtra("alarm_id", alarm.id)
            val pendingNotificationIntent =
                    PendingIntent.getActivity(context, 0, activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
            // The true passed to setFullScreenIntent marks the intent as high priority; together
            // with PRIORITY_MAX and CATEGORY_CALL, the alarm is ranked as urgent.
            val builder = NotificationCompat.Builder(context,
                    "alarm_channel")
                    .setSmallIcon(R.drawable.alarm_clock)
                    .setContentTitle(context.getString(R.string.alarm_clock))
                    .setContentText(alarm.name)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(pendingNotificationIntent, true)

            val turnOff = context.getString(R.string.alarm_stop)
            val turnOffIntent = actionPendingIntent(context, alarm.id, AlarmDismissAction.STOP)
            val turnOffAction = NotificationCompat.Action(R.drawable.ic_clear,
                    turnOff, turnOffIntent)

            // The snooze label formats alarm.snoozeTime into its string resource.
            val snooze = context.getString(R.string.alarm_snooze, alarm.snoozeTime)
            val snoozeIntent = actionPendingIntent(context, alarm.id, AlarmDismissAction.SNOOZE)
            val snoozeAction = NotificationCompat.Action(R.drawable.zzz,
                    snooze, snoozeIntent)

            // Stop is added before snooze, so it comes first among the buttons.
            builder.addAction(turnOffAction)
                    .addAction(snoozeAction)
            return builder.build()
        }
    }

}
