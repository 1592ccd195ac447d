package com.google.android.play.core.appupdate;

/** Stand-in for Play Core's AppUpdateInfo (com.google.android.play:core 1.x): the availability code. */
public class AppUpdateInfo {
    /**
     * Play Core's AppUpdateInfo also has availableVersionCode and isUpdateTypeAllowed.
     */
    private final int updateAvailability;

    /** Play Core builds these itself; here the store stand-in (FakeAppUpdateManager) does. */
    public AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    /** One of com.google.android.play.core.install.model.UpdateAvailability. */
    public int updateAvailability() {
        return updateAvailability;
    }
}
