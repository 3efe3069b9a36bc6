package app.iptv.player

import iptv.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenameChannelTask(
    private val viewModel: IptvPlayerViewModel,
    private val channel: Channel,
    private val name: String,
) {
    /**
     * The database write finishes on the IO dispatcher before the in-memory lists are updated, so
     * the UI never shows a name that was not stored. Every list entry for the channel, and the current
     * channel, is replaced by a renamed copy.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            viewModel.repository.renameChannel(channel, name)
        }
        val currentState = viewModel.uiState.value
        val rename = { list: List<Channel> -> list.map { if (it.id == channel.id) renamed(it) else it } }
        val allChannels = rename(currentState.allChannels)
        val recent = rename(currentState.recentChannels)
        val filtered = viewModel.filterChannels(allChannels, recent, currentState.selectedTag, currentState.query)
        val current = currentState.currentChannel?.let { if (it.id == channel.id) renamed(it) else it }
        viewModel.uiState.value = currentState.copy(allChannels = allChannels, recentChannels = recent, channels = filtered, currentChannel = current)
    }

    private fun renamed(source: Channel): Channel = copyOf(source).also {
        it.name = name
        it.updateTimeUtc = System.currentTimeMillis()
    }
}

/** A new object, so the state flow sees a changed value and the lists redraw. */
internal fun copyOf(source: Channel): Channel = Channel().also {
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
    it.isFavorite = source.isFavorite
    it.hidden = source.hidden
    it.blocked = source.blocked
    it.createTimeUtc = source.createTimeUtc
    it.updateTimeUtc = source.updateTimeUtc
    it.lastPlayedTimeUtc = source.lastPlayedTimeUtc
}
