/*
 * Handles the result of creating a Moloco banner. A creation error or a null banner is reported to
 * the loader's listener as a failure. Otherwise the banner is stored on the loader, which becomes
 * its show listener and load listener.
 */
package selredor

import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.MolocoAdError

class BannerCreateListener(
    private val loader: MolocoBannerAd
) : (Banner?, MolocoAdError.AdCreateError?) -> Unit {

    override fun invoke(banner: Banner?, error: MolocoAdError.AdCreateError?) {
        if (error != null) {
            val adError = com.google.android.gms.ads.AdError(
                error.errorCode,
                error.description,
                "com.moloco.sdk"
            )
            loader.listener.onFailure(adError)
        } else if (banner == null) {
            val adError = com.google.android.gms.ads.AdError(
                103,
                "Moloco ad object returned was null.",
                "com.google.ads.mediation.moloco"
            )
            loader.listener.onFailure(adError)
        } else {
            loader.molocoAd = banner
            banner.setAdShowListener(loader)
            // The load goes through loader.molocoAd, so the assignment above must run first.
            loader.molocoAd.load(loader.loadParams, loader)
        }
    }
}
