package com.google.android.play.core.appupdate.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

/**
 * Stand-in for Play Core's FakeAppUpdateManager (com.google.android.play:core 1.x testing): the
 * app store's stand-in. It reports no update until setUpdateAvailable is called;
 * startUpdateFlowForResult only records that the immediate flow (type 1) would now be on screen
 * when an update is available.
 */
public class FakeAppUpdateManager implements AppUpdateManager {
    private static final int IMMEDIATE = 1;

    private int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private boolean immediateFlowVisible;

    public FakeAppUpdateManager(Context context) {
    }

    /**
     * The version code is ignored here, while Play Core's fake reports it through
     * availableVersionCode.
     */
    public void setUpdateAvailable(int availableVersionCode) {
        updateAvailability = UpdateAvailability.UPDATE_AVAILABLE;
    }

    public void setUpdateNotAvailable() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isImmediateFlowVisible() {
        return immediateFlowVisible;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(updateAvailability));
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                            Activity activity, int requestCode) {
        if (appUpdateInfo == null
                || appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return false;
        }
        // A flexible update type sets nothing here, while Play Core's fake shows its confirmation
        // dialog.
        if (appUpdateType == IMMEDIATE) {
            immediateFlowVisible = true;
        }
        return true;
    }
}
