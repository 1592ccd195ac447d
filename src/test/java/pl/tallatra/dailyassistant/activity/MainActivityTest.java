/*
 * Starts MainActivity and checks what its start-up builds from stored state. This covers tabs and
 * pages from the saved module list, the fab and drawer starting other screens, and the battery
 * warning tied to stored alarms. It also covers the toolbar color under automatic night mode.
 * Module settings and alarms are saved before the activity is built so that its start-up sees
 * them.
 */
package pl.tallatra.dailyassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.alarm.AppPreferences;
import app.alarm.ModuleRepository;
import app.alarm.ThemeColors;
import app.clock.ClockFragment;
import app.model.NewItemType;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.changelog.ChangelogActivity;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.database.AppModule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsOneTabAndPagePerEnabledModuleInOrder() {
        // An install time is already recorded when the test starts.
        assertTrue(new AppPreferences().getInstallTime(RuntimeEnvironment.getApplication()) > 0);
        ModuleRepository repository = new ModuleRepository();
        List<AppModule> modules = repository.getModules();
        for (AppModule module : modules) {
            // Disabling the note module is expected to leave three pages, and order 1 puts the
            // clock on the first page ahead of the alarm clock.
            if (module.getModuleType() == NewItemType.NOTE) module.setEnabled(false);
            if (module.getModuleType() == NewItemType.CLOCK) module.setModuleOrder(1);
        }
        // Saved before setupActivity so the new activity starts from these settings.
        repository.saveModules(modules);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.getPresenter().getCachedFragment(0) instanceof ClockFragment);
        assertEquals(NewItemType.ALARM_CLOCK, activity.getPresenter().getModule(1).getModuleType());
    }

    @Test
    public void fabOpensThePageEditorAlsoAfterRecreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate replaces the activity, so the fab is looked up on the new instance returned by
        // controller.get().
        controller.recreate();
        controller.get().findViewById(ViewIds.fab).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AddAlarmActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void drawerEntryOpensItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView navigation = activity.findViewById(ViewIds.nav_view);
        // Runs the drawer item's action directly, as a tap on that entry would.
        navigation.getMenu().performIdentifierAction(ViewIds.nav_changelog, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangelogActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void batteryWarningShowsOnceWhenAnAlarmExists() {
        Robolectric.setupActivity(MainActivity.class);
        // No alarm is stored yet, so no warning appears.
        assertNull(ShadowDialog.getLatestDialog());

        new Alarm().save();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the warning and clearing the shadow's dialog record lets the third start be
        // checked on its own.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.reset();

        Robolectric.setupActivity(MainActivity.class);
        // The warning is not shown again, although the alarm still exists.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoDarkModeFollowsTheNightModeOnTheFirstScreenBuiltAfterIt() throws InterruptedException {
        // Clears cached theme answers so the first start reads the night qualifier afresh.
        ThemeColors.INSTANCE.clearCache(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.setQualifiers("+night");
        Robolectric.setupActivity(MainActivity.class);
        Thread.sleep(1100); // the theme cache keeps its answer for one second of wall-clock time
        RuntimeEnvironment.setQualifiers("+notnight");
        MainActivity day = Robolectric.setupActivity(MainActivity.class);
        ColorDrawable toolbar = (ColorDrawable) day.findViewById(ViewIds.toolbar).getBackground();
        // The day screen's toolbar must use the day primary color, which shows that the cached
        // night answer was not reused.
        assertEquals(day.getResources().getColor(R.color.defaultPrimaryColor), toolbar.getColor());
    }
}
