/*
 * Drives the alarm editor activity under Robolectric and checks what a save leaves in the Sugar
 * database, the alarm manager and the latest toast. editorWithTime opens the editor, taps the time
 * button and feeds the chosen time straight to the picker's listener. onlyStoredAlarm then reads
 * back the single row the save should have written. One test fills every field, while the other
 * leaves the days empty and expects the editor to choose one from the current clock.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.orm.SugarRecord;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import app.resources.ViewIds;
import app.util.TimeFormatter;
import pl.tallatra.dailyassistant.activity.AddAlarmActivity;
import pl.tallatra.dailyassistant.database.Alarm;

/** The alarm editor: a new alarm is stored enabled and scheduled. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmActivityTest {

    /**
     * Clicking the time button only queues the picker fragment; executePendingTransactions makes
     * it present so the loop can find it and call its listener directly, with no dialog
     * interaction. If no TimePickerDialog is found, no time is set and no error is raised.
     */
    private static AddAlarmActivity editorWithTime(int hour, int minute) {
        AddAlarmActivity editor = Robolectric.setupActivity(AddAlarmActivity.class);
        editor.findViewById(ViewIds.alarm_time_button).performClick();
        editor.getFragmentManager().executePendingTransactions();
        for (android.app.Fragment shown : editor.getFragmentManager().getFragments()) {
            if (shown instanceof TimePickerDialog) {
                ((TimePickerDialog) shown).getOnTimeSetListener().onTimeSet((TimePickerDialog) shown, hour, minute, 0);
            }
        }
        return editor;
    }

    /**
     * Fails unless exactly one Alarm row exists, so a save that writes twice or not at all is
     * caught before any field is checked.
     */
    private static Alarm onlyStoredAlarm() {
        List<Alarm> alarms = SugarRecord.listAll(Alarm.class);
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void saveStoresTheAlarmEnabledSchedulesItAndToastsItsDate() {
        Context context = RuntimeEnvironment.getApplication();
        AddAlarmActivity editor = editorWithTime(7, 45);
        ((EditText) editor.findViewById(ViewIds.alarm_name)).setText("Gym");
        // Only Wednesday is picked, so the stored enabled days must be that single Calendar
        // constant.
        editor.findViewById(ViewIds.wednesday_button).performClick();
        editor.findViewById(ViewIds.snooze_button).performClick();

        shadowOf(editor).clickMenuItem(ViewIds.action_save_alarm);

        Alarm saved = onlyStoredAlarm();
        assertEquals("Gym", saved.getName());
        assertEquals(7, saved.getHour());
        assertEquals(45, saved.getMinute());
        assertEquals(List.of(Calendar.WEDNESDAY), saved.getEnabledDays());
        assertEquals(false, saved.getSnoozeEnabled());
        assertTrue(saved.getEnabled());
        // The manager's next trigger must equal the stored nearest date, which ties what was
        // scheduled to the saved row.
        assertEquals(saved.getNearestDate().getTime(), AlarmListPageTest.nextAlarmTime(context));
        // The expected toast is rebuilt with the same formatter call, so the check is agreement
        // with TimeFormatter rather than a fixed wording.
        assertEquals(new TimeFormatter().formatNearestDate(context, saved.getNearestDate()),
                ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithoutADayPicksTheNearestDay() {
        Calendar expected = Calendar.getInstance();
        // Two minutes before now, on a whole minute, is a time already passed today; for example
        // at 10:00:30 the picker gets 9:58.
        expected.add(Calendar.MINUTE, -2);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        AddAlarmActivity editor = editorWithTime(expected.get(Calendar.HOUR_OF_DAY), expected.get(Calendar.MINUTE));

        shadowOf(editor).clickMenuItem(ViewIds.action_save_alarm);

        // The time has passed today, so the alarm goes off tomorrow.
        expected.add(Calendar.DAY_OF_MONTH, 1);
        Alarm saved = onlyStoredAlarm();
        assertEquals(List.of(expected.get(Calendar.DAY_OF_WEEK)), saved.getEnabledDays());
        // Seconds and milliseconds were zeroed above so the expected value can equal a trigger set
        // on a whole minute.
        assertEquals(expected.getTimeInMillis(), AlarmListPageTest.nextAlarmTime(RuntimeEnvironment.getApplication()));
    }
}
