/*
 * Holds the changelog list and the in-app update state for the changelog screen as LiveData.
 * loadChangelogData fills the list from a fixed array of string resources. It then starts an
 * update check through the Play Core AppUpdateManager, whose asynchronous result sets the state to
 * AVAILABLE or UP_TO_DATE. startUpdate proceeds only after a successful check has stored an
 * AppUpdateInfo. It then switches the state to UPDATING and launches the update flow with request
 * code 1 for the activity to catch.
 */
package pl.tallatra.dailyassistant.changelog;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import kotlin.collections.CollectionsKt;

import java.util.List;

import pl.tallatra.dailyassistant.R;

public final class ChangelogViewModel extends ViewModel {

    /**
     * Set only by a successful check. While it is null, startUpdate does nothing.
     */
    private AppUpdateInfo appUpdateInfo;
    /**
     * Replaced by a newly created manager on each checkForUpdate call.
     */
    private AppUpdateManager appUpdateManager;
    private final MutableLiveData<List<ChangelogItem>> changelogItems = new MutableLiveData<>();
    private final MutableLiveData<UpdateState> updateState = new MutableLiveData<>();

    private final void loadChangelog(Context context) {
        // Entries are ordered by version, highest first, with the coming-soon entry at the top and
        // an empty date. The list is published in exactly this order.
        final ChangelogItem[] changelogList = new ChangelogItem[] {
            new ChangelogItem(context.getString(R.string.coming_soon), "", context.getString(R.string.changelog_coming_soon)),
            new ChangelogItem("1.2.0", "(12.09.2019)", context.getString(R.string.changelog_1_2_0)),
            new ChangelogItem("1.1.7", "(11.09.2019)", context.getString(R.string.changelog_1_1_7)),
            new ChangelogItem("1.1.6", "(05.09.2019)", context.getString(R.string.changelog_1_1_6)),
            new ChangelogItem("1.1.5", "(03.09.2019)", context.getString(R.string.changelog_1_1_5)),
            new ChangelogItem("1.1.4", "(17.08.2019)", context.getString(R.string.changelog_1_1_4)),
            new ChangelogItem("1.1.3", "(16.08.2019)", context.getString(R.string.changelog_1_1_3)),
            new ChangelogItem("1.1.2", "(06.08.2019)", context.getString(R.string.changelog_1_1_2)),
            new ChangelogItem("1.0.9", "(23.07.2019)", context.getString(R.string.changelog_1_0_9)),
            new ChangelogItem("1.0.8", "(09.07.2019)", context.getString(R.string.changelog_1_0_8)),
            new ChangelogItem("1.0.7", "(28.03.2019)", context.getString(R.string.changelog_1_0_7)),
            new ChangelogItem("1.0.5", "(13.05.2019)", context.getString(R.string.changelog_1_0_5)),
            new ChangelogItem("1.0.4", "(13.02.2019)", context.getString(R.string.changelog_1_0_4)),
            new ChangelogItem("1.0.3", "(31.12.2018)", context.getString(R.string.changelog_1_0_3)),
            new ChangelogItem("1.0.1", "(24.12.2018)", context.getString(R.string.changelog_1_0_1)),
            new ChangelogItem("1.0.0", "(23.12.2018)", context.getString(R.string.changelog_1_0_0))
        };
        // setValue must run on the main thread, which holds here because the activity calls this
        // from onCreate.
        changelogItems.setValue(CollectionsKt.listOf(changelogList));
    }

    public final void startUpdate(Activity activity) {
        AppUpdateInfo appUpdateInfo = this.appUpdateInfo;
        if (appUpdateInfo != null) {
            // The state becomes UPDATING before the manager is checked, so the progress indicator
            // shows as soon as the button is tapped.
            updateState.setValue(UpdateState.UPDATING);
            AppUpdateManager appUpdateManager = this.appUpdateManager;
            // The final argument is the request code checked in ChangelogActivity.onActivityResult.
            if (appUpdateManager != null) {
                try {
                    // Update type 1 is AppUpdateType.IMMEDIATE.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    // A failed intent send is rethrown unchecked, so it propagates up through the
                    // button's click handler.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public final void checkForUpdate(Context context) {
        // CHECKING is set first so the progress indicator shows while the asynchronous query runs.
        updateState.setValue(UpdateState.CHECKING);
        appUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask;
        appUpdateInfoTask = null;
        if (appUpdateManager != null) appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        if (appUpdateInfoTask != null) {
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public final void onSuccess(AppUpdateInfo it) {
                    // The info is kept for startUpdate. Only UPDATE_AVAILABLE maps to AVAILABLE,
                    // and every other availability value is shown as up to date.
                    appUpdateInfo = it;
                    // Availability code 2 is treated as a newer version being available.
                    getUpdateState().setValue(it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ? UpdateState.AVAILABLE : UpdateState.UP_TO_DATE);
                }
            });
        }
        if (appUpdateInfoTask != null) {
            appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    // A failed query is shown as up to date, and appUpdateInfo keeps whatever an
                    // earlier successful check stored.
                    getUpdateState().setValue(UpdateState.UP_TO_DATE);
                }
            });
        }
    }

    /**
     * The list is set synchronously before the asynchronous check starts, so items appear before
     * the update state settles.
     */
    public final void loadChangelogData(Context context) {
        loadChangelog(context);
        checkForUpdate(context);
    }

    public final MutableLiveData<List<ChangelogItem>> getChangelogItems() {
        return changelogItems;
    }

    public final MutableLiveData<UpdateState> getUpdateState() {
        return updateState;
    }

    /**
     * CHECKING and UPDATING share the activity's progress indicator, while the other two values
     * each have their own panel.
     */
    public enum UpdateState {
        CHECKING,
        UPDATING,
        UP_TO_DATE,
        AVAILABLE
    }
}
