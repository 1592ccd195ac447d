/*
 * Callback for building an alarm's view into a container and reacting to its on/off toggle.
 */
package app.listeners;

import android.view.ViewGroup;

import pl.tallatra.dailyassistant.database.Alarm;

public interface AlarmViewListener
{
    void addAlarmView(Alarm alarm, ViewGroup viewGroup);
    void onAlarmToggled(Alarm alarm, boolean isChecked);
}
