/*
 * Backs the main screen's module pager. The enabled modules are read once when the presenter is
 * built, and each pager position maps to one module by its list index. Fragments for positions are
 * built by reflection from the module's fragment class and cached by position. On attach it may
 * ask the view for permissions the first time there are alarms.
 */
package app.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.alarm.AlarmScheduler;
import app.alarm.AppPreferences;
import app.alarm.ModuleRepository;
import app.model.NewItemType;
import app.view.ActivityHost;
import app.view.MainView;
import net.grandcentrix.thirtyinch.TiPresenter;
import pl.tallatra.dailyassistant.database.AppModule;

public final class ModulesPresenter extends TiPresenter<MainView> {
    private final HashMap<Integer, Fragment> fragments = new HashMap<>();
    /**
     * Fixed at construction; with no setter, later changes to the enabled set are not seen by this
     * presenter.
     */
    private List<AppModule> modules = new ModuleRepository().getEnabledModules();

    public final List<AppModule> getModules() {
        return this.modules;
    }

    /** The prompt is shown once, and only when there are alarms. */
    private final boolean needsPermissionPrompt() {
        ActivityHost view = getView();
        boolean needsPrompt = false;
        if (view != null) {
            Activity activity = view.getActivity();
            // There is no prompt without an attached activity, or once the warning flag is set.
            if (activity != null && !new AppPreferences().isBatterySaverWarn(activity)) {
                needsPrompt = !new AlarmScheduler().listAlarms().isEmpty();
            }
        }
        return needsPrompt;
    }

    /**
     * Returns the index of the first module of the given type, or null when none matches; with
     * modules of types [X, Y], asking for Y gives 1.
     */
    public final Integer indexOfModule(NewItemType newItemType) {
        AppModule appModule;
        Iterator<AppModule> it = this.modules.iterator();
        while (true) {
            if (!it.hasNext()) {
                appModule = null;
                break;
            }
            appModule = it.next();
            if (appModule.getModuleType() == newItemType) {
                break;
            }
        }
        if (appModule != null) {
            return Integer.valueOf(this.modules.indexOf(appModule));
        }
        return null;
    }

    @Override
    protected void onAttachView(MainView mainView) {
        super.onAttachView(mainView);
        if (needsPermissionPrompt()) {
            // The flag is stored before asking, so later attaches skip the prompt even if the user
            // declines.
            new AppPreferences().setBatterySaverWarn(mainView.getActivity(), true);
            mainView.requestPermissions();
        }
    }

    public final AppModule getModule(int i) {
        // Positions outside the list throw IndexOutOfBoundsException.
        return this.modules.get(i);
    }

    /**
     * Fragments are cached by position; returns null until the pager has shown that position.
     */
    public final Fragment getCachedFragment(int i) {
        return this.fragments.get(Integer.valueOf(i));
    }

    /** The pager hands in each page it holds, also one that the FragmentManager restored. */
    public final void holdFragment(int i, Fragment fragment) {
        this.fragments.put(Integer.valueOf(i), fragment);
    }

    public final Fragment createFragment(int i) {
        try {
            // The module's fragment class needs a public no-argument constructor; the new fragment
            // replaces any cached one at that position.
            Fragment fragment = this.modules.get(i).getModuleType().getFragmentClass().newInstance();
            this.fragments.put(Integer.valueOf(i), fragment);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
