package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import androidx.compose.runtime.MutableState
import com.moloco.sdk.internal.MolocoLogger

/**
 * Result callback function that will be called when the countdown finishes
 */
internal fun SkipCountdownFinished(
    canClose: MutableState<Boolean>,
    onCloseOrSkipButtonShown: () -> Unit
) {
    MolocoLogger.info(
        "AdWebViewRenderer",
        "Countdown finished - skip button is now available"
    )
    // canClose is set before the callback runs, so the callback already sees the skip as
    // available.
    canClose.value = true
    onCloseOrSkipButtonShown()
}
