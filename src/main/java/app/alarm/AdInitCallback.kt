package app.alarm;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The private constructor makes INSTANCE the only listener, and it is shared across all
 * initializations.
 */
internal class AdInitCallback private constructor() : OnInitializationCompleteListener {

    // Nothing to do once the ads SDK has finished initializing.
    override fun onInitializationComplete(status: InitializationStatus?) {
    }

    companion object {

        val INSTANCE: AdInitCallback = AdInitCallback()
    }
}
