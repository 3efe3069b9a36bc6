/*
 * Coroutine effect that sets hiddenState to false when autoPlay is true; when autoPlay is false,
 * the state is left untouched.
 */
package app.iptv.ui

import app.compose.state.h2_2
import kotlinx.coroutines.CoroutineScope

class AutoPlayEffect(
    private val autoPlay: Boolean,
    private val hiddenState: h2_2<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (autoPlay) {
            val b = hiddenState
            b.setValue(false)
        }
    }
}
