package app.alarm;

import java.util.Comparator;

import pl.tallatra.dailyassistant.database.AppModule;

/**
 * Sorts modules by ascending order number. Integer.compare avoids the overflow a subtraction could
 * cause.
 */
final class ModuleOrderComparator<T>
        implements Comparator<AppModule> {
    public static final ModuleOrderComparator<?> INSTANCE = new ModuleOrderComparator<>();

    @Override
    public final int compare(AppModule it1, AppModule it2) {

        return Integer.compare(it1.getModuleOrder(), it2.getModuleOrder());
    }
}
