/*
 * Orders app modules by ascending module order number, for sorting modules read from storage.
 */
package app.alarm;

import java.util.Comparator;

import pl.tallatra.dailyassistant.database.AppModule;

final class ModuleOrderComparator
        implements Comparator<AppModule> {
    /**
     * One shared comparator; it holds no state, so every sort can reuse it.
     */
    public static final ModuleOrderComparator INSTANCE = new ModuleOrderComparator();

    @Override
    public final int compare(AppModule first, AppModule second) {

        return Integer.compare(first.getModuleOrder(), second.getModuleOrder());
    }
}
