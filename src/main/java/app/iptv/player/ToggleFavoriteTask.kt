package app.iptv.player

import iptv.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Flips the favorite mark of one channel: the favorites table first, then every list entry for the
 * channel and the current channel, as RenameChannelTask does for a name.
 */
internal class ToggleFavoriteTask(
    private val viewModel: IptvPlayerViewModel,
    private val channel: Channel,
) {
    suspend fun run() {
        val favorite = !channel.isFavorite
        withContext(Dispatchers.IO) {
            viewModel.repository.favorites.setFavorite(channel.id, favorite)
        }
        val currentState = viewModel.uiState.value
        val mark = { list: List<Channel> -> list.map { if (it.id == channel.id) marked(it, favorite) else it } }
        val allChannels = mark(currentState.allChannels)
        val recent = mark(currentState.recentChannels)
        // Filtered again, so a channel unmarked while only favorites are listed leaves the list.
        val filtered = viewModel.filterChannels(allChannels, recent, currentState.selectedTag, currentState.query)
        val current = currentState.currentChannel?.let { if (it.id == channel.id) marked(it, favorite) else it }
        viewModel.uiState.value = currentState.copy(allChannels = allChannels, recentChannels = recent, channels = filtered, currentChannel = current)
    }

    /** A new object, so the state flow sees a changed value and the lists redraw. */
    private fun marked(source: Channel, favorite: Boolean): Channel = Channel().also {
        it.id = source.id
        it.playlistId = source.playlistId
        it.name = source.name
        it.title = source.title
        it.url = source.url
        it.logoUrl = source.logoUrl
        it.groupTitle = source.groupTitle
        it.originalName = source.originalName
        it.headersJson = source.headersJson
        it.metadataJson = source.metadataJson
        it.sortOrder = source.sortOrder
        it.isDeleted = source.isDeleted
        it.isUserDeleted = source.isUserDeleted
        it.isFavorite = favorite
        it.hidden = source.hidden
        it.blocked = source.blocked
        it.createTimeUtc = source.createTimeUtc
        it.updateTimeUtc = source.updateTimeUtc
        it.lastPlayedTimeUtc = source.lastPlayedTimeUtc
    }
}
