/*
 * Drives AddReminderActivity through its text field, repeat-type spinner, day buttons, interval
 * dialog and save menu item. It then checks the stored Reminder and the scheduled alarm, or the
 * warning toast when a save is refused. open, chooseType and save each act as a user would and run
 * the main looper, so the tests only chain them and read the results.
 */
package pl.tallatra.dailyassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.orm.SugarRecord;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.model.RepeatMode;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Reminder;

@RunWith(RobolectricTestRunner.class)
public class AddReminderActivityTest {

    /** Opens the editor and types the reminder's text. */
    private static AddReminderActivity open(String text) {
        AddReminderActivity activity = Robolectric.buildActivity(AddReminderActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.reminder_text)).setText(text);
        return activity;
    }

    /** Picks a repeat type as a user does: opens the spinner and taps that type's row. */
    private static void chooseType(AddReminderActivity activity, RepeatMode type) {
        MaterialSpinner spinner = activity.findViewById(ViewIds.reminder_type_spinner);
        spinner.expand();
        // The open list leaves out the type already chosen.
        int row = type.getValue() > spinner.getSelectedIndex() ? type.getValue() - 1 : type.getValue();
        // Clicking the row by position fires the spinner's item listener as a user tap would.
        spinner.getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    private static void save(AddReminderActivity activity) {
        // Runs the menu item's handler, then the looper, so posted work finishes before the
        // checks.
        shadowOf(activity).clickMenuItem(ViewIds.action_save_reminder);
        ShadowLooper.idleMainLooper();
    }

    private static List<Reminder> stored() {
        return SugarRecord.listAll(Reminder.class);
    }

    @Test
    public void savingAWeeklyReminderStoresItAndSchedulesItsNearestDay() {
        AddReminderActivity activity = open("Water the plants");
        chooseType(activity, RepeatMode.WEEK_DAYS);
        activity.findViewById(ViewIds.tuesday_button).performClick();
        activity.findViewById(ViewIds.sunday_button).performClick();
        save(activity);

        assertTrue(activity.isFinishing());
        List<Reminder> reminders = stored();
        assertEquals(1, reminders.size());
        Reminder reminder = reminders.get(0);
        assertEquals("Water the plants", reminder.getText());
        assertEquals(RepeatMode.WEEK_DAYS, reminder.getType());
        // Tuesday and Sunday are expected as 3 and 1, in that order.
        assertEquals(Arrays.asList(3, 1), reminder.getSelectedDaysList());
        // The first scheduled date must equal the reminder's nearest date.
        assertEquals(reminder.getNearestDate(), reminder.getScheduledReminderDate());

        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(reminder.getNearestDate().getTime(), alarm.getTriggerAtMs());
        assertEquals("pl.tallatra.dailyassistant.REMINDER", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals((long) reminder.getId(), shadowOf(alarm.operation).getSavedIntent().getLongExtra("extra_reminder", -1));
    }

    @Test
    public void theIntervalPickedInItsDialogIsShownAndSaved() {
        AddReminderActivity activity = open("Change the filter");
        chooseType(activity, RepeatMode.EVERYDAY);
        activity.findViewById(ViewIds.remind_interval_picker).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(ViewIds.dialog_number_picker_picker)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The expected text is the plural form for 3 with 3 filled in, so the check holds under
        // any locale's plural rules.
        assertEquals(activity.getResources().getQuantityString(R.plurals.remind_every_day_plural, 3, 3),
                ((TextView) activity.findViewById(ViewIds.remind_interval_text)).getText().toString());
        save(activity);
        assertEquals(3, stored().get(0).getInterval());
    }

    @Test
    public void aReminderWithoutTextIsNotSaved() {
        AddReminderActivity activity = open("");
        save(activity);

        assertEquals(activity.getString(R.string.warn_enter_reminder_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused save shows the warning, keeps the editor open and stores nothing.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aMonthlyReminderWithoutDaysIsNotSaved() {
        AddReminderActivity activity = open("Pay the rent");
        chooseType(activity, RepeatMode.MONTH_DAYS);
        // Monthly mode needs at least one day, and none is tapped here.
        save(activity);

        assertEquals(activity.getString(R.string.warn_select_some_days), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(stored().isEmpty());
    }
}
