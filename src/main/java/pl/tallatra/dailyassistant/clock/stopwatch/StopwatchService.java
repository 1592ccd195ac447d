/*
 * Runs the stopwatch as a foreground service. A CountDownTimer ticks about every 111 ms, and
 * elapsed time is the fixed start value minus the remaining time. Each tick refreshes the model
 * and pushes it to the registered callback; when the seconds digit changes, the tick also rebuilds
 * the ongoing notification. Bound screens use StopwatchBinder to reach the service and register a
 * callback, and notification buttons come back through onStartCommand with an action extra. The
 * state is static, so Companion can report it without a bound instance, and stop() resets it
 * before the service ends itself.
 */
package pl.tallatra.dailyassistant.clock.stopwatch;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.clock.ClockService;
import app.model.ClockSubmoduleType;
import app.model.NewItemType;

import java.util.ArrayList;
import java.util.List;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.clock.timer.alert.TimerAlertActivity;

public final class StopwatchService extends ClockService {

    public static final Companion Companion = new Companion();

    /**
     * Returned by onBind, so every bound client gets this same binder.
     */
    private StopwatchBinder binder = new StopwatchBinder();
    /**
     * English defaults, replaced with string resources in onCreate.
     */
    private String stopwatchLabel = "Stopwatch";
    private String resumeLabel = "resume";
    private String pauseLabel = "pause";
    private String stopLabel = "stop";
    private StopwatchModel model = new StopwatchModel();
    /**
     * Static, so it outlives a service instance and can be read through Companion; only
     * INITIALIZED lets startStopwatch begin a new run.
     */
    private static StopwatchState state = StopwatchState.INITIALIZED;
    /**
     * Total elapsed ms of the run, rebuilt on each tick and read by addLap.
     */
    private int elapsedMillis;
    /**
     * Remaining countdown ms at the last tick; resume restarts the timer from this value.
     */
    private long remainingMillis;
    private CountDownTimer timer;

    public enum StopwatchState {
        INITIALIZED, RUNNING, PAUSED;
    }

    public enum StopwatchAction {
        PAUSE_TIMER, RESUME_TIMER, STOP_TIMER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.stopwatchLabel = getString(R.string.timer_stopwatch);
        this.resumeLabel = getString(R.string.resume);
        this.pauseLabel = getString(R.string.pause);
        this.stopLabel = getString(R.string.stop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with an action extra comes from a notification button. A start without one, such
        // as the first start, begins the run if the stopwatch is idle and posts the foreground
        // notification.
        StopwatchAction action = intent != null ? (StopwatchAction) intent.getSerializableExtra("notification_action") : null;
        if (action != null) {
            handleAction(action);
        } else {
            startStopwatch();
            startForegroundNotification();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void addLap() {
        if (state == StopwatchState.RUNNING) {
            ArrayList<StopwatchModel.Lap> laps = model.getLaps();
            StopwatchModel.Lap lap = new StopwatchModel.Lap();
            lap.setTotalTime(splitTime(elapsedMillis));
            // Lap time is measured from the previous lap's offset; e.g. laps at 5,000 and 12,300
            // ms give the second lap a total of 00:00:12:30 and a lap time of 7,300 ms
            // (00:00:07:30), and the offset becomes 12,300.
            lap.setLapTime(splitTime(elapsedMillis - model.getLapOffset()));
            laps.add(lap);
            model.setLapOffset(elapsedMillis);
            // Passes the model's own list, which the adapter copies; one added lap makes the
            // adapter insert a single row.
            notifyLaps(model.getLaps());
        }
    }

    public void pause() {
        if (state == StopwatchState.RUNNING) {
            state = StopwatchState.PAUSED;
            if (timer != null) {
                // Cancelling leaves remainingMillis at its last tick value, which resume uses.
                timer.cancel();
            }
            notifyState(state);
            updateNotification(model);
        }
    }

    public void resume() {
        if (state == StopwatchState.PAUSED) {
            state = StopwatchState.RUNNING;
            if (timer != null) {
                timer.cancel();
            }
            // Restarting from the saved remaining time carries the count on from where it paused.
            startCountDown(this.remainingMillis);
            notifyState(state);
            updateNotification(model);
        }
    }

    public void stop() {
        // Resets from any state, then stopSelf() ends the service with its model; the screen is
        // told that no laps are left.
        state = StopwatchState.INITIALIZED;
        if (timer != null) {
            timer.cancel();
        }
        notifyState(state);
        notifyLaps(new ArrayList<>());
        stopSelf();
    }

    private void startStopwatch() {
        if (state == StopwatchState.INITIALIZED) {
            state = StopwatchState.RUNNING;
            if (timer != null) {
                timer.cancel();
            }
            // Counts down from just under 60 hours; elapsed time is derived from the remaining time.
            startCountDown(215999999L);
            notifyState(state);
        }
    }

    private void startForegroundNotification() {
        startForeground(56744, buildNotification(model));
    }

    private void notifyLaps(List<StopwatchModel.Lap> laps) {
        StopwatchCallback callback = getStopwatchCallback();
        if (callback != null) {
            callback.onLapsChanged(laps);
        }
    }

    private void handleAction(StopwatchAction action) {
        switch (action) {
            case PAUSE_TIMER:
                pause();
                break;
            case RESUME_TIMER:
                resume();
                break;
            case STOP_TIMER:
                stop();
                break;
        }
    }

    /**
     * Breaks milliseconds into fields by repeated division and remainder; e.g. 215,999,999 gives
     * 59 h, 59 min, 59 s and 99 hundredths.
     */
    private StopwatchModel.ElapsedTime splitTime(int elapsedMillis) {
        int hours = elapsedMillis / (3600 * 1000);
        int remaining = elapsedMillis % (3600 * 1000);

        int minutes = remaining / (60 * 1000);
        remaining = remaining % (60 * 1000);

        int seconds = remaining / 1000;
        int hundredths = (remaining % 1000) / 10;

        StopwatchModel.ElapsedTime elapsedTime = new StopwatchModel.ElapsedTime();
        elapsedTime.setHours(hours);
        elapsedTime.setMinutes(minutes);
        elapsedTime.setSeconds(seconds);
        elapsedTime.setHundredths(hundredths);

        return elapsedTime;
    }

    /**
     * Returns the live model that the timer keeps updating.
     */
    public StopwatchModel getModel() {
        return this.model;
    }

    private void notifyModel(StopwatchModel model) {
        StopwatchCallback callback = getStopwatchCallback();
        if (callback != null) {
            callback.onStopwatchUpdate(model);
        }
    }

    private void notifyState(StopwatchState newState) {
        StopwatchCallback callback = getStopwatchCallback();
        if (callback != null) {
            callback.onStopwatchStateChanged(newState);
        }
    }

    private Notification buildNotification(StopwatchModel model) {
        // Rebuilt in full on every update; only the set of buttons depends on the state.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "timer_channel_id2");
        builder.setContentIntent(buildContentIntent());
        builder.setContentTitle(this.stopwatchLabel);
        builder.setShowWhen(false);
        builder.setWhen(100);
        builder.setOngoing(true);
        // Keeps repeated updates under the same id from alerting again despite DEFAULT_ALL below.
        builder.setOnlyAlertOnce(true);

        String timeString = String.format("%02d:%02d:%02d", model.getTotalTime().getHours(), model.getTotalTime().getMinutes(), model.getTotalTime().getSeconds());
        builder.setContentText(timeString);

        builder.setSmallIcon(R.drawable.timer);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Running shows pause, paused shows resume and INITIALIZED shows neither; stop is always
        // added.
        if (state == StopwatchState.RUNNING) {
            NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_pause, this.pauseLabel, createActionIntent(3965146, StopwatchAction.PAUSE_TIMER));
            builder.addAction(action);
        } else if (state == StopwatchState.PAUSED) {
            NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_play, this.resumeLabel, createActionIntent(3965147, StopwatchAction.RESUME_TIMER));
            builder.addAction(action);
        }
        NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_stop, this.stopLabel, createActionIntent(3965148, StopwatchAction.STOP_TIMER));
        builder.addAction(action);
        return builder.build();
    }

