package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads initialization status (play-services-ads); the app reads nothing from it. */
public interface InitializationStatus {
}
