package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the consent SDK's ConsentForm (consent-library 1.0.8). No web form exists: load()
 * reports the form as loaded, and show() reports it opened and then closed with the status already
 * stored (the user chose nothing, so nothing changes) and no ad-free preference. Callbacks run on
 * the main looper.
 */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * Opens without a prior load(); the library instead calls onConsentFormError when show() comes
     * before the form has loaded.
     */
    public void show() {
        final ConsentStatus status = ConsentInformation.getInstance(context).getConsentStatus();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormOpened();
                    listener.onConsentFormClosed(status, Boolean.FALSE);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy policy URL is ignored here; the library's form shows it as its policy link.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Only changes what a real form would offer; this one offers nothing. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        /** Only changes what a real form would offer; this one offers nothing. */
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
