/*
 * Checks the rules AlarmScheduler, AlarmReceiver and AlarmJobService keep, on alarms built for a
 * chosen number of days ahead. onDayFromNow turns a day offset into the single weekday flag that
 * matches it, so the tests expect each alarm's nearest date on that day. The tests cover
 * scheduling one nearest enabled alarm, switching the alarm module off through ModuleRepository so
 * nothing stays pending and the receiver ignores fired intents, and the job service catching up on
 * missed alarms.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.model.NewItemType;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.AppModule;
import pl.tallatra.dailyassistant.receiver.AlarmReceiver;
import pl.tallatra.dailyassistant.service.AlarmJobService;

/** The rules the alarm jobs rest on: which alarm is next, the module switch, the catch-up. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Only the hour and one weekday flag are set, the weekday taken from the calendar moved days
     * ahead; with days 1 on a Friday the alarm is for Saturday.
     */
    private static Alarm onDayFromNow(int days, int hour, boolean enabled) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        Alarm alarm = new Alarm();
        alarm.setHour(hour);
        switch (day.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: alarm.setMonday(true); break;
            case Calendar.TUESDAY: alarm.setTuesday(true); break;
            case Calendar.WEDNESDAY: alarm.setWednesday(true); break;
            case Calendar.THURSDAY: alarm.setThursday(true); break;
            case Calendar.FRIDAY: alarm.setFriday(true); break;
            case Calendar.SATURDAY: alarm.setSaturday(true); break;
            // default stands for SUNDAY, the only DAY_OF_WEEK value the cases above leave.
            default: alarm.setSunday(true);
        }
        alarm.setEnabled(enabled);
        alarm.save();
        return alarm;
    }

    @Test
    public void rescheduleSetsTheNearestEnabledAlarmOnly() {
        // later is three days out, next one day out, and off one day out at an earlier hour but
        // disabled, so only next may be scheduled.
        Alarm later = onDayFromNow(3, 5, true);
        Alarm next = onDayFromNow(1, 8, true);
        Alarm off = onDayFromNow(1, 6, false);

        new AlarmScheduler().reschedule(context);

        // Exactly one pending alarm: only the nearest is set, not one per stored alarm.
        assertEquals(1, shadowOf(manager).getScheduledAlarms().size());
        Intent fired = shadowOf(shadowOf(manager).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals((long) next.getId(), fired.getLongExtra("alarm_id", -1));
        assertEquals(next.getNearestDate(), SugarRecord.findById(Alarm.class, next.getId()).getScheduledAlarmDate());
        // The alarms not chosen keep a null scheduled date in their rows.
        assertNull(SugarRecord.findById(Alarm.class, later.getId()).getScheduledAlarmDate());
        assertNull(SugarRecord.findById(Alarm.class, off.getId()).getScheduledAlarmDate());
    }

    @Test
    public void alarmModuleSwitchedOffCancelsAndTheReceiverIgnoresAlarms() {
        Alarm alarm = onDayFromNow(1, 8, true);
        AlarmScheduler scheduler = new AlarmScheduler();
        scheduler.reschedule(context);
        // A snooze is set too, so the emptiness check below covers both the regular and the snooze
        // alarm.
        scheduler.snoozeAlarm(context, alarm, 5);
        // Captured while the module is on, so it can be replayed to the receiver after the switch.
        Intent fired = shadowOf(shadowOf(manager).peekNextScheduledAlarm().operation).getSavedIntent();

        ModuleRepository modules = new ModuleRepository();
        List<AppModule> list = modules.getModules();
        for (AppModule module : list) {
            // Only the alarm clock module is turned off, and the whole list is saved back.
            if (module.getModuleType() == NewItemType.ALARM_CLOCK) module.setEnabled(false);
        }
        modules.saveModules(list);
        scheduler.reschedule(context);

        assertTrue(shadowOf(manager).getScheduledAlarms().isEmpty());
        new AlarmReceiver().onReceive(context, fired);
        // Even an intent fired before the switch must start no service once the module is off.
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void jobFiresOneMissedAlarmAndReschedules() {
        // One minute in the past marks each alarm as scheduled and already missed.
        Date past = new Date(System.currentTimeMillis() - 60000);
        for (int i = 0; i < 2; i++) {
            // Two alarms for tomorrow at 8 and 9, both carrying the past scheduled date.
            Alarm missed = onDayFromNow(1, 8 + i, true);
            missed.setScheduledAlarmDate(past);
            missed.save();
        }

        // onStartJob is called directly with null parameters, so the job must run without reading
        // them.
        Robolectric.buildService(AlarmJobService.class).create().get().onStartJob(null);

        int fired = 0;
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if ("pl.tallatra.dailyassistant.ALARM".equals(intent.getAction())) fired++;
        }
        // Only one ALARM broadcast goes out although two alarms were missed.
        assertEquals(1, fired);
        assertEquals(1, shadowOf(manager).getScheduledAlarms().size());
        // Afterwards a single alarm is pending, and it lies in the future.
        assertTrue(shadowOf(manager).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
    }
}
