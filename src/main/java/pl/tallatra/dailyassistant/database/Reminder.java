/*
 * Holds one reminder as a Sugar ORM record: its dates, repeat mode, interval, selected days and
 * text. The `@Ignore` fields are not stored and memoize the next occurrence.
 * getNearestDateWithoutCache works out that occurrence by starting at startDate and stepping
 * forward by the repeat mode, using the day numbers that getSelectedDaysList parses from
 * selectedDays. getNearestDate and getNearestDateForNotification read that result through
 * getNearestDateWithCache. Callers that change dates or days must reset nearestDateCached to
 * false, or the old result stays in use.
 */
package pl.tallatra.dailyassistant.database;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import app.model.RepeatMode;

@Keep
public final class Reminder extends SugarRecord {

    /**
     * Last computed next occurrence; it is meaningful only while nearestDateCached is true.
     */
    @Ignore
    private Date nearestDateCache;

    /**
     * Separates "not computed yet" from "computed and found nothing", so a null result is not
     * recomputed on every call.
     */
    @Ignore
    private boolean nearestDateCached;

    private Date startDate;

    private Date additionalReminderDate;

    private Date endDate;

    private Date scheduledReminderDate;

    /**
     * Comma-separated day numbers, with spaces allowed. They are Calendar DAY_OF_WEEK values for
     * WEEK_DAYS and days of the month for MONTH_DAYS.
     */
    private String selectedDays = "";

    /**
     * Number of weeks, months or days to step each round, depending on type.
     */
    private int interval = 1;

    private RepeatMode type = RepeatMode.ONCE;

    private String text = "";

    @Nullable
    public final Date getStartDate() {
        return startDate;
    }

    public final void setStartDate(@Nullable final Date startDate) {
        this.startDate = startDate;
    }

    @Nullable
    public final Date getAdditionalReminderDate() {
        return additionalReminderDate;
    }

    public final void setAdditionalReminderDate(@Nullable final Date additionalReminderDate) {
        this.additionalReminderDate = additionalReminderDate;
    }

    @Nullable
    public final Date getEndDate() {
        return endDate;
    }

    public final void setEndDate(@Nullable final Date endDate) {
        this.endDate = endDate;
    }

    @Nullable
    public final Date getScheduledReminderDate() {
        return scheduledReminderDate;
    }

    public final void setScheduledReminderDate(@Nullable final Date scheduledReminderDate) {
        this.scheduledReminderDate = scheduledReminderDate;
    }

    @NonNull
    public final String getSelectedDays() {
        return selectedDays;
    }

    public final void setSelectedDays(@NonNull final String selectedDays) {
        this.selectedDays = selectedDays;
    }

    public final int getInterval() {
        return interval;
    }

    public final void setInterval(final int interval) {
        this.interval = interval;
    }

    @NonNull
    public final RepeatMode getType() {
        return type;
    }

    public final void setType(@NonNull final RepeatMode type) {
        this.type = type;
    }

    @NonNull
    public final String getText() {
        return text;
    }

    public final void setText(@NonNull final String text) {
        this.text = text;
    }

    @Nullable
    public final Date getNearestDate() {
        // The second call is a cache hit, so the search runs at most once.
        if (getNearestDateWithCache() != null) {
            return getNearestDateWithCache();
        } else {
            if (additionalReminderDate != null) {
                return additionalReminderDate;
            } else {
                return null;
            }
        }
    }

    @Nullable
    private final Date getNearestDateWithCache() {
        // The flag is set before computing, so a null result is cached too;
        // setNearestDateCached(false) forces a fresh search.
        if (!nearestDateCached) {
            nearestDateCached = true;
            nearestDateCache = getNearestDateWithoutCache();
        }
        return nearestDateCache;
    }

    @Nullable
    public final Date getNearestDateForNotification() {
        final Date nearestReminderDate = getNearestDateWithCache();
        // Picks the earlier of the two dates. With an additional date on the 3rd and a next
        // occurrence on the 5th, the 3rd wins; if either is null, the other is returned.
        return (additionalReminderDate != null && (nearestReminderDate == null || additionalReminderDate.before(nearestReminderDate))) ? additionalReminderDate : nearestReminderDate;
    }

