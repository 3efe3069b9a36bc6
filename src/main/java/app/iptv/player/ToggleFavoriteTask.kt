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

    private fun marked(source: Channel, favorite: Boolean): Channel = copyOf(source).also { it.isFavorite = favorite }
}
