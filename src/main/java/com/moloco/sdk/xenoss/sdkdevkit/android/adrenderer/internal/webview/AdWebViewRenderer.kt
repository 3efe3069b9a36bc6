/*
 * Copies each skip-state value into canClose, suspending until the calling coroutine is cancelled.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.MutableStateFlow

// Mirrors every change of the skip-available state into canClose
suspend fun collectSkipAvailable(
    skipAvailable: MutableState<Boolean>,
    canClose: MutableStateFlow<Boolean>
) {
    // Emits the current value first, then only changes.
    snapshotFlow { skipAvailable.value }
        .collect { available ->
            canClose.value = available
        }
}
