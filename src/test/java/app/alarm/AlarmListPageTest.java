/*
 * Tests the alarm list page of the main activity and holds helpers the other alarm tests share.
 * everyDay stores an alarm on all seven days, nextAlarmTime reads the trigger of the alarm the
 * shadow manager would fire next, and loadedList waits for the page's list to fill. The switch
 * test turns the earlier of two alarms off and on, checking the stored flag, the rescheduled
 * trigger and the toast each time.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.resources.ViewIds;
import app.util.TimeFormatter;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.database.Alarm;

/** The alarm list page of the main screen: its on/off switch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListPageTest {

    /**
     * The alarm is saved here already, so callers that change it afterwards must save again, as
     * AlarmGoingOffTest does.
     */
    static Alarm everyDay(String name, int hour, int minute) {
        Alarm alarm = new Alarm();
        alarm.setName(name);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setMonday(true);
        alarm.setTuesday(true);
        alarm.setWednesday(true);
        alarm.setThursday(true);
        alarm.setFriday(true);
        alarm.setSaturday(true);
        alarm.setSunday(true);
        alarm.save();
        return alarm;
    }

    /**
     * The switch test compares this with the earlier of two nearest dates, so it relies on the
     * peeked alarm being the soonest pending one.
     */
    static long nextAlarmTime(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).peekNextScheduledAlarm().triggerAtTime;
    }

    /** Lets the page's background load finish and lays the list out. */
    static RecyclerView loadedList(MainActivity activity, int rows) throws InterruptedException {
        RecyclerView list = null;
        // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round so the background load's results get delivered; it stops once the adapter holds
        // the expected row count.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(ViewIds.alarm_list_recycler);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows) break;
            Thread.sleep(10);
        }
        // Measuring and laying out at 1080 by 1920 gives the list its child rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void switchSavesTheAlarmReschedulesAndToastsTheNextTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Alarm early = everyDay("Early", 5, 30);
        Alarm late = everyDay("Late", 9, 15);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = loadedList(activity, 2);
        // Row 0 is expected to be Early at 5:30, ahead of Late at 9:15.
        SwitchCompat earlySwitch = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.alarm_row_switch);
        assertTrue(earlySwitch.isChecked());

        earlySwitch.performClick();
        assertFalse(SugarRecord.findById(Alarm.class, early.getId()).getEnabled());
        // With Early off, Late is the only enabled alarm, so it alone decides the next trigger.
        assertEquals(late.getNearestDate().getTime(), nextAlarmTime(context));

        earlySwitch.performClick();
        assertTrue(SugarRecord.findById(Alarm.class, early.getId()).getEnabled());
        // Back on, the earlier of the two nearest dates must be the trigger again.
        assertEquals(Math.min(early.getNearestDate().getTime(), late.getNearestDate().getTime()), nextAlarmTime(context));
        // The toast must match formatTime with false for Early's nearest date, tying the text to
        // the formatter rather than to a literal.
        assertEquals(new TimeFormatter().formatTime(context, early.getNearestDate(), false),
                ShadowToast.getTextOfLatestToast());
    }
}
