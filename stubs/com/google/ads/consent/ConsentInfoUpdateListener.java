package com.google.ads.consent;

/** Stand-in for the consent SDK's update callback (consent-library 1.0.8). */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
