/*
 * Fills the small alarm layout with just the alarm's time and a tinted alarm icon, after
 * bindWidget has loaded the alarm and chosen the container. Nothing is filled when no alarm is
 * linked.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;
import app.alarm.AlarmScheduler;

public final class AlarmWidgetSmall extends AlarmWidgetBase {
    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String packageName = getContext().getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.alarm_widget_small);

        bindWidget(appWidgetId, remoteViews);

        Alarm alarm = getAlarm();
        if (alarm != null) {
            remoteViews.setTextViewText(R.id.alarm_widget_small_time,
                    new AlarmScheduler().getAlarmTimeText(getContext(), alarm, true));
            // The icon takes the accent colour when the alarm is enabled and the text colour
            // otherwise.
            remoteViews.setInt(R.id.alarm_widget_icon, "setColorFilter",
                    alarm.getEnabled() ? getAccentColor() : getTextColor());
            // Time text always uses getTextColor(); only the icon reflects enabled state.
            remoteViews.setTextColor(R.id.alarm_widget_small_time, getTextColor());
            applyTextSizes(remoteViews);
        }

        return remoteViews;
    }

    private void applyTextSizes(RemoteViews remoteViews) {
        Context context = getContext();
        Resources resources = context != null ? context.getResources() : null;
        // The size is a pixel value from getDimension, or 0F when the context or its resources are
        // null.
        setTextSize(remoteViews, R.id.alarm_widget_small_time,
                resources != null ? resources.getDimension(R.dimen.alarm_small_widget_text_size) : 0F);
    }
}
