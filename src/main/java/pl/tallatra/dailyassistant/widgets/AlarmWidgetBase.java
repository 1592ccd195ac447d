/*
 * Shared base for the alarm widgets. bindWidget finds the alarm linked to a widget id through its
 * WidgetInfo row. It then shows one of three containers (disabled, empty or main) and gives that
 * container a broadcast click aimed at AlarmWidgetReceiver. Subclasses call bindWidget first and
 * then read getAlarm() to fill their own layout. The alarm and widgetId fields are set there and
 * read by the click binders. Each click intent carries a click_type so the receiver can tell the
 * targets apart.
 */
package pl.tallatra.dailyassistant.widgets;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.orm.SugarRecord;

import kotlin.collections.CollectionsKt;

import java.util.List;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.WidgetInfo;
import pl.tallatra.dailyassistant.receiver.AlarmWidgetReceiver;

public abstract class AlarmWidgetBase extends BaseWidgetProvider {
    /**
     * Alarm found by the latest bindWidget call, or null when the widget has no linked alarm. It
     * is overwritten on every call, so it only describes the widget currently being built.
     */
    private Alarm alarm;

    /**
     * Widget id of the current bindWidget call, and -1 before it. All click request codes are
     * derived from it.
     */
    private int widgetId = -1;

    protected final Alarm getAlarm() {
        return alarm;
    }

    protected final void bindWidget(int appWidgetId, RemoteViews remoteViews) {
        widgetId = appWidgetId;
        // Both fields must be set before the branch below, because the click binders it reaches
        // read them.
        alarm = loadAlarm(appWidgetId);

        // The isAlarmClockEnabled() check comes first: when false, the disabled panel shows even if
        // an alarm exists.
        if (!isAlarmClockEnabled()) {
            showDisabled(remoteViews);
        } else if (alarm == null) {
            showEmpty(remoteViews);
        } else {
            showEnabled(remoteViews);
        }
    }

    public static final Companion Companion = new Companion();

    // Request codes are offset by widget id so each widget and click target gets its own PendingIntent
    private void bindAlarmClicks(RemoteViews remoteViews) {
        Intent alarmIconIntent = new Intent(getContext(), AlarmWidgetReceiver.class);
        Long alarmId = alarm != null ? alarm.getId() : null;
        // alarm_id falls back to 0 when no alarm is loaded.
        long id = alarmId != null ? alarmId : 0L;
        alarmIconIntent.putExtra("alarm_id", id);
        alarmIconIntent.putExtra("click_type", AlarmWidgetReceiver.ClickType.ALARM_ICON);
        // Example: widget id 7 gets request code 10007 here, 20007 for the body, 30007 for the
        // empty panel and 40007 for the disabled panel. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching PendingIntent, so a rebind refreshes alarm_id.
        remoteViews.setOnClickPendingIntent(R.id.alarm_widget_icon, PendingIntent.getBroadcast(
                getContext(), widgetId + 10_000, alarmIconIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent alarmBodyIntent = new Intent(getContext(), AlarmWidgetReceiver.class);
        alarmId = alarm != null ? alarm.getId() : null;
        id = alarmId != null ? alarmId : 0L;
        alarmBodyIntent.putExtra("alarm_id", id);
        alarmBodyIntent.putExtra("click_type", AlarmWidgetReceiver.ClickType.ALARM_BODY);
        remoteViews.setOnClickPendingIntent(R.id.alarm_widget_main_container,
                PendingIntent.getBroadcast(getContext(), widgetId + 20_000, alarmBodyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Runs two lookups: the first WidgetInfo row whose widget_id matches, then the first Alarm
     * whose id equals that row's item id. Returns null when either query finds nothing, and any
     * rows beyond the first are ignored.
     */
    private Alarm loadAlarm(int widgetId) {
        List<WidgetInfo> widgetInfoList = SugarRecord.find(WidgetInfo.class,
                "widget_id = ?", String.valueOf(widgetId));
        WidgetInfo widgetInfo = CollectionsKt.firstOrNull(widgetInfoList);

        if (widgetInfo != null) {
            List<Alarm> alarmList = SugarRecord.find(Alarm.class, "id = ?",
                    String.valueOf(widgetInfo.getItemId()));
            return CollectionsKt.firstOrNull(alarmList);
        }

        return null;
    }

    private void showDisabled(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.alarm_widget_main_container, View.GONE);
        remoteViews.setViewVisibility(R.id.alarm_widget_empty_container, View.GONE);
        remoteViews.setViewVisibility(R.id.alarm_widget_disabled_container, View.VISIBLE);
        bindDisabledClick(remoteViews);
    }

    private void showEnabled(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.alarm_widget_main_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.alarm_widget_empty_container, View.GONE);
        remoteViews.setViewVisibility(R.id.alarm_widget_disabled_container, View.GONE);
        bindAlarmClicks(remoteViews);
    }

    private void bindDisabledClick(RemoteViews remoteViews) {
        Intent alarmBodyIntent = new Intent(getContext(), AlarmWidgetReceiver.class);
        // The disabled click carries only its click type, with no alarm or widget id.
        alarmBodyIntent.putExtra("click_type", AlarmWidgetReceiver.ClickType.ALARM_DISABLED);
        remoteViews.setOnClickPendingIntent(R.id.alarm_widget_disabled_container,
                PendingIntent.getBroadcast(getContext(), widgetId + 40_000, alarmBodyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void showEmpty(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.alarm_widget_main_container, View.GONE);
        remoteViews.setViewVisibility(R.id.alarm_widget_empty_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.alarm_widget_disabled_container, View.GONE);
        bindEmptyClick(remoteViews);
    }

    private void bindEmptyClick(RemoteViews remoteViews) {
        Intent alarmBodyIntent = new Intent(getContext(), AlarmWidgetReceiver.class);
        // With no alarm linked, the widget id is sent in place of an alarm id, so the receiver can
        // tell which widget was tapped.
        alarmBodyIntent.putExtra("widget_id", widgetId);
        alarmBodyIntent.putExtra("click_type", AlarmWidgetReceiver.ClickType.ALARM_EMPTY);
        remoteViews.setOnClickPendingIntent(R.id.alarm_widget_empty_container,
                PendingIntent.getBroadcast(getContext(), widgetId + 30_000, alarmBodyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
