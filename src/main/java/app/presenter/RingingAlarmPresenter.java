/*
 * Runs the screen of a ringing alarm. On attach it looks up the alarm by the id extra (0 when
 * absent), shows its time and name, offers snooze only when the alarm allows it, and starts a
 * clock that refreshes the time. Dismiss reschedules alarms; snooze reschedules and then sets a
 * snooze.
 */
package app.presenter;

import android.os.Handler;

import java.util.Date;

import app.alarm.AlarmScheduler;
import app.util.TimeFormatter;
import app.view.AlarmView;
import net.grandcentrix.thirtyinch.TiPresenter;
import pl.tallatra.dailyassistant.database.Alarm;

public final class RingingAlarmPresenter extends TiPresenter<AlarmView> {
    private Alarm alarm;

    private final void stopAlarm(AlarmView alarmView) {
        new AlarmScheduler().reschedule(alarmView.getActivity());
    }

    private final void snoozeAlarm(AlarmView alarmView) {
        Alarm alarm = this.alarm;
        if (alarm != null) {
            // Snooze length is the alarm's setting when snooze is on, else 1; an alarm with snooze
            // off and a time of 10 snoozes for 1.
            new AlarmScheduler().snoozeAlarm(alarmView.getActivity(), alarm, alarm.getSnoozeEnabled() ? alarm.getSnoozeTime() : 1);
        }
    }

    @Override
    protected void onAttachView(AlarmView alarmView) {
        super.onAttachView(alarmView);
        this.alarm = new AlarmScheduler().findAlarm(alarmView.getActivity().getIntent().getLongExtra("alarm_id", 0));
        // With no alarm found, the view keeps its defaults and no clock runs.
        if (this.alarm != null) {
            alarmView.setTimeText(new AlarmScheduler().getAlarmTimeText(alarmView.getActivity(), this.alarm, true));
            alarmView.setAlarmName(this.alarm.getName());
            if (this.alarm.getSnoozeEnabled()) {
                alarmView.showSnoozeButton();
            }
            startClockUpdates();
        }
    }

    /** Refreshes the shown time every five seconds while a view is attached. */
    private final void startClockUpdates() {
        // The first refresh is posted right away on the calling thread's looper. Each run re-posts
        // itself only while a view is attached, so the loop ends after detach.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AlarmView view = RingingAlarmPresenter.this.getView();
                if (view != null) {
                    TimeFormatter timeFormatter = new TimeFormatter();
                    view.setTimeText(timeFormatter.formatTime(view.getActivity(), new Date(), true));
                }
                if (RingingAlarmPresenter.this.getView() != null) {
                    new Handler().postDelayed(this, 5000);
                }
            }
        });
    }

    public final void onSnoozeClicked(AlarmView alarmView) {
        stopAlarm(alarmView);
        snoozeAlarm(alarmView);
    }

    public final void onDismissClicked(AlarmView alarmView) {
        stopAlarm(alarmView);
    }

    public final Alarm getAlarm() {
        return this.alarm;
    }
}
