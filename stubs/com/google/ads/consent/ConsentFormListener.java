package com.google.ads.consent;

/** Stand-in for the consent SDK's form callback (consent-library 1.0.8); every method does nothing unless overridden. */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
