/*
 * Deletes one channel from storage on the IO dispatcher, then rebuilds the player state without
 * it. The state is read only after the delete returns. The categories, filtered list, selected tag
 * and current channel are then all recomputed from the reduced lists.
 */
package app.iptv.player

import iptv.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteChannelAction(
    private val viewModel: IptvPlayerViewModel,
    private val channel: Channel,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            viewModel.repository.deleteChannel(channel)
        }
        val currentState = viewModel.uiState.value
        val allChannels = currentState.allChannels.filter { it.id != channel.id }
        val recent = currentState.recentChannels.filter { it.id != channel.id }
        val tags = ChannelGroups.buildCategories(allChannels, viewModel.sortByLastPlayed, viewModel.sortByName, viewModel.favoritesOnly)
        // If the old tag is no longer among the rebuilt categories, for example because its last
        // channel was removed, selection falls back to the default tag.
        val selectedTag = if (tags.contains(currentState.selectedTag)) currentState.selectedTag else ChannelQuery.defaultTag()
        val fallback = if (selectedTag.sortOrder == ChannelQuery.ChannelSortOrder.RECENT) recent.firstOrNull() else allChannels.firstOrNull()
        val filtered = viewModel.filterChannels(allChannels, recent, selectedTag, currentState.query)
        // The playing channel is kept unless it is the deleted one. When it is replaced, the
        // fallback is the first recent channel for a RECENT tag, otherwise the first channel, and
        // null when that list is empty.
        val current = currentState.currentChannel?.let { current -> if (current.id == channel.id) null else current } ?: fallback
        viewModel.uiState.value = currentState.copy(allChannels = allChannels, recentChannels = recent, channels = filtered, tags = tags, selectedTag = selectedTag, currentChannel = current)
    }
}
