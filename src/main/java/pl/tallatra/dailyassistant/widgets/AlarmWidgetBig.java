/*
 * Fills the large alarm layout after the base class has picked the visible container. It writes
 * the alarm's time, name and enabled days, colours the alarm icon and feature icons by whether the
 * alarm is enabled, places up to four feature icons and sets text sizes from dimension resources.
 * All of this is skipped when no alarm is linked.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Stack;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;
import app.alarm.AlarmScheduler;

public final class AlarmWidgetBig extends AlarmWidgetBase {
    /**
     * bindWidget must run before getAlarm(), because it loads the alarm that getAlarm()
     * returns. With no alarm, only the container state set by bindWidget is applied.
     */
    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String packageName = getContext().getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.alarm_widget_big);

        bindWidget(appWidgetId, remoteViews);

        Alarm alarm = getAlarm();
        if (alarm != null) {
            remoteViews.setTextViewText(R.id.alarm_widget_big_time,
                    new AlarmScheduler().getAlarmTimeText(getContext(), alarm, true));
            remoteViews.setTextViewText(R.id.alarm_widget_big_name, alarm.getName());
            // An empty name hides the name view instead of leaving a blank line. For example, ""
            // gives GONE and "Work" gives VISIBLE.
            remoteViews.setViewVisibility(R.id.alarm_widget_big_name,
                    alarm.getName().length() == 0 ? View.GONE : View.VISIBLE);
            remoteViews.setTextViewText(R.id.alarm_widget_big_days,
                    new AlarmScheduler().getEnabledDaysText(getContext(), alarm));
            // All text uses getTextColor() whether or not the alarm is enabled; only the icons
            // switch colour.
            remoteViews.setTextColor(R.id.alarm_widget_big_time, getTextColor());
            remoteViews.setTextColor(R.id.alarm_widget_big_name, getTextColor());
            remoteViews.setTextColor(R.id.alarm_widget_big_days, getTextColor());
            // An enabled alarm gets an accent-coloured icon, and a disabled one shares the text
            // colour.
            remoteViews.setInt(R.id.alarm_widget_icon, "setColorFilter",
                    alarm.getEnabled() ? getAccentColor() : getTextColor());
            setIconStates(alarm, remoteViews);
            setIconColors(alarm, remoteViews);
            applyTextSizes(remoteViews);
        }

        return remoteViews;
    }

    /**
     * Sizes come from dimension resources through getDimension, which returns pixels. 0F is passed
     * only when the context or its resources are null.
     */
    private void applyTextSizes(RemoteViews remoteViews) {
        Context context = getContext();
        Resources resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_widget_big_time,
                resources != null ? resources.getDimension(R.dimen.alarm_big_widget_time_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_widget_big_name,
                resources != null ? resources.getDimension(R.dimen.alarm_big_widget_name_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_widget_big_days,
                resources != null ? resources.getDimension(R.dimen.alarm_big_widget_days_size) : 0F);
    }

    /**
     * All four slots get the same tint, including slots that setIconStates hides, so a slot that
     * becomes visible on a later build with other settings is already coloured right.
     */
    private void setIconColors(Alarm alarm, RemoteViews remoteViews) {
        remoteViews.setInt(R.id.alarm_widget_big_icon1, "setColorFilter",
                alarm.getEnabled() ? getAccentColor() : getTextColor());
        remoteViews.setInt(R.id.alarm_widget_big_icon2, "setColorFilter",
                alarm.getEnabled() ? getAccentColor() : getTextColor());
        remoteViews.setInt(R.id.alarm_widget_big_icon3, "setColorFilter",
                alarm.getEnabled() ? getAccentColor() : getTextColor());
        remoteViews.setInt(R.id.alarm_widget_big_icon4, "setColorFilter",
                alarm.getEnabled() ? getAccentColor() : getTextColor());
    }

    /**
     * icon1 is pushed last, so it is popped first. The enabled features therefore fill slots from
     * 1 on, in the order ringtone, vibration, snooze, gentle. Example: with only vibration and
     * snooze on, slot 1 shows vibration, slot 2 shows zzz, and slots 3 and 4 become invisible.
     * There are four flags for four slots, so pop never meets an empty stack.
     */
    private void setIconStates(Alarm alarm, RemoteViews remoteViews) {
        // Icon slots are filled from the first one on; slots left over are hidden
        Stack<Integer> stack = new Stack<>();
        stack.push(R.id.alarm_widget_big_icon4);
        stack.push(R.id.alarm_widget_big_icon3);
        stack.push(R.id.alarm_widget_big_icon2);
        stack.push(R.id.alarm_widget_big_icon1);
        // A host reapplies these actions onto the views it shows, so every slot is shown first.
        for (Integer icon : stack) {
            remoteViews.setViewVisibility(icon, View.VISIBLE);
        }

        if (alarm.getRingtoneEnabled()) {
            remoteViews.setImageViewResource(stack.pop(), R.drawable.melody);
        }
        if (alarm.getVibrationEnabled()) {
            remoteViews.setImageViewResource(stack.pop(), R.drawable.vibration);
        }
        if (alarm.getSnoozeEnabled()) {
            remoteViews.setImageViewResource(stack.pop(), R.drawable.zzz);
        }
        if (alarm.getGentleEnabled()) {
            remoteViews.setImageViewResource(stack.pop(), R.drawable.leaf);
        }

        // Whatever is left on the stack was never filled. INVISIBLE keeps their space, so the
        // filled icons do not shift.
        for (Integer icon : stack) {
            remoteViews.setViewVisibility(icon, View.INVISIBLE);
        }
    }
}
