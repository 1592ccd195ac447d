/*
 * Runs the clock page's timer and stopwatch end to end. Real service objects are created by hand
 * and registered with the shadow application, so the page's binds reach them, and every intent the
 * page or a notification action starts is replayed into onStartCommand. Time moves only when the
 * paused main looper is idled, so countdowns and elapsed times come out exact. The timer test
 * continues into TimerAlertActivity with sound and vibration, and the last helper counts progress
 * callbacks to check how often a timer ticks.
 */
package pl.tallatra.dailyassistant.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncorti.slidetoact.SlideToActView;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clock.ClockService;
import app.model.ClockSubmoduleType;
import app.model.NewItemType;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.clock.stopwatch.StopwatchService;
import pl.tallatra.dailyassistant.clock.timer.TimerDto;
import pl.tallatra.dailyassistant.clock.timer.TimerService;
import pl.tallatra.dailyassistant.clock.timer.TimerState;
import pl.tallatra.dailyassistant.clock.timer.alert.TimerAlertActivity;

/**
 * The clock page's timer and stopwatch, run as a user would: the services are created by the
 * test (Robolectric only records a started service) and bound to the screens that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * Its shadow records started services and activities, bound connections and posted
     * notifications for the whole test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the tests that create the service; stopServices skips the ones left null.
     */
    private TimerService timerService;
    private StopwatchService stopwatchService;
    /**
     * Kept so a test can recreate the page or run it down to destroy and then check that no
     * service stays bound.
     */
    private ActivityController<MainActivity> clockPage;

    @After
    public void stopServices() {
        // Stops any service still running so its countdown or elapsed time does not outlive the
        // test.
        if (timerService != null) timerService.stop();
        if (stopwatchService != null) stopwatchService.stop();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock on by the given milliseconds and runs every message due in
        // that span; service ticks and screen updates both run there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <S extends Service> S bindable(Class<S> type) {
        // Created but not started; the shadow application is then told that any bind to an intent
        // for this class connects to this instance's binder. It has to be called before the page
        // opens, since the page binds while it is set up.
        S service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, type), new ComponentName(app, type), service.onBind(null));
        return service;
    }

    private MainActivity openClockPage(ClockSubmoduleType tab) {
        // The two extras choose the clock module and the tab it opens on.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("start_module", NewItemType.CLOCK)
                .putExtra("start_submodule", tab);
        // Window focus is given after setup as for a visible screen, and the following second of
        // idle lets the tab finish its first work.
        clockPage = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        MainActivity activity = clockPage.get();
        idle(1000);
        // From here animation frames wait for the clock, so a screen's transition does not move
        // the services' time on.
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    /**
     * Delivers to the running service what the screen or a notification action started; Robolectric
     * also records the screen's bind as a start after it, which is dropped.
     */
    private void deliverStartedIntent(Service service) {
        // Takes the first recorded start, the screen's or the action's, and clears the rest so the
        // bind recorded after it is never delivered by a later call; the assertion fails when
        // nothing was started.
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        assertNotNull(started);
        // Flags 0 and start id 1, as for a first start.
        service.onStartCommand(started, 0, 1);
    }

    private Notification.Action notificationAction(int id, String title) {
        // Reads the notification currently posted under the given id; the loop returns its action
        // with the given title or fails the test.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        for (Notification.Action action : notification.actions) {
            if (action.title.toString().equals(title)) return action;
        }
        throw new AssertionError("no action " + title);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void timerCountsDownPausesResumesAndRaisesTheAlert() throws Exception {
        timerService = bindable(TimerService.class);
        MainActivity activity = openClockPage(ClockSubmoduleType.TIMER);
        ((NumberPicker) activity.findViewById(ViewIds.timer_picker_second)).setValue(3);
        // The picker is at 3 seconds, with hours and minutes left at zero.
        activity.findViewById(ViewIds.timer_picker_start_button).performClick();
        deliverStartedIntent(timerService);
        // After 50 ms the countdown shows the full 3 seconds; one more second of idle brings it to
        // 00:00:02.
        idle(50);
        assertEquals(TimerService.TimerState.RUNNING, TimerService.getCurrentState());
        assertEquals("00:00:03", text(activity, ViewIds.timer_countdown_text));
        idle(1000);
        assertEquals("00:00:02", text(activity, ViewIds.timer_countdown_text));

        // A second click on the same button pauses the running timer.
        activity.findViewById(ViewIds.timer_picker_start_button).performClick();
        idle(50);
        assertEquals(TimerService.TimerState.PAUSED, TimerService.getCurrentState());
        // Five paused seconds pass with no alert activity started and the text still at 00:00:02,
        // so a paused timer neither counts nor expires.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("00:00:02", text(activity, ViewIds.timer_countdown_text));

        // Resume from the notification, then let the time run out.
        notificationAction(56743, app.getString(pl.tallatra.dailyassistant.R.string.resume)).actionIntent.send();
        deliverStartedIntent(timerService);
        assertEquals(TimerService.TimerState.RUNNING, TimerService.getCurrentState());
        // The 2 remaining seconds run out within these 3000 ms: the alert activity is started, the
        // state is back to INITIALIZED and the page shows its pickers again.
        idle(3000);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(TimerAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(TimerService.TimerState.INITIALIZED, TimerService.getCurrentState());
        assertNotNull(activity.findViewById(ViewIds.timer_picker_hour));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on; the media info gives any
        // source a 500 ms length and no preparation delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The alert comes up over the lock screen, and its slider animates as usual.
        ShadowChoreographer.setPaused(false);
        // A locked keyguard makes the alert come up over the lock screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // Built from the very intent the service started, so it gets the extras the service put
        // in.
        TimerAlertActivity alertActivity = Robolectric.buildActivity(TimerAlertActivity.class, alert).setup().get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(AudioAttributes.USAGE_ALARM, players.get(0).getAudioAttributes().getUsage());

        ((SlideToActView) alertActivity.findViewById(ViewIds.timer_alert_slider)).completeSlider();
        idle(2000);
        assertTrue(alertActivity.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Leaving the page lets go of the timer service.
        clockPage.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void stopwatchLapsAndControlsReachTheService() throws Exception {
        stopwatchService = bindable(StopwatchService.class);
        MainActivity activity = openClockPage(ClockSubmoduleType.STOPWATCH);
        activity.findViewById(ViewIds.stopwatch_start_button).performClick();
        deliverStartedIntent(stopwatchService);
        // 1.5 seconds after the start the whole-second text reads 00:00:01.
        idle(1500);
        assertEquals("00:00:01", text(activity, ViewIds.stopwatch_time_text));

        // While running, this button records a lap; once paused, the same button resets.
        View lapOrReset = activity.findViewById(ViewIds.stopwatch_stop_button);
        lapOrReset.performClick();
        idle(700);
        // Two laps 700 ms apart, so the service model and the laps list each hold 2 entries.
        lapOrReset.performClick();
        idle(100);
        assertEquals(2, stopwatchService.getModel().getLaps().size());
        RecyclerView laps = activity.findViewById(ViewIds.stopwatch_laps_recycler);
        assertEquals(2, laps.getAdapter().getItemCount());

        // The start button toggles, so this click pauses.
        activity.findViewById(ViewIds.stopwatch_start_button).performClick();
        idle(100);
        assertEquals(StopwatchService.StopwatchState.PAUSED, StopwatchService.Companion.getState());
        // Whole seconds and milliseconds are joined, so two paused seconds must not change either
        // part.
        String paused = text(activity, ViewIds.stopwatch_time_text) + text(activity, ViewIds.stopwatch_time_millis_text);
        idle(2000);
        assertEquals(paused, text(activity, ViewIds.stopwatch_time_text) + text(activity, ViewIds.stopwatch_time_millis_text));

        activity.findViewById(ViewIds.stopwatch_start_button).performClick();
        // Running time so far is 1500 + 700 + 100 = 2300 ms, the paused 2100 ms not counted; one
        // more second gives 3.3 s, shown as 00:00:03.
        idle(1000);
        assertEquals(StopwatchService.StopwatchState.RUNNING, StopwatchService.Companion.getState());
        assertEquals("00:00:03", text(activity, ViewIds.stopwatch_time_text));

        // Pause from the notification; the second button is then reset.
        notificationAction(56744, app.getString(pl.tallatra.dailyassistant.R.string.pause)).actionIntent.send();
        deliverStartedIntent(stopwatchService);
        idle(100);
        assertEquals(StopwatchService.StopwatchState.PAUSED, StopwatchService.Companion.getState());
        // From the paused state this second button resets: state INITIALIZED, no laps, and the
        // service stops itself.
        activity.findViewById(ViewIds.stopwatch_stop_button).performClick();
        idle(100);
        assertEquals(StopwatchService.StopwatchState.INITIALIZED, StopwatchService.Companion.getState());
        assertEquals(0, laps.getAdapter().getItemCount());
        assertTrue(shadowOf(stopwatchService).isStoppedBySelf());
        // A page built again after the reset shows no old laps.
        ShadowChoreographer.setPaused(false);
        idle(100);
        clockPage.recreate();
        idle(1000);
        laps = clockPage.get().findViewById(ViewIds.stopwatch_laps_recycler);
        // The laps list of the rebuilt page must start empty.
        assertEquals(0, laps.getAdapter().getItemCount());
        // Leaving the page lets go of the stopwatch service.
        clockPage.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void zeroTimerIsRefused() {
        // No service is created: with every picker at zero the click must not send a start intent
        // at all, and the page keeps its pickers.
        MainActivity activity = openClockPage(ClockSubmoduleType.TIMER);
        activity.findViewById(ViewIds.timer_picker_start_button).performClick();
        idle(100);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(TimerService.TimerState.INITIALIZED, TimerService.getCurrentState());
        assertNotNull(activity.findViewById(ViewIds.timer_picker_hour));
    }

    /** Counts the progress updates a timer of the given length sends in its first second. */
    private int ticksInFirstSecond(int minutes, int seconds) {
        // A TimerDto of 0, minutes and seconds, started straight from the intent with start id 1
        // and no page bound.
        Intent intent = new Intent(app, TimerService.class).putExtra("timer_start_dto", new TimerDto(0, minutes, seconds));
        timerService = Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1).get();
        int[] ticks = {0};
        ((TimerService.TimerBinder) timerService.onBind(intent)).setListener(new ClockService.TimerCallback() {
            @Override public void onTimerStateChanged(TimerService.TimerState state) { }
            @Override public void onTimerUpdate(TimerState timer) { ticks[0]++; }
        });
        // Reset after registering, so only updates sent during the second below are counted.
        ticks[0] = 0;
        idle(1000);
        timerService.stop();
        return ticks[0];
    }

    @Test
    public void timerTicksEveryTenthOfASecondOnlyInTheLastFiveMinutes() {
        // 4:59 is under five minutes, so about ten updates a second are expected, at least 9
        // allowing for edges; 5:00 and 30:00 should send about one, at most 2.
        assertTrue(ticksInFirstSecond(4, 59) >= 9);
        assertTrue(ticksInFirstSecond(5, 0) <= 2);
        assertTrue(ticksInFirstSecond(30, 0) <= 2);
    }
}
