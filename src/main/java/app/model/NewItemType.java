/*
 * Lists the item kinds the app can show in its main sections. Each kind pairs the list fragment
 * that displays it with the activity that creates a new item, a title string and an icon drawable.
 * AlarmListFragment uses ALARM_CLOCK's activity class to start the add-alarm screen from the
 * floating action button.
 */
package app.model;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.alarm.ui.AlarmListFragment;
import app.alarm.ui.NoteListFragment;
import app.alarm.ui.ReminderListFragment;
import app.clock.ClockFragment;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AddAlarmActivity;
import pl.tallatra.dailyassistant.activity.AddNoteActivity;
import pl.tallatra.dailyassistant.activity.AddReminderActivity;

public enum NewItemType {
     ALARM_CLOCK(AlarmListFragment.class, AddAlarmActivity.class, R.string.alarm_clock, R.drawable.alarm_clock),
     REMINDER(ReminderListFragment.class, AddReminderActivity.class, R.string.reminder, R.drawable.reminder),
     NOTE(NoteListFragment.class, AddNoteActivity.class, R.string.note, R.drawable.note),
     /**
      * CLOCK has no creation activity, so its activity class is null.
      */
     CLOCK(ClockFragment.class, null,  R.string.timer, R.drawable.timer);

    private final Class<? extends Fragment> fragmentClass;
    private final Class<? extends Activity> activityClass;
    private final int titleRes;
    private final int iconRes;

    NewItemType(Class<? extends Fragment> fragmentClass, Class<? extends Activity> activityClass,
                int titleRes, int iconRes) {
        this.fragmentClass = fragmentClass;
        this.activityClass = activityClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public final Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }


    /**
     * Returns null for CLOCK, so callers must check before building an Intent from it.
     */
    public final Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * Resolves the title string through the given context's resources.
     */
    public final String getTitle(Context context) {
        return context.getResources().getString(titleRes);
    }
    public final int getIconRes(){
        return iconRes;
    }
}
