/*
 * Exposes one shared comparator, INSTANCE, that sorts week-day numbers so that a week runs Monday
 * first and ends on Sunday.
 */
package pl.tallatra.dailyassistant.database;

import java.util.Comparator;

// Orders week days ascending, with day 1 (Sunday) placed last.
final class DaysComparator implements Comparator<Integer> {
    public static final DaysComparator INSTANCE;

    @Override
    public final int compare(final Integer d1, final Integer d2) {
        // Never returns 0, so equal days count as greater; compare(3, 1) gives -1 because d2 is
        // Sunday, while compare(1, 3) gives 1.
        return ((d1 != null && d1.intValue() == 1) || (Integer.compare(d1, d2) >= 0 && d2.intValue() != 1)) ? 1 : -1;
    }

    static {
        final DaysComparator comparator = new DaysComparator();
        INSTANCE = comparator;
    }
}
