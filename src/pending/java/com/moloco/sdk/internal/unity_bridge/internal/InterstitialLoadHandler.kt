/*
 * Handles the result of creating an interstitial ad for a Unity load request. A creation error is
 * posted to the callback on the handler. Otherwise, if the bridge already holds a loaded ad for
 * this adUnitId, success is posted and the new ad is never loaded. A held ad that is not loaded is
 * destroyed first. The new ad is then loaded with the bid response, and InterstitialLoadListener
 * reports the outcome.
 */
package com.moloco.sdk.internal.unity_bridge.internal

import android.os.Handler
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError

internal class InterstitialLoadHandler(
    private val handler: Handler,
    private val bridge: InterstitialBridgeState,
    private val adUnitId: String,
    private val bidResponse: String,
    private val loadCallback: MolocoUnityLoadCallback,
) : ((InterstitialAd?, MolocoAdError.AdCreateError?) -> Unit) {
    override fun invoke(ad: InterstitialAd?, error: MolocoAdError.AdCreateError?) {
        when {
            error != null -> handler.post(AdCreateErrorRunnable(loadCallback, adUnitId, error))
            else -> {
                // With no error the ad must be non-null; a null ad makes this cast throw.
                ad as InterstitialAd

                bridge.loadedAd(adUnitId)?.run {
                    when (isLoaded()) {
                        true -> {
                            handler.post {
                                loadCallback.onAdLoadSuccess(
                                    placementId = adUnitId,
                                )
                            }
                            // Returning here skips loading the new ad, so the ad already loaded
                            // stays in use.
                            return
                        }
                        else -> destroy()
                    }
                }

                val listener = InterstitialLoadListener(
                    bridge = bridge,
                    adUnitId = adUnitId,
                    ad = ad,
                    handler = handler,
                    callback = loadCallback,
                )
                ad.load(bidResponse, listener)
            }
        }
    }
}