    @Nullable
    public final Date getNearestDateCache() {
        return nearestDateCache;
    }

    public final void setNearestDateCache(@Nullable final Date value) {
        nearestDateCache = value;
    }

    public final boolean getNearestDateCached() {
        return nearestDateCached;
    }

    public final void setNearestDateCached(final boolean value) {
        nearestDateCached = value;
    }

    // Steps forward from the start date by the repeat interval until a date after now is found.
    @Nullable
    private final Date getNearestDateWithoutCache() {
        int i;

        // Null stands for "no future occurrence" and is the fallback result of every branch.
        final Date alreadyNotified = null;
        final Calendar calendar = Calendar.getInstance();
        final Date nowTime = new Date();
        // Repeating modes walk the calendar from startDate; ONCE compares startDate directly, so
        // it is not set here.
        if (type != RepeatMode.ONCE) calendar.setTime(startDate);
        switch (type) {
            case ONCE:
                // A one-off reminder counts only while its start is still ahead of now.
                return (startDate != null && startDate.after(nowTime)) ? startDate : alreadyNotified;
            case WEEK_DAYS: {
                final List<Integer> days = getSelectedDaysList();
                // Weeks run Monday to Sunday, as the sorted days do, in every locale.
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                // The search is capped at 512 rounds and falls through to null if no day is found.
                for (i = 1; i <= 512; i++) {
                    for (final int day : days) {
                        // Moves within the current Monday-to-Sunday week, so the date can fall
                        // before startDate; each candidate is checked only against now.
                        calendar.set(Calendar.DAY_OF_WEEK, day);
                        if (calendar.getTime().after(nowTime)) {
                            return calendar.getTime();
                        }
                    }
                    // Jumps interval weeks ahead, e.g. 14 days for an interval of 2.
                    calendar.add(Calendar.WEEK_OF_MONTH, interval);
                }
                break;
            }
            case MONTH_DAYS: {
                final List<Integer> days = getSelectedDaysList();
                for (i = 1; i <= 128; i++) {
                    for (final int day : days) {
                        // Skips days that the month lacks, e.g. day 31 in April.
                        if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) >= day) {
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            if (calendar.getTime().after(nowTime)) {
                                return calendar.getTime();
                            }
                        }
                    }
                    calendar.add(Calendar.MONTH, interval);
                }
                break;
            }
            case EVERYDAY:
                // Adds interval days per step, up to 4096 steps.
                for (i = 1; i <= 4096; i++) {
                    if (calendar.getTime().after(nowTime)) {
                        return calendar.getTime();
                    }
                    calendar.add(Calendar.DAY_OF_WEEK, interval);
                }
                break;
        }
        return alreadyNotified;
    }

    @NonNull
    public final List<Integer> getSelectedDaysList() {
        // An empty string gives an empty list, so the day-based modes find no date and return
        // null.
        if (selectedDays.length() == 0) {
            return CollectionsKt.emptyList();
        } else {
            // Spaces are removed first, so "1, 3" parses like "1,3"; an empty part, such as from a
            // trailing comma, makes parseInt throw NumberFormatException.
            String strippedDays = StringsKt.replace(selectedDays, " ", "", false);
            if (type == RepeatMode.WEEK_DAYS) {
                List<String> parts = StringsKt.split(strippedDays, new String[]{","}, false, 0);
                Collection<Integer> days = new ArrayList<>(
                        CollectionsKt.collectionSizeOrDefault(parts, 10));

                for (String part : parts) {
                    days.add(Integer.parseInt(part));
                }

                // Sunday goes last, e.g. "1,3,2" gives [2, 3, 1]; month days are sorted below.
                return CollectionsKt.sortedWith(days, DaysComparator.INSTANCE);
            } else {
                List<String> parts = StringsKt.split(strippedDays, new String[]{","}, false, 0);
                Collection<Integer> days = new ArrayList<>(
                        CollectionsKt.collectionSizeOrDefault(parts, 10));

                for (String part : parts) {
                    days.add(Integer.parseInt(part));
                }

                // Month days sort in plain ascending order, e.g. "15,1" gives [1, 15].
                return CollectionsKt.sorted(days);
            }
        }
    }
}
