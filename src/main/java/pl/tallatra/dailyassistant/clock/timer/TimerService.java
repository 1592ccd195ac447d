/*
 * Runs a countdown as a foreground service. A start intent carrying a TimerDto turns hours,
 * minutes and seconds into milliseconds and runs a CountDownTimer. An ongoing notification carries
 * pause or resume and stop buttons, which send TimerAction extras back into onStartCommand. The
 * run state is a static field, so it can be read without binding. Each tick fills one shared
 * progress object, which goes to the bound listener every tick and to the notification only when
 * the shown second changes. On finish it opens the alert screen and stops itself.
 */
package pl.tallatra.dailyassistant.clock.timer;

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
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.clock.timer.alert.TimerAlertActivity;

public final class TimerService extends ClockService {

    /**
     * Used both as the number of milliseconds per second in every conversion and as the tick
     * interval outside the last five minutes.
     */
    private static final int COUNTDOWN_BIG_INTERVAL = 1000;
    private static final String TIMER_CHANNEL_ID = "timer_channel_id2";
    private static final int TIMER_NOTIFICATION_REQUEST_CODE = 3965245;
    private static final int TIMER_NOTIFICATION_ID = 56743;

    /**
     * Static, so getCurrentState and Companion can read it without a bound instance; this is the
     * nested enum, not the package class used for progress.
     */
    private static TimerState state = TimerState.INITIALIZED;

    /**
     * Set only by startTimer and used as the denominator of the progress fraction.
     */
    private long totalMillis;

    /**
     * Holds the last millisUntilFinished seen in onTick; resume restarts the countdown from this
     * value.
     */
    private long remainingMillis;

    private TimerBinder binder = new TimerBinder();

    private CountDownTimer timer;

    /**
     * The one mutable progress object, reused on every tick and handed to listeners as is.
     */
    private pl.tallatra.dailyassistant.clock.timer.TimerState progress = new pl.tallatra.dailyassistant.clock.timer.TimerState();

    /**
     * English defaults, replaced by the localized strings in onCreate.
     */
    private String timerTitle = "Timer";
    private String resumeLabel = "resume";
    private String pauseLabel = "pause";
    private String stopLabel = "stop";

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.timerTitle = getString(R.string.timer_timer);
        this.resumeLabel = getString(R.string.resume);
        this.pauseLabel = getString(R.string.pause);
        this.stopLabel = getString(R.string.stop);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents from notification buttons carry only an action and no dto, so for them only the
        // action branch below runs.
        final TimerDto timerDto = intent != null
                ? (TimerDto) intent.getSerializableExtra("timer_start_dto")
                : null;
        if (timerDto != null) {
            // A start intent while running or paused does not restart the countdown; it only
            // reposts the foreground notification with the dto's original time.
            if (state == TimerState.INITIALIZED) {
                startTimer(timerDto.getHours(), timerDto.getMinutes(), timerDto.getSeconds());
            }
            startForegroundTimer(timerDto);
        }

        final TimerAction action = intent != null
                ? (TimerAction) intent.getSerializableExtra("notification_action")
                : null;
        if (action != null) {
            handleAction(action);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundTimer(TimerDto timerDto) {
        startForeground(
                TIMER_NOTIFICATION_ID,
                buildNotification(timerDto.getHours(), timerDto.getMinutes(), timerDto.getSeconds()));
    }

    /**
     * The buttons follow the static state: RUNNING gives pause and stop, PAUSED gives resume and
     * stop, and INITIALIZED gives stop alone.
     */
    private Notification buildNotification(int hours, int minutes, int seconds) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, TIMER_CHANNEL_ID);

        builder.setContentIntent(contentIntent());
        builder.setContentTitle(timerTitle);

