/*
 * Runs one of three jobs on an untyped payload chosen by an integer kind: 0 joins prepared asset
 * lists, 1 logs and calls a callback, and any other kind reads a font resolution state.
 */
package com.moloco.sdk.internal.publisher.nativead.model

import com.moloco.sdk.internal.MolocoLogger
import preconditions.throwIllegalStateException
import text.FontStateHolder

/**
 * Action without parameters; [kind] selects the work done with [data].
 */
internal class NativeAdAction(
    val data: Any,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (this.kind) {
            0 -> {
                // All prepared assets in one list
                val prepared = data as PreparedNativeAssets
                // The cast throws ClassCastException if data is not PreparedNativeAssets; the
                // result lists titles, then images, videos and data.
                prepared.titles + prepared.images + prepared.videos + prepared.data
            }
            1 -> {
                val onSkippable = data as () -> Unit
                MolocoLogger.info(
                    "AdWebViewRenderer",
                    "Skip button shown callback triggered in MraidAdContainerScreen"
                )
                onSkippable()
                Unit
            }
            else -> {
                val state = (this.data as FontStateHolder).fontResolutionState
                    ?: throwIllegalStateException("Font resolution state is not set.")
                // The value is read and then discarded, so this branch returns Unit.
                state.value
                Unit
            }
        }
    }
}
