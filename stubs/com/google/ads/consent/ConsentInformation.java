package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's ConsentInformation (consent-library 1.0.8). It reaches no
 * network: the user is never in the EEA (nor of unknown location), so the app simply loads a
 * plain banner. The consent status is kept like the real SDK keeps it, in the app's
 * "mobileads_consent" preferences (UNKNOWN until set); an update reports it on the main looper.
 */
public class ConsentInformation {
    private static final String PREFERENCES_FILE = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new object on each call, unlike the library's single shared instance; the stored
     * status still carries over through preferences.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Ignores the publisher ids and never reports a failure, unlike the library, which queries
     * them over the network.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        ConsentStatus status = consentStatus == null ? ConsentStatus.UNKNOWN : consentStatus;
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }

    ConsentStatus getConsentStatus() {
        String stored = preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException unknownValue) {
            return ConsentStatus.UNKNOWN;
        }
    }
}
