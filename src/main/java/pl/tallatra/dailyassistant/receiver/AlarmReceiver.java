/*
 * Handles alarm broadcasts only while the alarm clock module is enabled. An "alarm_action" extra
 * means a dismissal: STOP reschedules alarms and SNOOZE snoozes the alarm named by "alarm_id".
 * After a dismissal, AlarmService is stopped and "finish_alarm_action" goes out on the local
 * broadcast bus. Without an action, a valid id starts AlarmService to ring that alarm.
 */
package pl.tallatra.dailyassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.AlarmScheduler;
import app.alarm.ModuleRepository;
import app.model.AlarmDismissAction;

import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.service.AlarmService;

public final class AlarmReceiver extends BroadcastReceiver {

    private final void startAlarmService(Context context, long alarmId) {
        final Intent serviceIntent = new Intent(context, AlarmService.class);
        serviceIntent.putExtra("alarm_id", alarmId);
        // From API 26, background apps must use startForegroundService, and the service must then
        // call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    private final void handleAlarmAction(Context context, AlarmDismissAction action, long alarmId) {
        switch (action) {
            case STOP:
                (new AlarmScheduler()).reschedule(context);
                break;
            case SNOOZE:
                final Alarm alarm = (new AlarmScheduler()).findAlarm(alarmId);
                if (alarm != null) {
                    // If snooze is disabled for this alarm, a snooze time of 1 is used instead of
                    // the alarm's own setting.
                    final int snoozeTime = alarm.getSnoozeEnabled() ? alarm.getSnoozeTime() : 1;
                    new AlarmScheduler().snoozeAlarm(context, alarm, snoozeTime);
                }
                break;
            default:
                break;
        }

        // Runs for every action, including ones the switch ignores.
        context.stopService(new Intent(context, AlarmService.class));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_alarm_action"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((new ModuleRepository()).isAlarmClockEnabled()) {
            // -1 marks a missing id; a dismissal is still handled with it.
            final long id = intent.getLongExtra("alarm_id", -1L);
            AlarmDismissAction action = (AlarmDismissAction) intent.getSerializableExtra("alarm_action");
            if (action != null) {
                handleAlarmAction(context, action, id);
            } else if (id > -1) {
                startAlarmService(context, id);
            }
        }

    }
}
