/*
 * Coroutine effect that finds the selected channel's position in channelState.channels and passes
 * it to listState.f. Nothing happens when selectedChannelId is null or matches no channel.
 */
package app.iptv.ui

import app.iptv.player.IptvPlayerUiState
import kotlinx.coroutines.CoroutineScope

class ChannelListScrollEffect(
    private val channelState: IptvPlayerUiState,
    private val listState: h0.p0_2,
    private val selectedChannelId: Long?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val channels = channelState.channels
        // With channel ids 5 and 9 and a selected id of 9, index is 1.
        val index = selectedChannelId?.let { id ->
            channels.indexOfFirst { id == it.id }
        } ?: -1
        if (index >= 0) {
            listState.f(index)
        }
    }
}
