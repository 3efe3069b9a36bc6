/*
 * Loads either the favorites pseudo-playlist or one stored playlist, then sets favorite flags,
 * reads two remote-config switches, picks the channel to show and builds the first full UI state.
 * All reads run in one IO block, and the result is published with a single assignment, so
 * observers never see a half-built state. The switches are also stored on the view model, where
 * channel deletion reuses them when rebuilding categories.
 */
package app.iptv.player

import iptv.db.PlaylistDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import iptv.model.Channel
import iptv.model.Playlist
import com.welvelix.common.remoteconfig.AppRemoteConfigController

internal class LoadPlaylistAction(
    private val viewModel: IptvPlayerViewModel,
    private val playlistId: Long,
    private val favorite: Boolean,
    private val selectedChannelId: Long,
) {
    suspend fun run() {
        val nextState = withContext(Dispatchers.IO) {
            val playlist: Playlist?
            var channels: List<Channel>
            if (favorite) {
                // Favorites mode uses a synthetic playlist with id -1 instead of a stored row.
                playlist = Playlist().apply {
                    id = -1L
                    name = viewModel.repository.context.getString(oneplayer.local.web.video.player.downloader.vault.R.string.iptv_my_favorites)
                    isFavorites = true
                    favoriteCount = viewModel.repository.favorites.countFavorites()
                }
                channels = viewModel.repository.getFavoriteChannels()
            } else {
                val db = viewModel.repository.playlistDao.helper.readableDatabase
                // If no row has this id, playlist stays null, but the channels for the id are
                // still loaded.
                playlist = db.query("iptv_playlist", PlaylistDao.columns(), "_id=?", arrayOf(playlistId.toString()), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) PlaylistDao.fromCursor(cursor) else null
                }
                channels = viewModel.repository.getChannels(playlistId)
            }

            val favoriteIds = viewModel.repository.favorites.getFavoriteChannelIds()
            // Flags are written onto the loaded channel objects by checking membership in the
            // favorite id set.
            channels.forEach { it.isFavorite = favoriteIds.contains(it.id) }
            // 配置尚未就绪时两个开关均按开启处理
            val configProvider = AppRemoteConfigController.getInstance().takeIf { it.isReady }
            val sortByLastPlayed = if (configProvider != null) AppRemoteConfigController.getInstance().getBoolean("app", "iptv_recently_played_enabled", true) else true
            val sortByName = if (configProvider != null) AppRemoteConfigController.getInstance().getBoolean("app", "iptv_favorite_tab_enabled", true) else true
            viewModel.sortByLastPlayed = sortByLastPlayed
            viewModel.sortByName = sortByName

            // Prefers the requested id and falls back to the first channel. With an empty list,
            // selected is null and no selection is recorded.
            val selected = channels.firstOrNull { it.id == selectedChannelId }
                ?: channels.firstOrNull()
            selected?.let { viewModel.repository.onChannelSelected(it.id) }

            // The selection is recorded before the recent list is read.
            val recentChannels = if (sortByLastPlayed) viewModel.repository.recentChannels() else emptyList()
            // Recent channels come from their own query, so their favorite flags are set
            // separately.
            val recentFavoriteIds = viewModel.repository.favorites.getFavoriteChannelIds()
            recentChannels.forEach { it.isFavorite = recentFavoriteIds.contains(it.id) }
            val tags = ChannelGroups.buildCategories(channels, sortByLastPlayed, sortByName, favorite)
            // The first list uses the default tag and an empty query, matching the state's
            // selectedTag and query defaults.
            val filtered = ChannelGroups.filterChannels(channels, ChannelQuery.defaultTag(), "", favorite)
            IptvPlayerUiState(
                loading = false,
                favoriteMode = favorite,
                playlist = playlist,
                allChannels = channels,
                recentChannels = recentChannels,
                channels = filtered,
                tags = tags,
                currentChannel = selected,
            )
        }
        viewModel.uiState.value = nextState
    }
}
