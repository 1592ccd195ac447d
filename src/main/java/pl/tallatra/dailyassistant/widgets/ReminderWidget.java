/*
 * In the enabled state, the list view is bound to ReminderWidgetListService. Taps on the container
 * and on list rows then open MainActivity on the reminder module. isReminderEnabled() is checked
 * again on every build, so the state follows the setting each time the widget is redrawn.
 */
package pl.tallatra.dailyassistant.widgets;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.settings.SettingsActivity;
import app.model.NewItemType;

/**
 * Reminder list widget. When isReminderEnabled() is false it shows a disabled panel that opens
 * settings instead of the list.
 */
public final class ReminderWidget extends BaseWidgetProvider {
    @Override
    protected RemoteViews buildViews(int appWidgetId) {
        String packageName = getContext().getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.reminder_widget);

        if (!isReminderEnabled()) {
            showDisabledState(remoteViews);
        } else {
            showEnabledState(remoteViews);
        }

        return remoteViews;
    }

    private void showDisabledState(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.reminder_widget_main_container, View.GONE);
        remoteViews.setViewVisibility(R.id.reminder_widget_disabled_container, View.VISIBLE);
        setDisabledIntent(remoteViews);
    }

    private void showEnabledState(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.reminder_widget_main_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.reminder_widget_disabled_container, View.GONE);
        setListAdapter(remoteViews);
        setMainIntent(remoteViews);
    }

    private void setListAdapter(RemoteViews remoteViews) {
        // The service supplies the row views, and this intent carries no extras.
        Intent listAdapterIntent = new Intent(getContext(), ReminderWidgetListService.class);

        remoteViews.setRemoteAdapter(R.id.reminder_widget_list_view, listAdapterIntent);
        // The empty view is shown in place of the list while the adapter reports no rows.
        remoteViews.setEmptyView(R.id.reminder_widget_list_view, R.id.reminder_widget_empty_view);
    }

    /**
     * Request code 0 matches the one used in setMainIntent, but the intents target different
     * activities, so their PendingIntents stay separate.
     */
    private void setDisabledIntent(RemoteViews remoteViews) {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        remoteViews.setOnClickPendingIntent(R.id.reminder_widget_disabled_container,
                PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void setMainIntent(RemoteViews remoteViews) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and drops any
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("start_module", NewItemType.REMINDER);

        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild reuses the same PendingIntent
        // and refreshes its start_module extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.reminder_widget_main_container, pendingIntent);
        // The same PendingIntent is the template for list rows. Each row's fill-in intent is
        // merged into it when that row is tapped.
        remoteViews.setPendingIntentTemplate(R.id.reminder_widget_list_view, pendingIntent);
    }
}
