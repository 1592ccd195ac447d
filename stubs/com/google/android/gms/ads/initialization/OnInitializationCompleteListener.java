package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads initialization callback (play-services-ads). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
