/*
 * Abstract base for the clock services. It stores one timer callback and one stopwatch callback
 * that subclasses set and read to push state changes to a listener. It also creates the timer
 * notification channel when the service is created. Each callback slot holds a single listener, so
 * setting it replaces the previous one.
 */
package app.clock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import java.util.List;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.clock.stopwatch.StopwatchModel;
import pl.tallatra.dailyassistant.clock.stopwatch.StopwatchService;
import pl.tallatra.dailyassistant.clock.timer.TimerState;
import pl.tallatra.dailyassistant.clock.timer.TimerService;

abstract public class ClockService extends Service {
    private TimerCallback timerCallback;
    private StopwatchCallback stopwatchCallback;

    /**
     * Receiver for stopwatch events: state changes, a new lap list, and periodic model updates.
     */
    public interface StopwatchCallback {
        void onStopwatchStateChanged(StopwatchService.StopwatchState state);
        void onLapsChanged(List<StopwatchModel.Lap> laps);
        void onStopwatchUpdate(StopwatchModel model);
    }

    /**
     * Receiver for timer events: state changes and periodic updates with the current timer.
     */
    public interface TimerCallback {
        void onTimerStateChanged(TimerService.TimerState state);
        void onTimerUpdate(TimerState timer);
    }

    protected final StopwatchCallback getStopwatchCallback() {
        return stopwatchCallback;
    }

    protected final void setStopwatchCallback(StopwatchCallback stopwatchCallback) {
        this.stopwatchCallback = stopwatchCallback;
    }

    protected final TimerCallback getTimerCallback() {
        return timerCallback;
    }

    protected final void setTimerCallback(TimerCallback callback) {
        this.timerCallback = callback;
    }

    private final void createTimerChannel() {
        // Notification channels exist only from API 26 (O), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.notification_timer_channel);

            String description = getString(R.string.notification_timer_channel_desc);

            // Low importance shows the notification without sound, which suits frequent updates.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Notifications posted for the timer must use this same channel id to be shown on API
            // 26 and above.
            NotificationChannel mChannel = new NotificationChannel("timer_channel_id2", name, importance);

            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is created on every service start; the platform accepts
        // createNotificationChannel for an id that already exists.
        createTimerChannel();
    }
}
