/*
 * Robolectric tests that host the app's alarm and reminder widgets in the shadow AppWidgetManager,
 * store alarms, reminders and widget bindings through SugarRecord, run the widget updates, and
 * then read and click the views the host shows. After each click the test drains the main looper.
 * This lets the broadcasts and activity starts the click sets off, and any widget update they
 * cause, finish before the assertions read the database, the started-activity queue or the host's
 * views again. Reminder list rows do not come from the host: reminderRows runs the list service's
 * factory itself and applies each RemoteViews. The reminder tests then hand those rows to the
 * widget's ListView themselves.
 */
package pl.tallatra.dailyassistant.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.alarm.AppPreferences;
import app.alarm.ModuleRepository;
import app.model.NewItemType;
import app.model.RepeatMode;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AlarmPickerActivity;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.AppModule;
import pl.tallatra.dailyassistant.database.Reminder;
import pl.tallatra.dailyassistant.database.WidgetInfo;
import pl.tallatra.dailyassistant.settings.SettingsActivity;

/** The home-screen widgets as a launcher runs them: Robolectric's AppWidgetManager hosts them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The Robolectric application, which serves as the context for the widget manager, the list
     * service, preferences and settings, and holds the queue of activities that the tests' clicks
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looked up on each call; the shadow creates widgets from a provider class and layout and
     * returns the view the host currently shows for a widget id.
     */
    private ShadowAppWidgetManager launcher() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Saves an enabled alarm for Monday and Friday with vibration and gentle on and ringtone and
     * snooze off; the first test relies on exactly two features being on when it checks the icon
     * slots. Saving gives the alarm the id that a WidgetInfo binding needs.
     */
    private static Alarm saveAlarm(String name, int hour, int minute) {
        Alarm alarm = new Alarm();
        alarm.setName(name);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setMonday(true);
        alarm.setFriday(true);
        alarm.setEnabled(true);
        alarm.setRingtoneEnabled(false);
        alarm.setVibrationEnabled(true);
        alarm.setSnoozeEnabled(false);
        alarm.setGentleEnabled(true);
        alarm.save();
        return alarm;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is absent from the tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs what the click posted, such as the pending intent's broadcast or
     * activity start and any widget update it causes, before the caller checks state.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The filter a tinted widget icon should carry; assertEquals compares it with the icon's own
     * filter, so both the colour and the SRC_ATOP mode must match.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Binds an alarm to a big widget and checks what it shows, toggles the alarm twice through the
     * icon, and then checks the icon slots after more features are turned on.
     */
    @Test
    public void alarmWidgetShowsTheBoundAlarmAndItsIconTogglesIt() {
        Alarm alarm = saveAlarm("Work", 6, 30);
        int widgetId = launcher().createWidget(AlarmWidgetBig.class, R.layout.alarm_widget_big);
        // The binding must be saved before the update; a widget with no WidgetInfo row shows the
        // empty state, which the next test relies on.
        new WidgetInfo(widgetId, alarm.getId()).save();
        BaseWidgetProvider.Companion.updateAllWidgets(app);

        View widget = launcher().getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.alarm_widget_main_container).getVisibility());
        assertEquals(View.GONE, widget.findViewById(ViewIds.alarm_widget_empty_container).getVisibility());
        // Checked with contains, so the assertion holds whatever suffix or padding the time format
        // adds around 6:30.
        assertTrue(text(widget, ViewIds.alarm_widget_big_time).contains("6:30"));
        assertEquals("Work", text(widget, ViewIds.alarm_widget_big_name));
        assertTrue(text(widget, ViewIds.alarm_widget_big_days).contains("Mon"));
        assertTrue(text(widget, ViewIds.alarm_widget_big_days).contains("Fri"));
        // Vibration and gentle fill the first two slots; the other two keep their space, hidden.
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.alarm_widget_big_icon2).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(ViewIds.alarm_widget_big_icon3).getVisibility());
        // Read from the same preferences the widgets use, so the test follows whatever colours are
        // set: the accent colour for an enabled alarm, the text colour for a disabled one.
        int accent = new AppPreferences().getWidgetAccentColor(app);
        int textColor = new AppPreferences().getWidgetTextColor(app);
        ImageView icon = widget.findViewById(ViewIds.alarm_widget_icon);
        assertEquals(tint(accent), icon.getColorFilter());

        // Tapping the icon disables the alarm in the database and updates the widget; the view is
        // fetched from the host again before the new tint is checked.
        tap(widget, ViewIds.alarm_widget_icon);

        assertFalse(SugarRecord.findById(Alarm.class, alarm.getId()).getEnabled());
        icon = launcher().getViewFor(widgetId).findViewById(ViewIds.alarm_widget_icon);
        assertEquals(tint(textColor), icon.getColorFilter());

        // A second tap turns the alarm back on, showing that the icon toggles in both directions
        // rather than only disabling.
        tap(launcher().getViewFor(widgetId), ViewIds.alarm_widget_icon);
        assertTrue(SugarRecord.findById(Alarm.class, alarm.getId()).getEnabled());

        // The host reapplies the update onto the views it shows: the slots the new features fill show again.
        Alarm stored = SugarRecord.findById(Alarm.class, alarm.getId());
        // With ringtone and snooze added, all four features are on, so the fourth slot, hidden
        // before, now shows.
        stored.setRingtoneEnabled(true);
        stored.setSnoozeEnabled(true);
        stored.save();
        BaseWidgetProvider.Companion.updateAllWidgets(app);
        assertEquals(View.VISIBLE, launcher().getViewFor(widgetId).findViewById(ViewIds.alarm_widget_big_icon4).getVisibility());
    }

    /**
     * Starts with an unbound widget, taps its empty state, drives the picker it opens, and checks
     * that the tapped alarm becomes the widget's alarm.
     */
    @Test
    public void emptyWidgetOpensThePickerWhichBindsTheTappedAlarm() {
        // Gym is saved first and rings earlier, so Late is row 1 whether the picker orders by id
        // or by time.
        saveAlarm("Gym", 7, 15);
        Alarm picked = saveAlarm("Late", 9, 45);
        // No WidgetInfo is saved, so the widget starts in its empty state.
        int widgetId = launcher().createWidget(AlarmWidgetMedium.class, R.layout.alarm_widget_medium);
        View widget = launcher().getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.alarm_widget_empty_container).getVisibility());

        tap(widget, ViewIds.alarm_widget_empty_container);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmPickerActivity.class.getName(), started.getComponent().getClassName());
        // The picker learns which widget to bind from the widget_id extra; -1 is only the default,
        // so a missing extra fails the check.
        assertEquals(widgetId, started.getIntExtra("widget_id", -1));

        // Built from the very intent the widget started, so the picker gets the same extras; setup
        // takes it through create, start and resume.
        ActivityController<AlarmPickerActivity> controller =
                Robolectric.buildActivity(AlarmPickerActivity.class, started).setup();
        RecyclerView list = controller.get().findViewById(ViewIds.alarm_picker_list_recycler);
        // A RecyclerView makes no child views until it is measured and laid out, so without this
        // getChildAt(1) would return null. A height of 800 pixels leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing an alarm finishes the picker, stores the widget-to-alarm binding and refreshes
        // the widget, which then shows the main container with 9:45.
        assertTrue(controller.get().isFinishing());
        assertEquals(picked.getId().longValue(),
                SugarRecord.find(WidgetInfo.class, "widget_id = ?", "" + widgetId).get(0).getItemId());
        widget = launcher().getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.alarm_widget_main_container).getVisibility());
        assertTrue(text(widget, ViewIds.alarm_widget_medium_time).contains("9:45"));
    }

    /**
     * Saves a one-off reminder the given number of days from now at hour:00; seconds and
     * milliseconds keep the current time's values. For example, days 1 and hour 18 give tomorrow
     * at 18:00.
     */
    private static Reminder saveReminder(String text, int days, int hour) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, 0);
        Reminder reminder = new Reminder();
        reminder.setType(RepeatMode.ONCE);
        reminder.setText(text);
        reminder.setStartDate(date.getTime());
        reminder.setInterval(1);
        reminder.setSelectedDays("");
        reminder.save();
        return reminder;
    }

    /** The rows the widget's list service hands the launcher, each applied as the host does. */
    private List<View> reminderRows(View widget) {
        // Calling onCreate and then onDataSetChanged, the order a host uses, loads the reminders
        // before getCount and getViewAt are read.
        Intent listIntent = new Intent(app, ReminderWidgetListService.class);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(ReminderWidgetListService.class).onGetViewFactory(listIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            // As the host's list adapter does, so that the row's fill-in intent takes effect.
            ReflectionHelpers.callInstanceMethod(row, "addFlags",
                    ReflectionHelpers.ClassParameter.from(int.class, 2 /* FLAG_WIDGET_IS_COLLECTION_CHILD */));
            // Each row is inflated against a throwaway FrameLayout, giving a detached view whose
            // texts, colours and click handling can be checked.
            rows.add(row.apply(app, new FrameLayout(app)));
        }
        return rows;
    }

    /**
     * Checks that near reminders are listed nearest first, with a 12-hour time and the set text
     * colour, and that tapping a row opens the reminder module of the main activity.
     */
    @Test
    public void reminderWidgetListsTheNearRemindersInDateOrder() {
        // Forces the 12-hour clock, so Call mum at 18:00 shows as 6:00PM.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // Saved out of date order (in 3, 1 and 2 days), so the expected order Call mum, Pay rent,
        // Dentist can only come from sorting by date.
        saveReminder("Dentist", 3, 10);
        saveReminder("Call mum", 1, 18);
        saveReminder("Pay rent", 2, 9);
        int widgetId = launcher().createWidget(ReminderWidget.class, R.layout.reminder_widget);
        View widget = launcher().getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.reminder_widget_main_container).getVisibility());

        List<View> rows = reminderRows(widget);
        assertEquals(3, rows.size());
        assertEquals("Call mum", text(rows.get(0), ViewIds.reminder_widget_list_name));
        assertEquals("Pay rent", text(rows.get(1), ViewIds.reminder_widget_list_name));
        assertEquals("Dentist", text(rows.get(2), ViewIds.reminder_widget_list_name));
        assertTrue(text(rows.get(0), ViewIds.reminder_widget_list_time).contains("6:00PM"));
        int textColor = new AppPreferences().getWidgetTextColor(app);
        assertEquals(textColor, ((TextView) rows.get(0).findViewById(ViewIds.reminder_widget_list_name)).getCurrentTextColor());

        // The launcher hands the rows to the widget's list; a tap on one sends the list's template.
        ListView list = widget.findViewById(ViewIds.reminder_widget_list_view);
        // The adapter hands back the prepared rows as they are; resource id 0 is never inflated
        // because getView is overridden.
        list.setAdapter(new ArrayAdapter<View>(app, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicking position 0 fires the list's pending intent template filled in by the row's
        // intent, which starts MainActivity with start_module set to REMINDER.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(NewItemType.REMINDER, opened.getSerializableExtra("start_module"));
    }

    @Test
    public void reminderWidgetLeavesOutRemindersBeyondFiveDays() {
        // A reminder four days away is kept and one six days away is left out; a reminder exactly
        // five days away is not covered here.
        saveReminder("Soon", 4, 12);
        saveReminder("Later", 6, 12);
        int widgetId = launcher().createWidget(ReminderWidget.class, R.layout.reminder_widget);

        List<View> rows = reminderRows(launcher().getViewFor(widgetId));
        assertEquals(1, rows.size());
        assertEquals("Soon", text(rows.get(0), ViewIds.reminder_widget_list_name));
    }

    /**
     * Turns off every module of the given type and writes the whole list back through the
     * repository.
     */
    private static void switchModuleOff(NewItemType type) {
        ModuleRepository repository = new ModuleRepository();
        List<AppModule> modules = repository.getModules();
        for (AppModule module : modules) {
            if (module.getModuleType() == type) module.setEnabled(false);
        }
        repository.saveModules(modules);
    }

    /**
     * Checks that widgets of a switched-off alarm or reminder module show their disabled
     * container, and that tapping it opens the settings.
     */
    @Test
    public void widgetsOfAModuleSwitchedOffShowTheDisabledStateThatOpensSettings() {
        Alarm alarm = saveAlarm("Work", 6, 30);
        switchModuleOff(NewItemType.ALARM_CLOCK);
        switchModuleOff(NewItemType.REMINDER);
        // The alarm widget is bound and refreshed after its module is off, so its disabled state
        // comes from that update. The reminder widget is created afterwards and shows the disabled
        // state without any further update call.
        int alarmWidget = launcher().createWidget(AlarmWidgetSmall.class, R.layout.alarm_widget_small);
        new WidgetInfo(alarmWidget, alarm.getId()).save();
        BaseWidgetProvider.Companion.updateEverything(app);
        int reminderWidget = launcher().createWidget(ReminderWidget.class, R.layout.reminder_widget);

        View widget = launcher().getViewFor(alarmWidget);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.alarm_widget_disabled_container).getVisibility());
        assertEquals(View.GONE, widget.findViewById(ViewIds.alarm_widget_main_container).getVisibility());
        tap(widget, ViewIds.alarm_widget_disabled_container);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        widget = launcher().getViewFor(reminderWidget);
        assertEquals(View.VISIBLE, widget.findViewById(ViewIds.reminder_widget_disabled_container).getVisibility());
        assertEquals(View.GONE, widget.findViewById(ViewIds.reminder_widget_main_container).getVisibility());
        tap(widget, ViewIds.reminder_widget_disabled_container);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
