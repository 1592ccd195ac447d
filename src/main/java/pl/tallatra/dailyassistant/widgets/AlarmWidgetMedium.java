/*
 * Fills the medium alarm layout with the alarm's time and enabled-days text, tints the alarm icon
 * by enabled state and sets text sizes. Before any of this, the base class's bindWidget decides
 * which container is visible and binds the clicks.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;
import app.alarm.AlarmScheduler;

public final class AlarmWidgetMedium extends AlarmWidgetBase {
    /**
     * bindWidget must come first, since it loads the alarm read by getAlarm().
     */
    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String packageName = getContext().getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.alarm_widget_medium);

        bindWidget(appWidgetId, remoteViews);

        Alarm alarm = getAlarm();
        if (alarm != null) {
            remoteViews.setTextViewText(R.id.alarm_widget_medium_time,
                    new AlarmScheduler().getAlarmTimeText(getContext(), alarm, true));
            remoteViews.setTextViewText(R.id.alarm_widget_medium_days,
                    new AlarmScheduler().getEnabledDaysText(getContext(), alarm));
            // The icon takes the accent colour for an enabled alarm and the text colour otherwise.
            // The time and days text stays in the text colour either way.
            remoteViews.setInt(R.id.alarm_widget_icon, "setColorFilter",
                    alarm.getEnabled() ? getAccentColor() : getTextColor());
            remoteViews.setTextColor(R.id.alarm_widget_medium_time, getTextColor());
            remoteViews.setTextColor(R.id.alarm_widget_medium_days, getTextColor());
            // Sizes are applied only when an alarm exists. Otherwise the sizes declared in the
            // layout stay.
            applyTextSizes(remoteViews);
        }

        return remoteViews;
    }

    /**
     * Each size is a pixel value from getDimension, or 0F when the context or its resources are
     * null.
     */
    private void applyTextSizes(RemoteViews remoteViews) {
        Context context = getContext();
        Resources resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_widget_medium_time,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_time_size) : 0F);

        context = getContext();
        resources = context != null ? context.getResources() : null;
        setTextSize(remoteViews, R.id.alarm_widget_medium_days,
                resources != null ? resources.getDimension(R.dimen.alarm_medium_widget_days_size) : 0F);
    }
}
