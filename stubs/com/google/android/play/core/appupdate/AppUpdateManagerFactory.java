package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

/**
 * Stand-in for Play Core's AppUpdateManagerFactory (com.google.android.play:core 1.x). There is no
 * store here: create() gives a FakeAppUpdateManager that reports no update, unless a test has
 * called setTestManager with its own manager (e.g. a FakeAppUpdateManager after
 * setUpdateAvailable). A test that sets one should clear it again with setTestManager(null).
 */
public final class AppUpdateManagerFactory {
    private static AppUpdateManager testManager;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        AppUpdateManager manager = testManager;
        return manager != null ? manager : new FakeAppUpdateManager(context);
    }

    /** Test hook, not in Play Core: the manager create() returns; null restores the default. */
    public static void setTestManager(AppUpdateManager manager) {
        testManager = manager;
    }
}
