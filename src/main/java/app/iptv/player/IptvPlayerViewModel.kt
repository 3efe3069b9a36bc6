package app.iptv.player

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import iptv.model.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * State of the IPTV player screen: the loaded playlist, its channels, the selected tab, the search
 * query and the current channel.
 */
class IptvPlayerViewModel(application: Application) : AndroidViewModel(application) {
    val repository = IptvChannelRepository(application)
    val uiState = MutableStateFlow(IptvPlayerUiState())
    var favoritesOnly = false
    var sortByLastPlayed = true
    var sortByName = true

    fun loadPlaylist(playlistId: Long, favorite: Boolean, channelId: Long) {
        viewModelScope.launch { LoadPlaylistAction(this@IptvPlayerViewModel, playlistId, favorite, channelId).run() }
    }

    /** The recent tab lists the recent channels; every other tab filters all channels. */
    fun filterChannels(channels: List<Channel>, recentChannels: List<Channel>, tag: ChannelQuery, search: String): List<Channel> {
        val source = if (tag.sortOrder == ChannelQuery.ChannelSortOrder.RECENT) recentChannels else channels
        return ChannelGroups.filterChannels(source, tag, search, favoritesOnly)
    }

    fun setSearchQuery(query: String) {
        val state = uiState.value
        uiState.value = state.copy(
            query = query,
            channels = filterChannels(state.allChannels, state.recentChannels, state.selectedTag, query),
        )
    }

    fun playChannel(channel: Channel) {
        uiState.value = uiState.value.copy(currentChannel = channel)
    }

    fun saveLastWatchedChannel(channelId: Long) {
        viewModelScope.launch(Dispatchers.IO) { repository.onChannelSelected(channelId) }
    }
}
