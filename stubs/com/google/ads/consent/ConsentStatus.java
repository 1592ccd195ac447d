package com.google.ads.consent;

/** Stand-in for the consent SDK's status (com.google.android.ads.consent:consent-library 1.0.8). */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
