package app.alarm;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.net.URL;

/**
 * AdConsentManager is a helper class for requesting consent from the user
 * to personalize ads and to show ads.
 */
class AdConsentManager(context: Context) {

    private val context: Context
    private val policyUrl: URL
    private var consentForm: ConsentForm? = null

    /**
     * Initializes ads.
     */
    fun initializeAds() {
        MobileAds.initialize(context, AdInitCallback.INSTANCE)
    }

    /**
     * Requests consent information for personalized ads, then either presents the
     * consent form or loads an ad into the given view.
     *
     * @param adView     the ad container.
     */
    fun requestConsent(adView: AdView) {

        // A view that is still loading an ad returns at once, so repeated calls never start a
        // second consent request or a second load.
        if (adView.isLoading) {
            return
        }

        val consentInformation = ConsentInformation.getInstance(context)
        // The consent status is fetched asynchronously, and the outcome arrives in one of the two
        // callbacks below.
        consentInformation.requestConsentInfoUpdate(arrayOf("pub-0000000000000000"), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {

                // The form is shown only while consent is still UNKNOWN and the request comes from
                // the EEA or an unknown location. Every other case loads an ad, personalized only
                // for PERSONALIZED.
                if (consentStatus == ConsentStatus.UNKNOWN && consentInformation.isRequestLocationInEeaOrUnknown) {
                    showConsentForm(adView, true)
                } else {
                    loadAd(adView, consentStatus == ConsentStatus.PERSONALIZED)
                }
            }

            // When the update fails, neither a form nor an ad is shown.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            }
        })
    }

    /**
     * Lets the user review consent without an ad view. With showAd false, closing the form only
     * records the new status.
     */
    fun showConsentFormWithoutAd() {
        showConsentForm(null, false)
    }

    /**
     * Loads an ad.
     */
    private fun loadAd(adView: AdView?, isPersonalized: Boolean) {

        // Request an ad. A means to support non-personalized ads is provided.
        val adRequestBuilder = AdRequest.Builder()
        if (!isPersonalized) {
            // Load a non-personalized ad.
            val extras = Bundle()
            // "npa" = "1" is the AdMob network extra that asks for a non-personalized ad.
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // Callers must pass a non-null view; null throws NullPointerException.
        adView!!.loadAd(adRequestBuilder.build())
    }

    /**
     * Presents a consent form to the user for ad personalization.
     */
    private fun showConsentForm(adView: AdView?, showAd: Boolean) {
        // The form is kept in a field because onConsentFormLoaded reads it back to show it.
        consentForm = ConsentForm.Builder(context, policyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        // Showing waits until loading has finished.
                        consentForm?.show()
                    }

                    override fun onConsentFormOpened() {
                    }

                    override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                        val consentInformation = ConsentInformation.getInstance(context)
                        // Records the chosen status with ConsentInformation, so later consent
                        // updates see it instead of UNKNOWN.
                        consentInformation.setConsentStatus(consentStatus)

                        // Consent form was closed.
                        val isPersonalized = consentStatus == ConsentStatus.PERSONALIZED

                        // An ad loads only on the requestConsent path, which passes a view and
                        // showAd true.
                        if (showAd && adView != null) {
                            loadAd(adView, isPersonalized)
                        }
                    }

                    override fun onConsentFormError(errorDescription: String?) {
                        // Consent form error.
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption().build()

        // Loading is asynchronous, and the form appears from onConsentFormLoaded.
        consentForm?.load()


    }

    init {
        this.context = context
        policyUrl = URL("https://policy.example/PrivacyPolicy.html")
    }

}
