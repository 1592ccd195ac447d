/*
 * Hands the reminder widget's list a ReminderRemoteViewsFactory built from the application context
 * and the intent the list was bound with.
 */
package pl.tallatra.dailyassistant.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class ReminderWidgetListService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context applicationContext = getApplicationContext();
        return new ReminderRemoteViewsFactory(applicationContext, intent);
    }
}