    private PendingIntent createActionIntent(int requestCode, StopwatchAction action) {
        Intent intent = new Intent(this, StopwatchService.class);
        intent.putExtra("notification_action", action);
        // Each action uses its own request code. The intents differ only in their extras, so a
        // shared code would make FLAG_UPDATE_CURRENT reuse one PendingIntent for all buttons.
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildContentIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // Opens the main screen in a fresh task at the clock module's stopwatch page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("start_module", NewItemType.CLOCK);
        intent.putExtra("start_submodule", ClockSubmoduleType.STOPWATCH);
        return PendingIntent.getActivity(this, 3965145, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void updateNotification(StopwatchModel model) {
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        Notification notification = buildNotification(model);
        // Uses the same id as startForeground, so this replaces the foreground notification
        // instead of adding another.
        mNotificationManager.notify(56744, notification);
    }

    private void startCountDown(final long millisInFuture) {
        timer = new CountDownTimer(millisInFuture, 111) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Measured against the full start value rather than millisInFuture, so a resumed
                // countdown still yields total elapsed time.
                elapsedMillis = (int) (215999999L - millisUntilFinished);
                // Holds the seconds before this tick for comparison after the update; e.g. going
                // from 1,990 to 2,101 ms moves seconds from 1 to 2 and refreshes the notification,
                // while 2,101 to 2,212 does not.
                int previousSeconds = model.getTotalTime().getSeconds();
                model.setElapsedMillis(elapsedMillis);
                model.setTotalTime(splitTime(elapsedMillis));
                model.setLapTime(splitTime(elapsedMillis - model.getLapOffset()));
                notifyModel(model);
                // The notification only shows whole seconds.
                if (previousSeconds != model.getTotalTime().getSeconds()) {

                    updateNotification(model);
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the whole countdown runs out: an alert screen opens, then
                // stop() resets the state and ends the service.
                Intent intent = new Intent(StopwatchService.this, TimerAlertActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StopwatchService.this.startActivity(intent);
                stop();
            }
        };
        timer.start();
    }

    public final class StopwatchBinder extends Binder {

        public StopwatchService getService() {
            return StopwatchService.this;
        }

        /**
         * Sends the current model and laps right away, so a newly bound screen fills in without
         * waiting for the next tick; the state is not sent here.
         */
        public void registerListener(StopwatchCallback listener) {
            setStopwatchCallback(listener);
            notifyModel(getModel());
            notifyLaps(getModel().getLaps());
        }

        /** Drops the listener only while it is still the one set, so a newer screen keeps its own. */
        public void unregisterListener(StopwatchCallback listener) {
            if (getStopwatchCallback() == listener) {
                setStopwatchCallback(null);
            }
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Reads the static state, so callers can check it without binding.
         */
        public StopwatchState getState() {
            return state;
        }
    }
}
