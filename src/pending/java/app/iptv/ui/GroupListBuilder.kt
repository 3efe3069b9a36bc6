/*
 * Emits one grouped row for every channel in allChannels, ignoring the current tag and search
 * filter.
 */
package app.iptv.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.iptv.player.IptvPlayerUiState
import iptv.model.Channel

/**
 * Builds the `LazyColumn` items from all channels.
 */
internal class GroupListBuilder(
    private val state: IptvPlayerUiState,
    private val groupId: Long,
    private val onItemClick: (Channel) -> Unit,
    private val expanded: Boolean,
    private val timestamp: Long,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyScope: LazyListScope) {
        val channels = state.allChannels
        // Every row gets the same groupId, expanded flag and timestamp; keys come from channel
        // ids, so duplicate ids in allChannels would break the list.
        lazyScope.items(
            count = channels.size,
            key = { index -> channels[index].id },
        ) { index ->
            GroupedChannelItem(
                channel = channels[index],
                state = state,
                groupId = groupId,
                onItemClick = onItemClick,
                expanded = expanded,
                timestamp = timestamp,
            )
        }
    }
}