        final String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        builder.setContentText(time);
        builder.setShowWhen(false);
        builder.setWhen(0L);
        // Reposting under the same id on each second would otherwise sound again, because
        // DEFAULT_ALL is set.
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);

        builder.setSmallIcon(R.drawable.timer);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setDefaults(Notification.DEFAULT_ALL);
        NotificationCompat.Action action = null;
        if (state == TimerState.RUNNING) {
            action = new NotificationCompat.Action(R.drawable.ic_pause, pauseLabel,
                    actionIntent(TIMER_NOTIFICATION_REQUEST_CODE + 1, TimerAction.PAUSE_TIMER));
            builder.addAction(action);

        } else if (state == TimerState.PAUSED) {
            action = new NotificationCompat.Action(R.drawable.ic_play, resumeLabel,
                    actionIntent(TIMER_NOTIFICATION_REQUEST_CODE + 2, TimerAction.RESUME_TIMER));
            builder.addAction(action);
        }
        action = new NotificationCompat.Action(R.drawable.ic_stop, stopLabel,
                actionIntent(TIMER_NOTIFICATION_REQUEST_CODE + 3, TimerAction.STOP_TIMER));
        builder.addAction(action);

        return builder.build();
    }

    /**
     * Intent equality ignores extras, so each action needs its own request code (base plus 1, 2 or
     * 3); otherwise FLAG_UPDATE_CURRENT would make every button share one PendingIntent with the
     * last action.
     */
    private PendingIntent actionIntent(int requestCode, TimerAction action) {
        final Intent actionIntent = new Intent(this, TimerService.class);
        actionIntent.putExtra("notification_action", action);
        return PendingIntent.getService(this, requestCode, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent contentIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification clears the task and reopens MainActivity on the clock module's
        // timer submodule.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("start_module", NewItemType.CLOCK);
        notificationIntent.putExtra("start_submodule", ClockSubmoduleType.TIMER);

        return PendingIntent.getActivity(this, TIMER_NOTIFICATION_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void startTimer(int hours, int minutes, int seconds) {
        if (state == TimerState.INITIALIZED) {
            state = TimerState.RUNNING;
            // Cancels any earlier countdown before a new one replaces the field.
            if (timer != null) {
                timer.cancel();
            }
            // Example: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms.
            totalMillis = hours * COUNTDOWN_BIG_INTERVAL * 60 * 60 +
                    minutes * COUNTDOWN_BIG_INTERVAL * 60
                    + seconds * COUNTDOWN_BIG_INTERVAL;

            startCountdown(totalMillis);
            notifyStateChanged(state);
        }
    }

    private void notifyStateChanged(TimerState state) {
        final TimerCallback callback = getTimerCallback();
        if(callback != null) {
            callback.onTimerStateChanged(state);
        }
    }

    private void startCountdown(final long millis) {
        // Tick more often during the last five minutes
        final long interval = millis < 5L * COUNTDOWN_BIG_INTERVAL * 60 ? 100L : COUNTDOWN_BIG_INTERVAL;
        // Example: 4 minutes (240,000 ms) is under 300,000, so it ticks every 100 ms; 10 minutes
        // ticks every 1000 ms.
        timer = new CountDownTimer(millis, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to a whole second, so the display reaches 00:00:00 only at finish;
                // 59,950 ms becomes 60,000, which splits into 0 h, 1 min, 0 s.
                final int roundedUp = (int) (Math.ceil(millisUntilFinished / (double) COUNTDOWN_BIG_INTERVAL) * COUNTDOWN_BIG_INTERVAL);
                remainingMillis = millisUntilFinished;

                final int hours = roundedUp / COUNTDOWN_BIG_INTERVAL / 60 / 60;
                final int minutes = (roundedUp - hours * 60 * 60 * COUNTDOWN_BIG_INTERVAL) / COUNTDOWN_BIG_INTERVAL / 60;
                final int seconds = (roundedUp - hours * 60 * 60 * COUNTDOWN_BIG_INTERVAL - minutes * 60 * COUNTDOWN_BIG_INTERVAL) / COUNTDOWN_BIG_INTERVAL;

                // Read before the fields are overwritten, so the notification is reposted only
                // when the shown second changes, about one tick in ten at 100 ms.
                int oldSeconds = getProgress().getSeconds();
                final pl.tallatra.dailyassistant.clock.timer.TimerState progress = getProgress();
                // Progress is in thousandths of the total: 30,000 ms left of 60,000 gives 500.
                progress.setProgress((int) (millisUntilFinished / (float) totalMillis * 1000));
                progress.setHours(hours);
                progress.setMinutes(minutes);
                progress.setSeconds(seconds);
                progress.setIgnoredValue(roundedUp
                        - hours * 60 * 60 * COUNTDOWN_BIG_INTERVAL
                        - minutes * 60 * COUNTDOWN_BIG_INTERVAL
                        - seconds * COUNTDOWN_BIG_INTERVAL);

                notifyProgress(getProgress());
                if (oldSeconds != getProgress().getSeconds()) {
                    publishProgress(getProgress());
                }
            }

            @Override
            public void onFinish() {
                // NEW_TASK is needed to start an activity from a service context; stop then resets
                // the static state and ends the service.
                final Intent alertIntent = new Intent(TimerService.this, TimerAlertActivity.class);
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertIntent);

                stop();
            }
        }.start();
    }

    private void notifyProgress(pl.tallatra.dailyassistant.clock.timer.TimerState progress) {
        final TimerCallback timerCallback = getTimerCallback();
        if(timerCallback != null) {
            timerCallback.onTimerUpdate(progress);
        }
    }

    private void publishProgress(pl.tallatra.dailyassistant.clock.timer.TimerState progress) {
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(
                TIMER_NOTIFICATION_ID,
                buildNotification(progress.getHours(), progress.getMinutes(), progress.getSeconds()));
    }

    public pl.tallatra.dailyassistant.clock.timer.TimerState getProgress() {
        return progress;
    }

    public static TimerState getCurrentState() {
        return state;
    }

    /**
     * Reached only through notification button intents; bound clients call pause, resume and stop
     * directly.
     */
    private void handleAction(TimerAction action) {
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
     * Acts only while RUNNING; remainingMillis stays as the last tick left it for resume.
     */
    public void pause() {
        if (state == TimerState.RUNNING) {
            // State must change before publishProgress so the rebuilt notification shows the
            // resume button instead of pause.
            state = TimerState.PAUSED;
            if (timer != null) {
                timer.cancel();
            }
            notifyStateChanged(state);
            publishProgress(progress);
        }
    }

    /**
     * Acts only while PAUSED; a new CountDownTimer starts from remainingMillis and picks its tick
     * interval afresh, so it ticks fast if under five minutes remain.
     */
    public void resume() {
        if (state == TimerState.PAUSED) {
            state = TimerState.RUNNING;
            if (timer != null) {
                timer.cancel();
            }
            startCountdown(remainingMillis);
            notifyStateChanged(state);
            publishProgress(progress);
        }
    }

    /**
     * Runs from any state and sets INITIALIZED, so the next start intent is accepted again.
     */
    public void stop() {
        state = TimerState.INITIALIZED;
        if (timer != null) {
            timer.cancel();
        }
        notifyStateChanged(state);
        stopSelf();
    }

    /**
     * INITIALIZED means idle, both before the first start and after a stop or finish.
     */
    public enum TimerState {
        INITIALIZED, RUNNING, PAUSED,
    }

    public enum TimerAction {
        PAUSE_TIMER, RESUME_TIMER, STOP_TIMER
    }

    /**
     * Bound clients get the service and register one callback through the superclass's callback
     * slot.
     */
    public final class TimerBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }

        public void setListener(TimerCallback event) {
            setTimerCallback(event);
            // Pushes the current progress at once, so a newly attached screen has values before
            // the next tick.
            notifyProgress(getProgress());
        }

        /** Drops the listener only while it is still the one set, so a newer screen keeps its own. */
        public void removeListener(TimerCallback event) {
            if (getTimerCallback() == event) {
                setTimerCallback(null);
            }
        }
    }

    /**
     * Gives the same static state through an object reference.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public TimerState getState() {
            return TimerService.getCurrentState();
        }
    }
}
