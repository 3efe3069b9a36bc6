/*
 * Calls onSettle once the offset reaches threshold, then always resets the offset to 0, ignoring
 * velocity.
 */
package app.iptv.ui

class SheetDragSettle(val threshold: Float, val onSettle: () -> Unit, val offsetState: b1.h2_2<Float>) {
    suspend fun invoke(settleScope: k20.k0_2, velocity: Float) {
        if (offsetState.value >= threshold) {
            onSettle()
        }
        offsetState.value = 0.0f
    }
}
