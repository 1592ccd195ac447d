/*
 * Callback that builds a reminder's view inside the given container.
 */
package app.listeners;

import android.view.ViewGroup;

import pl.tallatra.dailyassistant.database.Reminder;

public interface ReminderViewListener
{
    void addReminderView(Reminder reminder, ViewGroup viewGroup);
}
