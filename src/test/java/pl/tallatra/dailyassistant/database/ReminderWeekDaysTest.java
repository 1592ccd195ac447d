/*
 * Checks under the US locale, whose week starts on Sunday, that a week-days reminder with Monday
 * and Sunday chosen gives whichever comes first, starting from one hour from now. The default
 * locale is captured when the test object is built and restored after the test, since it is
 * JVM-wide.
 */
package pl.tallatra.dailyassistant.database;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.model.RepeatMode;

@RunWith(RobolectricTestRunner.class)
public class ReminderWeekDaysTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void aChosenSundayIsTheNearestDayInALocaleWhoseWeekStartsOnSunday() {
        Locale.setDefault(Locale.US);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        Reminder reminder = new Reminder();
        reminder.setType(RepeatMode.WEEK_DAYS);
        reminder.setStartDate(start.getTime());
        reminder.setSelectedDays("2,1");

        // The first Monday or Sunday at the start time, whatever day today is.
        Calendar expected = (Calendar) start.clone();
        // Starts from the start date itself, which qualifies when today is Monday or Sunday
        // because the start is still an hour ahead; otherwise it steps a day at a time.
        while (expected.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
                && expected.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            expected.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date nearest = reminder.getNearestDate();
        assertEquals(expected.getTime(), nearest);
    }
}
