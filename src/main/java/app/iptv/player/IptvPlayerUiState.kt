/*
 * An immutable snapshot of the player screen: allChannels is the whole playlist, recentChannels
 * the played list, and channels the subset shown for selectedTag and query.
 */
package app.iptv.player

import iptv.model.Channel
import iptv.model.Playlist

data class IptvPlayerUiState(
    val loading: Boolean = true,
    val favoriteMode: Boolean = false,
    val playlist: Playlist? = null,
    val allChannels: List<Channel> = emptyList(),
    val recentChannels: List<Channel> = emptyList(),
    val channels: List<Channel> = emptyList(),
    val tags: List<ChannelQuery> = listOf(ChannelQuery.defaultTag()),
    val selectedTag: ChannelQuery = ChannelQuery.defaultTag(),
    val query: String = "",
    val currentChannel: Channel? = null,
)
