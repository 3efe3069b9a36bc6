/*
 * Emits one LazyColumn row per channel in the state's channel list, marking as playing the row
 * whose id matches the player's current channel id.
 */
package app.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.iptv.player.ChannelAction
import app.iptv.player.IptvPlayerUiState
import app.player2.PlayerState
import iptv.model.Channel

/**
 * Builds the `LazyColumn` items for the IPTV channel list.
 *
 * Each row is rendered by [ChannelItem].
 */
internal class ChannelListBuilder2(
    private val state: IptvPlayerUiState,
    private val callbacks: PlayerState,
    private val onItemClick: (Channel) -> Unit,
    private val onGroupClick: (String) -> Unit,
    private val onRetry: (Channel) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyScope: LazyListScope) {
        val channels = state.channels
        // Rows are keyed by channel id, so ids must be unique within the list, since Compose
        // rejects duplicate keys.
        lazyScope.items(
            count = channels.size,
            key = { index -> channels[index].id },
        ) { index ->
            val channel = channels[index]
            ChannelItem(
                channel = channel,
                isPlaying = callbacks.channelId == channel.id,
                isPlayerLayoutActive = state.isPlayerLayoutActive,
                callbacks = callbacks,
                onClick = { c -> onItemClick(c) },
                onAction = { c, a ->
                    when (a) {
                        // The menu action is routed by type: RENAME passes the channel's group to
                        // onGroupClick, DELETE passes the channel to onRetry, and any other action
                        // is ignored.
                        ChannelAction.RENAME -> onGroupClick(c.group)
                        ChannelAction.DELETE -> onRetry(c)
                        else -> Unit
                    }
                },
            )
        }
    }
}
