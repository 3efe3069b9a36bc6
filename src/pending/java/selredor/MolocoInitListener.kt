/*
 * Passes the Moloco SDK's initialization result to the mediation callback. On success it first
 * resets Moloco's privacy settings. It keeps the current consent and do-not-sell flags but takes
 * child protection from the Mobile Ads request configuration. On failure it reports a message
 * built from the status description.
 */
package selredor

import com.google.ads.mediation.moloco.MolocoMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

class MolocoInitListener(
    private val mediationAdapter: MolocoMediationAdapter,
    private val initCallback: InitializationCompleteCallback
) : MolocoInitializationListener {

    override fun onMolocoInitializationStatus(status: MolocoInitStatus) {
        if (status.initialization == Initialization.SUCCESS) {
            // Either tag being 1 turns on child protection, so a child-directed tag of 0 with an
            // under-age tag of 1 still gives true.
            val childProtectionEnabled =
                MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == 1 ||
                    MobileAds.getRequestConfiguration().tagForUnderAgeOfConsent == 1
            val doNotSell = MolocoPrivacy.privacySettings.isDoNotSell
            val userConsent = MolocoPrivacy.privacySettings.isUserConsent
            MolocoPrivacy.setPrivacy(
                MolocoPrivacy.PrivacySettings(userConsent, childProtectionEnabled, doNotSell)
            )
            initCallback.onInitializationSucceeded()
        } else {
            val errorMessage = "Moloco SDK failed to initialize: " + status.description + "."
            initCallback.onInitializationFailed(errorMessage)
        }
    }
}
