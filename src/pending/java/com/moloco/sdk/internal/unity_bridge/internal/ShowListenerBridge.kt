/*
 * Forwards each of the four show events to the Unity show callback by posting to the handler, so
 * the callback runs on the handler's thread, not the caller's. Only the ad unit id travels with
 * each event; failures also carry the error code converted by toUnityShowErrorCode.
 */
package com.moloco.sdk.internal.unity_bridge.internal

import android.os.Handler
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

/** InterstitialAdShowListener implementation that dispatches the events to the [MolocoUnityShowCallback] on the handler */
internal class ShowListenerBridge(
    private val handler: Handler,
    private val showCallback: MolocoUnityShowCallback,
) : InterstitialAdShowListener {
    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        handler.post { showCallback.onAdShowSuccess(molocoAd.adUnitId) }
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        handler.post {
            showCallback.onAdShowFailed(
                molocoAdError.adUnitId,
                molocoAdError.errorCode.toUnityShowErrorCode(),
            )
        }
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        handler.post { showCallback.onAdClicked(molocoAd.adUnitId) }
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        handler.post { showCallback.onAdHidden(molocoAd.adUnitId) }
    }
}
