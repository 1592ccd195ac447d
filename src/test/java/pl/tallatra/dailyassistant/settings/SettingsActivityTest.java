/*
 * Drives the settings screen through its pages: modules, colours, widgets, leaving and e-mail.
 * Each test builds the activity anew, opens a page by clicking its card and idling the main
 * looper, and reads the stored values back through AppPreferences. The modules test ends by
 * starting MainActivity from the intent settings sends and checks the order and enabled state
 * there. ThemeColors is a shared singleton, so its cache is cleared before and after every test to
 * keep a chosen colour out of the next test.
 */
package pl.tallatra.dailyassistant.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.alarm.AppPreferences;
import app.alarm.ThemeColors;
import app.model.AlarmState;
import app.model.NewItemType;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.customview.CustomSeekBar;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.settings.widget.FontSize;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences();
    /**
     * Built and set up in start; tests use it to run lifecycle steps and to reach the activity
     * after it is rebuilt.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void start() {
        ThemeColors.INSTANCE.clearCache(context);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @After
    public void clearTheme() {
        ThemeColors.INSTANCE.clearCache(context);
    }

    private void openPage(int cardId) {
        // Clicking the card and idling lets the page's fragment be shown before the test looks for
        // its views.
        controller.get().findViewById(cardId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence title() {
        return ((Toolbar) controller.get().findViewById(ViewIds.toolbar)).getTitle();
    }

    /**
     * Depth-first search of the view tree for the ColorPanelView with exactly this colour; null
     * when none matches.
     */
    private static View findPanel(View view, int color) {
        if (view instanceof ColorPanelView && ((ColorPanelView) view).getColor() == color) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPanel(((ViewGroup) view).getChildAt(i), color);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and meta state 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void modulesOrderAndEnabledStateReachTheMainScreen() {
        openPage(ViewIds.settings_modules_button);
        assertEquals(context.getString(R.string.modules), title());
        RecyclerView list = controller.get().findViewById(ViewIds.settings_modules_recycler);
        // Four modules, all laid out as rows.
        assertEquals(4, list.getChildCount());
        // Back from another app, the list keeps one divider and one drag helper.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 decorations: the divider and the drag helper, since an ItemTouchHelper is itself an
        // item decoration.
        assertEquals(2, list.getItemDecorationCount());

        // Switch the notes module off with its check box, then drag the clock up by its handle.
        View clockRow = null;
        // Unchecks the notes row and remembers the clock row, whatever their current order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(ViewIds.settings_components_text)).getText().toString();
            if (title.equals(NewItemType.NOTE.getTitle(context))) {
                ((CheckBox) row.findViewById(ViewIds.settings_components_check_box)).performClick();
            }
            if (title.equals(NewItemType.CLOCK.getTitle(context))) clockRow = row;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View handle = clockRow.findViewById(ViewIds.settings_components_drag);
        // x and y are the handle's centre in list coordinates; top moves the finger so the dragged
        // row's top would sit one pixel above the list, e.g. a row at 300 with the handle centre
        // at 330 gives top 29, putting the row at -1.
        float x = clockRow.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = clockRow.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float top = y - clockRow.getTop() - 1;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The row moves one place per layout pass while the finger stays above the first row
        // (laid out by hand: the helper's edge scrolling would keep the looper busy).
        for (int frame = 0; frame < 4; frame++) {
            touch(list, MotionEvent.ACTION_MOVE, x, top);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        touch(list, MotionEvent.ACTION_UP, x, top);
        shadowOf(Looper.getMainLooper()).idle();

        // Back closes the page, a second back returns to the main screen.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back removes the page fragment and the toolbar shows the settings title again.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("settings_fragment"));
        assertEquals(context.getString(R.string.title_activity_settings), title());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Finishing settings starts MainActivity, and that intent is used to build it.
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        // Three tabs with notes switched off, clock first, and no tab is the notes module.
        assertEquals(3, tabs.getTabCount());
        assertEquals(NewItemType.CLOCK, activity.getPresenter().getModule(0).getModuleType());
        for (int i = 0; i < 3; i++) {
            assertFalse(activity.getPresenter().getModule(i).getModuleType() == NewItemType.NOTE);
        }
    }

    @Test
    public void colourAndDarkModeAreStoredAndApplied() {
        openPage(ViewIds.settings_colors_button);
        controller.get().findViewById(ViewIds.settings_primary_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by the fragment tag "tag", and its AlertDialog holds the preset
        // panels and the confirm button.
        ColorPickerDialog picker = (ColorPickerDialog) controller.get().getSupportFragmentManager().findFragmentByTag("tag");
        AlertDialog dialog = (AlertDialog) picker.getDialog();

        // Pick a preset and confirm it; the picker hands the colour to the activity.
        int color = context.getResources().getColor(R.color.color3);
        // Clicking the preset panel of that colour selects it; the positive button then confirms
        // it.
        findPanel(dialog.getWindow().getDecorView(), color).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour is stored before the rebuilt screen is checked.
        assertEquals(color, prefs.getPrimaryColor(context));
        // The rebuilt screen stays on the colours page, with its title and without the picker.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals(context.getString(R.string.colors), title());
        // The screen is built anew in the theme of that colour.
        TypedValue primary = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The theme's colorPrimary must resolve to the chosen colour, and the page's swatch is
        // painted with it.
        assertEquals(color, primary.data);
        View swatch = controller.get().findViewById(ViewIds.settings_primary_color);
        assertEquals(color, ((ColorDrawable) swatch.getBackground()).getColor());

        controller.get().findViewById(ViewIds.settings_enable_dark_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmState.ENABLED, prefs.getDarkMode(context));
        // Enabling dark mode is stored as ENABLED and switches the activity to the dark theme and
        // its text colour.
        assertTrue(controller.get().isDarkTheme());
        assertEquals(context.getResources().getColor(R.color.dark_text_color), controller.get().getTextColor());
        TextView description = controller.get().findViewById(ViewIds.settings_dark_mode_description);
        assertEquals(context.getString(R.string.dark_mode_enabled_desc), description.getText().toString());
    }

    @Test
    public void widgetSettingsAreStored() {
        openPage(ViewIds.settings_widgets_button);
        CustomSeekBar fontSize = controller.get().findViewById(ViewIds.widget_font_size);
        // Max 4 means five sizes, so progress 4 selects the last FontSize and the last label.
        assertEquals(4, fontSize.getMax());
        fontSize.setProgress(4);
        // Read right after setProgress, so the size is stored as the bar moves, without a confirm
        // step.
        assertEquals(FontSize.values()[4], prefs.getWidgetFontSize(context));
        TextView label = controller.get().findViewById(ViewIds.widget_font_size_text);
        assertEquals(context.getResources().getStringArray(R.array.widget_font_size_name)[4], label.getText().toString());

        // Calls the picker callback directly; with id 5 the colour, alpha byte included, must land
        // in the widget background preference.
        controller.get().onColorSelected(5, 0x80112233);
        assertEquals(0x80112233, prefs.getWidgetBackground(context));
    }

    @Test
    public void leavingReschedulesAlarms() {
        Alarm alarm = new Alarm();
        alarm.save();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The saved alarm has no alarm clock set yet, so any found after leaving comes from the
        // screen.
        assertNull(manager.getNextAlarmClock());

        // Pausing and stopping the screen reschedules alarms, which then sets the next alarm
        // clock.
        controller.pause().stop();
        assertNotNull(manager.getNextAlarmClock());
    }

    @Test
    public void emailButtonSendsThroughAChooser() {
        controller.get().findViewById(ViewIds.settings_email_button).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
