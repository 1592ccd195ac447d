/*
 * Follows one every-day alarm from the alarm manager to the ringing notification and screen under
 * Robolectric. The @Before method schedules it, unwraps the pending intent the manager holds,
 * hands it to AlarmReceiver and starts the AlarmService the receiver asks for, keeping the service
 * controller and its foreground notification in fields. Each test then acts through that
 * notification: its full-screen intent builds AlarmActivity, and its action intents go back into
 * the receiver. Every MediaPlayer created is recorded so the tests can check that players are
 * released.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ncorti.slidetoact.SlideToActView;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import pl.tallatra.dailyassistant.activity.AlarmActivity;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.receiver.AlarmReceiver;
import pl.tallatra.dailyassistant.service.AlarmService;

/** An alarm going off: the receiver, the ringing service and screen, stop and snooze. */
@RunWith(RobolectricTestRunner.class)
public class AlarmGoingOffTest {

    private Application context;
    private AlarmManager alarmManager;
    private AudioManager audioManager;
    private Alarm alarm;
    private ServiceController<AlarmService> service;
    private Notification notification;
    /**
     * Filled by the create listener in ring() with the shadow of each MediaPlayer made, in
     * creation order, so index 0 is the first alarm's player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Fires the scheduled alarm into the receiver and runs the service it starts. */
    @Before
    public void ring() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A low starting volume of 2 lets the tests tell the raised ringing volume apart from the
        // restored one.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        alarm = AlarmListPageTest.everyDay("Wake up", 6, 30);
        // Seven minutes appears in the notification action title, the slider text and the snooze
        // trigger, so those checks all rest on this value.
        alarm.setSnoozeTime(7);
        alarm.save();
        new AlarmScheduler().reschedule(context);

        // The next scheduled alarm's PendingIntent is unwrapped to its saved Intent, so the
        // receiver gets exactly what the manager would fire.
        Intent fired = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("pl.tallatra.dailyassistant.ALARM", fired.getAction());
        new AlarmReceiver().onReceive(context, fired);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // create then startCommand with start id 1 runs the service lifecycle by hand; the
        // started-service intent recorded above is only inspected, not run.
        service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        // Taken after the first start command; later commands in the tests do not refresh this
        // field.
        notification = shadowOf(service.get()).getLastForegroundNotification();
    }

    private AlarmActivity ringingScreen() {
        // The keyguard is reported locked before the screen is built, so it is created as it would
        // be over a locked device.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Intent screen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        return Robolectric.buildActivity(AlarmActivity.class, screen).setup().get();
    }

    /**
     * Index 0 is the Stop action and 1 the Snooze action, matching the titles asserted in the
     * first test.
     */
    private Intent actionIntent(int index) {
        return shadowOf(notification.actions[index].actionIntent).getSavedIntent();
    }

    @Test
    public void serviceRingsWithStopAndSnoozeAndTheScreenShowsTheAlarm() {
        assertEquals("Wake up", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Stop", notification.actions[0].title.toString());
        assertEquals("Snooze 7 min", notification.actions[1].title.toString());
        // While ringing, the alarm stream sits at its maximum, up from the 2 set in ring().
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        AlarmActivity screen = ringingScreen();
        assertEquals("Wake up", ((TextView) screen.findViewById(app.resources.ViewIds.alarm_name)).getText().toString());
        SlideToActView snooze = screen.findViewById(app.resources.ViewIds.alarm_snooze_slider);
        assertEquals(View.VISIBLE, snooze.getVisibility());
        assertEquals("Snooze 7 min", snooze.getText().toString());

        // A second alarm reaches the ringing service: the first one's player is let go, and the
        // volume from before the first alarm still comes back.
        service.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        service.destroy();
        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        // The last recorded player belongs to the second command and must also be released once
        // the service is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void slideToSnoozeSetsTheSnoozeAlarmAndFinishesTheScreen() {
        AlarmActivity screen = ringingScreen();
        SlideToActView snooze = screen.findViewById(app.resources.ViewIds.alarm_snooze_slider);
        // Taken before the slide so the trigger can be bounded: it must fall in [before + 420000,
        // before + 425000) ms, seven minutes plus up to five seconds of slack.
        long before = System.currentTimeMillis();

        snooze.getOnSlideCompleteListener().onSlideComplete(snooze);

        assertTrue(screen.isFinishing());
        ScheduledAlarm snoozeAlarm = null;
        // The regular alarm may still be pending too, so the snooze one is picked out by its
        // action; the last match wins.
        for (ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            if ("pl.tallatra.dailyassistant.SNOOZE".equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                snoozeAlarm = scheduled;
            }
        }
        assertNotNull(snoozeAlarm);
        // The snooze intent carries the alarm's id as alarm_id; -1 is only the default when the
        // extra is absent.
        assertEquals((long) alarm.getId(), shadowOf(snoozeAlarm.operation).getSavedIntent().getLongExtra("alarm_id", -1));
        long expected = before + 7 * 60000;
        assertTrue(snoozeAlarm.triggerAtTime >= expected && snoozeAlarm.triggerAtTime < expected + 5000);
        // The snooze date is read from a fresh database load, so it must have been written, not
        // just set in memory.
        assertNotNull(SugarRecord.findById(Alarm.class, alarm.getId()).getScheduledSnoozeDate());
    }

    @Test
    public void stopFromTheNotificationReschedulesStopsTheServiceAndFinishesTheScreen() {
        AlarmActivity screen = ringingScreen();

        // Stop is delivered as the receiver would get it from the notification's first action, not
        // through the screen.
        new AlarmReceiver().onReceive(context, actionIntent(0));
        // Draining the main looper lets posted work run, so the screen's finish and the service
        // stop are visible to the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(AlarmService.class.getName(),
                shadowOf(context).getNextStoppedService().getComponent().getClassName());
        // Exactly one alarm is left, the next regular ring at the alarm's nearest date.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(alarm.getNearestDate().getTime(), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
    }
}
