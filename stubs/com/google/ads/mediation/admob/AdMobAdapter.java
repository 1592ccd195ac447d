package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter class (play-services-ads). The app only uses the class
 * as the key of its network extras in AdRequest.Builder.addNetworkExtrasBundle.
 */
public final class AdMobAdapter {
}
