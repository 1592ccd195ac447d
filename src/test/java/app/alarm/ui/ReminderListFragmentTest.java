/*
 * Checks the reminder page of the main activity end to end: stored reminders are scheduled, listed
 * by start date, multi-selected and deleted, and the page's FAB opens the reminder editor.
 * Reminders are built straight in Sugar and scheduled with ReminderScheduler before the activity
 * opens on the reminder module through its start_module extra. Because the page loads in the
 * background, idle() advances the main looper in timed steps, and rows are read from the
 * RecyclerView's laid-out children in display order.
 */
package app.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.alarm.ReminderScheduler;
import app.model.NewItemType;
import app.model.RepeatMode;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.activity.AddReminderActivity;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.database.Reminder;

@RunWith(RobolectricTestRunner.class)
public class ReminderListFragmentTest {

    /**
     * The start date is now plus daysFromNow days; days is the raw selected-days string, left
     * empty for every reminder here.
     */
    private static void reminder(String text, RepeatMode type, int daysFromNow, String days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromNow);
        Reminder reminder = new Reminder();
        reminder.setText(text);
        reminder.setType(type);
        reminder.setStartDate(calendar.getTime());
        reminder.setSelectedDays(days);
        reminder.save();
    }

    /**
     * Ten rounds of 100 ms, about a second of looper time, give the load and the posted list
     * update room to arrive.
     */
    private static void idle() {
        // The page loads its reminders in the background.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads child views, not adapter positions, so only rows laid out are seen, in their on-screen
     * order.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(ViewIds.reminder_row_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search for the action item view with the given id, clicking the first one found;
     * false comes back when none is shown, which the test asserts against.
     */
    private static boolean clickActionItem(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickActionItem(((ViewGroup) view).getChildAt(i), id)) return true;
            }
        }
        return false;
    }

    @Test
    public void pageListsRemindersByDateAndDeletesTheSelectedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // Created out of date order, so only the page's sorting can produce Soon, Middle, Later.
        reminder("Later", RepeatMode.ONCE, 5, "");
        reminder("Soon", RepeatMode.ONCE, 1, "");
        reminder("Middle", RepeatMode.EVERYDAY, 3, "");
        new ReminderScheduler().rescheduleAll(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One pending alarm per reminder, three in all, before the page is opened.
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());

        // start_module makes the reminder page the one shown at start.
        Intent intent = new Intent(context, MainActivity.class).putExtra("start_module", NewItemType.REMINDER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        RecyclerView list = activity.findViewById(ViewIds.reminder_list_recycler);
        assertEquals(List.of("Soon", "Middle", "Later"), rowTexts(list));

        // Two long clicks select the first and third rows, Soon and Later.
        list.getChildAt(0).performLongClick();
        list.getChildAt(2).performLongClick();
        // One idle lets the selection bar be built before its delete item is searched for.
        ShadowLooper.idleMainLooper();
        assertTrue(clickActionItem(activity.getWindow().getDecorView(), ViewIds.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The same RecyclerView now shows only Middle, and only Middle's row stays in the
        // database.
        assertEquals(List.of("Middle"), rowTexts(list));
        List<Reminder> left = SugarRecord.listAll(Reminder.class);
        assertEquals(1, left.size());
        assertEquals("Middle", left.get(0).getText());
        // The deleted reminders' alarms are gone; the one left carries Middle's id as
        // extra_reminder, with -1 only as the default when the extra is absent.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals((long) left.get(0).getId(), shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation)
                .getSavedIntent().getLongExtra("extra_reminder", -1));

        // The host hands its FAB to the page shown, as MainActivity does.
        int page = activity.getPresenter().indexOfModule(NewItemType.REMINDER);
        ((FabBackHandler) activity.getPresenter().getCachedFragment(page)).onFabClick(activity.findViewById(ViewIds.fab));
        // The FAB click, routed through onFabClick of the cached page, must start
        // AddReminderActivity.
        assertEquals(AddReminderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
