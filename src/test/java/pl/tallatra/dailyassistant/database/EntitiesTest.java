/*
 * Checks the Sugar-backed Alarm and Reminder entities: one save and read-back round trip, then
 * getNearestDate for alarms and for each reminder repeat mode. Expected dates are built from the
 * current clock with fixed hours and zeroed smaller fields, so they change with today but always
 * keep the same distance from it. Reminders are built in memory by a helper and never saved.
 */
package pl.tallatra.dailyassistant.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import app.model.RepeatMode;

@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {

    /**
     * Minutes, seconds and milliseconds are zeroed so the result can equal a date the entity
     * computes at a whole hour.
     */
    private static Calendar daysFromNow(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void alarmIsSavedAndReadBackThroughSugar() {
        Alarm alarm = new Alarm();
        alarm.setName("Work");
        alarm.setHour(6);
        alarm.setMonday(true);
        alarm.save();

        // Read back by the id the save assigned.
        Alarm read = SugarRecord.findById(Alarm.class, alarm.getId());
        assertEquals("Work", read.getName());
        assertEquals(6, read.getHour());
        // Only Monday was enabled, so exactly one enabled day comes back.
        assertEquals(1, read.getEnabledDays().size());
    }

    @Test
    public void alarmRingsOnTheNearestEnabledWeekDay() {
        Alarm alarm = new Alarm();
        alarm.setHour(10);
        alarm.setMinute(0);
        Calendar nearer = daysFromNow(2, 10);
        Calendar later = daysFromNow(5, 10);
        // The later day is enabled first, so the result cannot depend on the order the days were
        // set.
        setDay(alarm, later.get(Calendar.DAY_OF_WEEK));
        setDay(alarm, nearer.get(Calendar.DAY_OF_WEEK));

        // Two days ahead at 10:00 comes before five days ahead on the only other enabled weekday.
        assertEquals(nearer.getTime(), alarm.getNearestDate());
    }

    private static void setDay(Alarm alarm, int calendarDay) {
        // Default catches Saturday, the only DAY_OF_WEEK value left after the six cases.
        switch (calendarDay) {
            case Calendar.SUNDAY: alarm.setSunday(true); break;
            case Calendar.MONDAY: alarm.setMonday(true); break;
            case Calendar.TUESDAY: alarm.setTuesday(true); break;
            case Calendar.WEDNESDAY: alarm.setWednesday(true); break;
            case Calendar.THURSDAY: alarm.setThursday(true); break;
            case Calendar.FRIDAY: alarm.setFriday(true); break;
            default: alarm.setSaturday(true);
        }
    }

    private static Reminder reminder(RepeatMode type, Date start, int interval, String days) {
        Reminder reminder = new Reminder();
        reminder.setType(type);
        reminder.setStartDate(start);
        reminder.setInterval(interval);
        reminder.setSelectedDays(days);
        return reminder;
    }

    @Test
    public void onceReminderGivesItsFutureStartAndNullWithoutOne() {
        Date start = daysFromNow(1, 9).getTime();
        assertEquals(start, reminder(RepeatMode.ONCE, start, 1, "").getNearestDate());
        // A once reminder without a start date has no nearest date.
        assertNull(reminder(RepeatMode.ONCE, null, 1, "").getNearestDate());
    }

    @Test
    public void everydayReminderStepsByItsInterval() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        // Start is three days ago plus one hour, interval 2: start plus 2 days is still one day in
        // the past, start plus 4 days is tomorrow plus one hour, the first future step.
        start.add(Calendar.DAY_OF_MONTH, -3);
        Calendar expected = (Calendar) start.clone();
        expected.add(Calendar.DAY_OF_MONTH, 4);

        assertEquals(expected.getTime(),
                reminder(RepeatMode.EVERYDAY, start.getTime(), 2, "").getNearestDate());
    }

    @Test
    public void weekDaysReminderTakesTheEarliestChosenDay() {
        Calendar start = daysFromNow(14, 10);
        // The start is moved to the Monday of the week two weeks ahead, so it is always in the
        // future.
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar tuesday = (Calendar) start.clone();
        tuesday.add(Calendar.DAY_OF_MONTH, 1);

        // The day after the Monday start is expected, the earlier of the two stored days though it
        // is listed second.
        assertEquals(tuesday.getTime(),
                reminder(RepeatMode.WEEK_DAYS, start.getTime(), 1, "5,3").getNearestDate());
    }

    @Test
    public void monthDaysReminderTakesTheNearestDayWhateverTheStoredOrder() {
        Calendar start = daysFromNow(0, 10);
        start.add(Calendar.MONTH, 1);
        // Starts on the 1st of next month at 10:00; the 5th is expected before the 17th, though
        // stored after it.
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar fifth = (Calendar) start.clone();
        fifth.set(Calendar.DAY_OF_MONTH, 5);

        assertEquals(fifth.getTime(),
                reminder(RepeatMode.MONTH_DAYS, start.getTime(), 1, "17,5").getNearestDate());
    }
}
