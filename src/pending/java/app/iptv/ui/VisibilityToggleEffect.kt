/*
 * Coroutine effect that reports to onVisibleChanged on each run. The value is true only when
 * visibleState holds true and highlighted is false, so a visible but highlighted item reports
 * false.
 */
package app.iptv.ui

import app.compose.state.h2_2
import kotlinx.coroutines.CoroutineScope

class VisibilityToggleEffect(
    private val onVisibleChanged: (Boolean) -> Unit,
    private val highlighted: Boolean,
    private val visibleState: h2_2<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onVisibleChanged(visibleState.value && !highlighted)
    }
}
