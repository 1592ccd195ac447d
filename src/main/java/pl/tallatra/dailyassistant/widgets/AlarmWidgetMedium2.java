/*
 * Fills the second medium alarm layout with the alarm's time and seven day labels. dayColor
 * colours each label, so the days the alarm rings on stand out in the accent colour. As in the
 * other alarm widgets, bindWidget runs first to load the alarm and choose the container. Nothing
 * is filled in when no alarm is linked.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import java.util.Calendar;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;
import app.alarm.AlarmScheduler;

public final class AlarmWidgetMedium2 extends AlarmWidgetBase {
    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String packageName = getContext().getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.alarm_widget_medium2);

        // Must run before getAlarm(), which returns the alarm loaded here.
        bindWidget(appWidgetId, remoteViews);

        Alarm alarm = getAlarm();
        if (alarm != null) {
            remoteViews.setTextViewText(R.id.alarm_widget_medium2_time,
                    new AlarmScheduler().getAlarmTimeText(getContext(), alarm, true));
            remoteViews.setInt(R.id.alarm_widget_icon, "setColorFilter",
                    alarm.getEnabled() ? getAccentColor() : getTextColor());
            // The time keeps the text colour whatever the enabled state is. Only the icon and the
            // day labels change with it.
            remoteViews.setTextColor(R.id.alarm_widget_medium2_time, getTextColor());
            // Example: an enabled alarm set for Monday and Friday gives accent-coloured monday and
            // friday labels and text-coloured labels for the other five days. Disabling the alarm
            // turns all seven to the text colour.
            remoteViews.setTextColor(R.id.alarm_medium2_widget_monday, dayColor(alarm, Calendar.MONDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_tuesday, dayColor(alarm, Calendar.TUESDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_wednesday, dayColor(alarm, Calendar.WEDNESDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_thursday, dayColor(alarm, Calendar.THURSDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_friday, dayColor(alarm, Calendar.FRIDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_saturday, dayColor(alarm, Calendar.SATURDAY));
            remoteViews.setTextColor(R.id.alarm_medium2_widget_sunday, dayColor(alarm, Calendar.SUNDAY));
            // Sizes are applied only when an alarm exists. Otherwise the layout's own sizes stay.
            applyTextSizes(remoteViews);
        }

        return remoteViews;
    }

    /**
     * A day gets getAccentColor() only when the alarm is enabled and set for that day. A disabled
     * alarm greys out every day, even days it is set for.
     */
    private int dayColor(Alarm alarm, int dayOfWeek) {
        // Each Calendar day constant is matched to the alarm's flag for that same day. The label
        // ids above must therefore stay paired with the constants passed in for them.
        switch (dayOfWeek) {
            case Calendar.SUNDAY: {
                return alarm.getEnabled() && alarm.getSunday() ? getAccentColor() : getTextColor();
            }
            case Calendar.MONDAY: {
                return alarm.getEnabled() && alarm.getMonday() ? getAccentColor() : getTextColor();
            }
            case Calendar.TUESDAY: {
                return alarm.getEnabled() && alarm.getTuesday() ? getAccentColor() : getTextColor();
            }
            case Calendar.WEDNESDAY: {
                return alarm.getEnabled() && alarm.getWednesday() ? getAccentColor() : getTextColor();
            }
            case Calendar.THURSDAY: {
                return alarm.getEnabled() && alarm.getThursday() ? getAccentColor() : getTextColor();
            }
            case Calendar.FRIDAY: {
                return alarm.getEnabled() && alarm.getFriday() ? getAccentColor() : getTextColor();
            }
            case Calendar.SATURDAY: {
                return alarm.getEnabled() && alarm.getSaturday() ? getAccentColor() : getTextColor();
            }
            // Any value outside the seven Calendar day constants falls back to getTextColor().
            default: {
                return getTextColor();
            }
        }
    }

    /**
     * The time uses its own medium2 dimension. All seven day labels share
     * alarm_medium_widget_days_size, the same dimension as the days line of the medium widget, so
     * changing that resource resizes both widgets.
     */
    private void applyTextSizes(RemoteViews remoteViews) {
        Context context = getContext();
        Resources resources = context != null ? context.getResources() : null;
        // 0F is passed only when the context or its resources are null. Otherwise getDimension
        // returns the size in pixels.
        setTextSize(remoteViews, R.id.alarm_widget_medium2_time,
                resources != null ? resources.getDimension(R.dimen.alarm_medium2_widget_time_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_monday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_tuesday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_wednesday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_thursday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_friday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_saturday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_medium2_widget_sunday,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);
    }
}
