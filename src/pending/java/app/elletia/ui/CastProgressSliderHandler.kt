/*
 * Turns presses and drags on a progress track into a seek. While a pointer is down, the touch x
 * position as a 0..1 fraction of the track width is written to progressState as a preview. On
 * release the state is reset to null, and seekCallback receives the matching time in milliseconds.
 * A fresh SeekAnimation is built on each invocation and loops for as long as the pointer input
 * block runs.
 */
package app.elletia.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CastProgressSliderHandler(
    val enabled: Boolean,
    val durationMs: Long,
    val progressState: MutableState<Float?>,
    val seekCallback: MutableState<(Long) -> Unit>
) : PointerInputEventHandler {
    // Follows a press along the track, previews the position and seeks once every pointer is up.
    private class SeekAnimation(
        durationMs: Long,
        progressState: MutableState<Float?>,
        seekCallback: MutableState<(Long) -> Unit>
    ) {
        private var latestX = 0f
        private val duration = durationMs
        private val progressState = progressState
        private val seekCallback = seekCallback

        /**
         * Never returns by itself and ends only when the enclosing pointer input coroutine is
         * cancelled.
         */
        val play: suspend AwaitPointerEventScope.() -> Unit = {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                // Events without a pressed pointer are skipped until a press arrives.
                val pointer = event.changes.firstOrNull { it.pressed } ?: continue
                pointer.consume()
                latestX = pointer.position.x
                // Example: a tap at x = 150 on a 600 px track previews 0.25, and coerceIn clamps
                // positions beyond either end to 0 or 1.
                progressState.value = (latestX / size.width).coerceIn(0f, 1f)
                while (true) {
                    val moveEvent = awaitPointerEvent(PointerEventPass.Main)
                    // Only the first change in the list is followed, so with several fingers down
                    // the preview tracks whichever pointer comes first.
                    val movePointer = moveEvent.changes.firstOrNull()
                    if (movePointer != null) {
                        latestX = movePointer.position.x
                        progressState.value = (latestX / size.width).coerceIn(0f, 1f)
                        movePointer.consume()
                    }
                    // The drag ends only when no pointer at all is still pressed.
                    if (moveEvent.changes.none { it.pressed }) break
                }
                val fraction = (latestX / size.width).coerceIn(0f, 1f)
                progressState.value = null
                // Example: a duration of 200000 ms and a fraction of 0.25 seek to 50000 ms. The
                // callback is read from the state at release, so the newest lambda is used.
                seekCallback.value.invoke((duration * fraction).toLong())
            }
        }
    }

    override suspend fun PointerInputScope.invoke() {
        // A disabled slider or a zero or negative duration installs no gesture handling at all.
        if (!enabled || durationMs <= 0L) return
        awaitPointerEventScope {
            SeekAnimation(durationMs, progressState, seekCallback).play(this)
        }
    }
}
