/*
 * Keeps the stored list of app modules complete and ordered. getModules loads every persisted
 * module, sorts it by order number, and merges in any of the four default module types that are
 * missing. The merged list is then written back by replacing every stored row. getEnabledModules
 * filters that result, and the two isXEnabled checks scan the filtered list for one module type,
 * so each call reloads from storage and may trigger a merge and save.
 */
package app.alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.orm.SugarRecord;
import pl.tallatra.dailyassistant.database.AppModule;
import app.model.NewItemType;

public final class ModuleRepository
{
    /**
     * Keeps the existing modules in their current order and appends each default whose type is not
     * among the existing modules. Each appended module gets the highest order seen so far plus
     * one. Example: existing ALARM_CLOCK=100 and NOTE=101 make REMINDER 102, then CLOCK 103. The
     * merged list is persisted before it is returned.
     */
    private List<AppModule> mergeModules(List<AppModule> existingModules, List<AppModule> newModules)
    {
        List<AppModule> mergedModules = new ArrayList<>();
        mergedModules.addAll(existingModules);

        for (AppModule newModule : newModules)
        {
            List<NewItemType> existingTypes = new ArrayList<>();

            for (AppModule existingModule : existingModules)
            {
                existingTypes.add(existingModule.getModuleType());
            }

            // The type list holds only the existing modules, so a default type not yet stored is
            // added exactly once.
            if (!existingTypes.contains(newModule.getModuleType()))
            {
                //If was added new module
                List<Integer> orderNumbers = new ArrayList<>();

                for (AppModule module : mergedModules)
                {
                    orderNumbers.add(module.getModuleOrder());
                }

                // Highest order so far, null when there are no modules yet
                Integer maxOrder = null;
                for (Integer order : orderNumbers)
                {
                    if (maxOrder == null || maxOrder < order)
                    {
                        maxOrder = order;
                    }
                }
                // An empty store starts numbering at 100, so a fresh install gets 100 to 103 in
                // default order.
                if (maxOrder != null)
                {
                    newModule.setModuleOrder(maxOrder + 1);
                }
                else
                {
                    newModule.setModuleOrder(100);
                }

                mergedModules.add(newModule);
            }
        }

        // Persisting here means later loads see the added modules with their assigned order
        // numbers.
        saveModules(mergedModules);
        return mergedModules;
    }

    /**
     * Returns a new list, sorted by module order, on every call.
     */
    public ArrayList<AppModule> getModules()
    {
        final ArrayList<AppModule> modules = new ArrayList<>();

        final List<AppModule> savedModules = SugarRecord.listAll(AppModule.class);
        List<AppModule> sortedModules = new ArrayList<>(savedModules);
        Collections.sort(sortedModules, ModuleOrderComparator.INSTANCE);

        final ArrayList<AppModule> defaultModules = createDefaultModules();

        // The merge runs only when the stored count differs from the default count. With no stored
        // rows this is 0 versus 4.
        if (sortedModules.size() != defaultModules.size())
        {
            sortedModules = mergeModules(sortedModules, defaultModules);
        }

        modules.addAll(sortedModules);

        return modules;
    }

    /**
     * Only the module type is set here; the order number is assigned during the merge.
     */
    private ArrayList<AppModule> createDefaultModules()
    {
        AppModule alarmClock = new AppModule();
        alarmClock.setModuleType(NewItemType.ALARM_CLOCK);
        AppModule reminder = new AppModule();
        reminder.setModuleType(NewItemType.REMINDER);
        AppModule note = new AppModule();
        note.setModuleType(NewItemType.NOTE);
        AppModule clock = new AppModule();
        clock.setModuleType(NewItemType.CLOCK);

        return new ArrayList<>(Arrays.asList(
                alarmClock,
                reminder,
                note,
                clock
        ));
    }

    /**
     * Deletes every stored module and then saves the given list in one transaction, so the list
     * fully replaces the stored set.
     */
    public void saveModules(final List<AppModule> componentsList) {
        SugarRecord.deleteAll(AppModule.class);
        SugarRecord.saveInTx(componentsList);
    }

    /**
     * Goes through getModules, so it can also merge and save missing defaults.
     */
    public final List<AppModule> getEnabledModules() {
        List<AppModule> enabledModules = new ArrayList<>();
        Iterator<AppModule> iterator = getModules().iterator();

        while (iterator.hasNext()) {
            AppModule module = iterator.next();
            if (module.getEnabled()) {
                enabledModules.add(module);
            }
        }

        return enabledModules;
    }

    /**
     * Stops at the first enabled ALARM_CLOCK module, and returns false when none exists or the
     * list is empty.
     */
    public final boolean isAlarmClockEnabled() {
        Iterator<AppModule> iterator = getEnabledModules().iterator();

        AppModule match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            AppModule module = iterator.next();
            if (module.getModuleType() == NewItemType.ALARM_CLOCK && module.getEnabled()) {
                match = module;
                break;
            }
        } while (true);

        return match != null;
    }

    /**
     * Same scan as the alarm clock check, but for the REMINDER type; modules of any other type are
     * skipped.
     */
    public final boolean isReminderEnabled() {
        Iterator<AppModule> iterator = getEnabledModules().iterator();

        AppModule match;
        while (true) {
            if (iterator.hasNext()) {
                AppModule module = iterator.next();
                if (module.getModuleType() != NewItemType.REMINDER || !module.getEnabled()) {
                    continue;
                }

                match = module;
                break;
            }

            match = null;
            break;
        }

        return match != null;
    }
}
