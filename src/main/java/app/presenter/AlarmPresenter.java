/*
 * Presenter behind the add/edit alarm screen, built on the ThirtyInch presenter base. On the first
 * view attach it loads the alarm named by the activity's "alarm_id" extra, or starts a new one,
 * and then asks the view to refresh. Each toggle flips one flag on the held alarm and mirrors the
 * new value to the view when a view is attached. The plain setters change only the alarm. confirm
 * saves the alarm, shows its next ring time and reschedules alarms. Every method that uses the
 * alarm requires onAttachView to have loaded it first.
 */
package app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.alarm.AlarmScheduler;
import app.model.WeekDay;
import app.util.TimeFormatter;
import app.view.AddAlarmView;
import pl.tallatra.dailyassistant.database.Alarm;

public final class AlarmPresenter extends net.grandcentrix.thirtyinch.TiPresenter<AddAlarmView>
{
    /**
     * Stays null until the first attach and is then kept for the rest of the presenter's life.
     */
    private Alarm alarm;

    /**
     * Takes the id from the launching intent. A missing intent or missing extras give a new alarm.
     */
    private void loadAlarm(AddAlarmView view)
    {
        final Intent startIntent = view.getActivity().getIntent();
        Long alarmId = null;

        if (startIntent != null)
        {
            Bundle extras = startIntent.getExtras();

            if (extras != null)
            {
                // Bundle.getLong returns 0 when the key is missing, which the check below treats
                // as "create new".
                alarmId = extras.getLong("alarm_id");
            }
        }

        // Only positive ids are looked up. For example, an id of 0 or -1 gives a fresh Alarm.
        if (alarmId != null && alarmId > 0)
        {
            this.alarm = new AlarmScheduler().findAlarm(alarmId);
        }
        else
        {
            this.alarm = new Alarm();
        }

        // Falls back to a new alarm when the lookup finds nothing, so alarm is never null after
        // loading.
        if (this.alarm == null)
        {
            this.alarm = new Alarm();
        }
    }

    /**
     * The view is read after the change, so it shows the alarm's new state. With no view attached,
     * only the model changes.
     */
    public void toggleVibration()
    {
        this.alarm.setVibrationEnabled(!this.alarm.getVibrationEnabled());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setVibrationEnabled(this.alarm.getVibrationEnabled());
        }
    }

    /**
     * Each weekday toggle works the same way, flipping one day flag and updating that day's
     * checkbox.
     */
    public void toggleWednesday()
    {
        this.alarm.setWednesday(!this.alarm.getWednesday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.WEDNESDAY, this.alarm.getWednesday());
        }
    }

    public void setName(String name)
    {
        this.alarm.setName(name);
    }

    public void setRingtone(String ringtoneName, Uri ringtoneUri)
    {
        this.alarm.setRingtoneName(ringtoneName);
        // String.valueOf stores a null Uri as the text "null".
        this.alarm.setRingtoneUri(String.valueOf(ringtoneUri));

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setRingtoneName(ringtoneName);
        }
    }

    /**
     * Loading happens only when no alarm is held yet, so a later re-attach keeps the edits already
     * made.
     */
    @Override protected void onAttachView(AddAlarmView view)
    {
        super.onAttachView(view);

        if (this.alarm == null)
        {
            this.loadAlarm(view);
            view.updateViews();
        }
    }

    public void setGentleTime(int timeMs)
    {
        this.alarm.setGentleTime(timeMs);
    }

    public void setTime(int hour, int minutes)
    {
        this.alarm.setHour(hour);
        this.alarm.setMinute(minutes);
    }

    /**
     * When no weekday is selected, the alarm is first set for the nearest day so it can still
     * ring. It is then enabled and saved before the toast reads its nearest date and the scheduler
     * reschedules.
     */
    public void confirm(AddAlarmView view)
    {
        Alarm alarm = this.alarm;

        if (alarm != null && !alarm.isAnyDayEnabled())
        {
            alarm.enableAlarmForNearestDay();
        }

        if (alarm != null)
        {
            alarm.setEnabled(true);
        }

        if (alarm != null)
        {
            alarm.save();
        }

        // The toast shows the formatted next ring time. Rescheduling runs after the save, so the
        // scheduler sees the stored alarm.
        es.dmoral.toasty.Toasty.info(view.getActivity(), (new TimeFormatter()).formatNearestDate(view.getActivity(), this.alarm.getNearestDate())).show();
        (new AlarmScheduler()).reschedule(view.getActivity());
    }

    public void setRingtoneVolume(int volumePercentage)
    {
        this.alarm.setRingtoneVolume(volumePercentage);
    }

    public void setSnoozeTime(int time)
    {
        this.alarm.setSnoozeTime(time);
    }

    public void setVibrationIntensity(int intensity)
    {
        this.alarm.setVibrationIntensity(intensity);
    }

    /**
     * Unlike the toggles, this tolerates a null alarm. It always pushes a disabled ringtone state
     * to an attached view.
     */
    public void disableRingtone()
    {
        Alarm alarm = this.alarm;

        if (alarm != null)
        {
            alarm.setRingtoneEnabled(false);
        }

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setRingtoneEnabled(false);
        }
    }

    public Alarm getAlarm()
    {
        return this.alarm;
    }


    public void toggleFriday()
    {
        this.alarm.setFriday(!this.alarm.getFriday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.FRIDAY, this.alarm.getFriday());
        }
    }

    /**
     * Gentle mode uses the duration from setGentleTime; this only switches it on or off.
     */
    public void toggleGentle()
    {
        this.alarm.setGentleEnabled(!this.alarm.getGentleEnabled());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setGentleEnabled(this.alarm.getGentleEnabled());
        }
    }

    public void toggleMonday()
    {
        this.alarm.setMonday(!this.alarm.getMonday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.MONDAY, this.alarm.getMonday());
        }
    }

    public void toggleRingtone()
    {
        this.alarm.setRingtoneEnabled(!this.alarm.getRingtoneEnabled());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setRingtoneEnabled(this.alarm.getRingtoneEnabled());
        }
    }

    public void toggleSaturday()
    {
        this.alarm.setSaturday(!this.alarm.getSaturday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.SATURDAY, this.alarm.getSaturday());
        }
    }

    public void toggleSnooze()
    {
        this.alarm.setSnoozeEnabled(!this.alarm.getSnoozeEnabled());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setSnoozeEnabled(this.alarm.getSnoozeEnabled());
        }
    }

    public void toggleSunday()
    {
        this.alarm.setSunday(!this.alarm.getSunday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.SUNDAY, this.alarm.getSunday());
        }
    }

    public void toggleThursday()
    {
        this.alarm.setThursday(!this.alarm.getThursday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.THURSDAY, this.alarm.getThursday());
        }
    }

    public void toggleTuesday()
    {
        this.alarm.setTuesday(!this.alarm.getTuesday());

        AddAlarmView view = getView();

        if (view != null)
        {
            view.setDayChecked(WeekDay.TUESDAY, this.alarm.getTuesday());
        }
    }
}
