/*
 * Drives the changelog screen under Robolectric and checks its version list and its update banner.
 * The first test lays the list out by hand so every row gets a view holder, then reads each row's
 * texts. The second installs a FakeAppUpdateManager through AppUpdateManagerFactory before the
 * activity is created, so the screen's update check sees an update; it then clicks update and
 * hands a flow result back. The test manager is static state on the factory, so restoreStore
 * resets it after every test.
 */
package pl.tallatra.dailyassistant.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;

@RunWith(RobolectricTestRunner.class)
public class ChangelogActivityTest {

    @After
    public void restoreStore() {
        // Removes the fake store the update test installs, so a later test's activity does not
        // find an update left behind by it.
        AppUpdateManagerFactory.setTestManager(null);
    }

    /**
     * A view counts as shown only when it is exactly VISIBLE; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheVersionsInOrderAndShowsUpToDate() {
        ChangelogActivity activity = Robolectric.setupActivity(ChangelogActivity.class);
        // Runs the main-looper work the activity posted while it was created, such as the update
        // check, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(ViewIds.changelog_list_recycler);
        // Measuring and laying out by hand in a frame 20000 pixels tall leaves room for all 16
        // rows, so findViewHolderForAdapterPosition finds a holder for every position, not just
        // the visible ones.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        // 16 items: the coming-soon row at position 0 plus the 15 listed versions.
        assertEquals(16, list.getAdapter().getItemCount());
        String[] versions = {"1.2.0", "1.1.7", "1.1.6", "1.1.5", "1.1.4", "1.1.3", "1.1.2", "1.0.9",
                "1.0.8", "1.0.7", "1.0.5", "1.0.4", "1.0.3", "1.0.1", "1.0.0"};
        TextView first = list.getChildAt(0).findViewById(ViewIds.changelog_version);
        assertEquals(activity.getString(R.string.coming_soon), first.getText().toString());
        for (int i = 0; i < versions.length; i++) {
            // Offset by one because position 0 is the coming-soon row: versions[0] is at position
            // 1 and versions[14] at position 15.
            View row = list.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(versions[i], ((TextView) row.findViewById(ViewIds.changelog_version)).getText().toString());
        }
        // Position 15 holds the last version, 1.0.0, so its description is compared with that
        // version's string.
        View last = list.findViewHolderForAdapterPosition(15).itemView;
        assertEquals(activity.getString(R.string.changelog_1_0_0),
                ((TextView) last.findViewById(ViewIds.changelog_description)).getText().toString());

        assertTrue(shown(activity, ViewIds.changelog_version_up_to_date));
        assertFalse(shown(activity, ViewIds.changelog_new_version_available));
        assertFalse(shown(activity, ViewIds.changelog_progress_bar));
    }

    @Test
    public void updateButtonStartsTheFlowAndComingBackChecksAgain() {
        FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // The fake store reports an update with version code 200; it has to be installed before
        // setupActivity, because the screen checks while it is created.
        store.setUpdateAvailable(200);
        AppUpdateManagerFactory.setTestManager(store);
        ChangelogActivity activity = Robolectric.setupActivity(ChangelogActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, ViewIds.changelog_new_version_available));
        assertFalse(shown(activity, ViewIds.changelog_version_up_to_date));

        // The click has to start the immediate flow in the fake store and show the progress bar
        // while the flow runs.
        activity.findViewById(ViewIds.changelog_update_button).performClick();
        assertTrue(store.isImmediateFlowVisible());
        assertTrue(shown(activity, ViewIds.changelog_progress_bar));

        // The update went through: the store has nothing newer when the flow hands back.
        store.setUpdateNotAvailable();
        // Hands the activity the flow's result with request code 1 and RESULT_OK; the idle after
        // it lets the repeated check finish, which now finds nothing newer and shows the
        // up-to-date label.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, ViewIds.changelog_version_up_to_date));
    }
}
