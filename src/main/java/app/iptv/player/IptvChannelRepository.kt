package app.iptv.player

import android.content.ContentValues
import android.content.Context
import iptv.db.ChannelDao
import iptv.db.ChannelTableMigration
import iptv.db.FavoriteDao
import iptv.db.IptvDatabaseHelper
import iptv.db.PlaylistDao
import iptv.model.Channel

/**
 * Reads and updates the stored playlists, channels and favorites for the IPTV player.
 * Every call touches the database, so callers run it off the main thread.
 */
class IptvChannelRepository(context: Context) {
    val context: Context = context.applicationContext
    private val database = IptvDatabaseHelper.getInstance(this.context)
    val playlistDao = PlaylistDao(this.context, database)
    val channelDao = ChannelDao(this.context, database)
    val favorites = FavoriteDao(this.context, database)

    @Suppress("UNCHECKED_CAST")
    fun getChannels(playlistId: Long): List<Channel> =
        channelDao.queryByPlaylist(playlistId) as List<Channel>

    /** Favorite channels that are still visible and whose playlist is not deleted. */
    @Suppress("UNCHECKED_CAST")
    fun getFavoriteChannels(): List<Channel> =
        channelDao.queryChannels(
            "_id IN (SELECT channel_id FROM iptv_channel_favorite) AND " +
                ChannelTableMigration.buildDeletedFilter(null) +
                " AND playlist_id IN (SELECT _id FROM iptv_playlist WHERE is_deleted=0)",
            "sort_order ASC",
            null,
        ) as List<Channel>

    /** Channels played before, most recent first. */
    @Suppress("UNCHECKED_CAST")
    fun recentChannels(): List<Channel> =
        channelDao.queryChannels(
            "last_played_time_utc>0 AND " + ChannelTableMigration.buildDeletedFilter(null) +
                " AND playlist_id IN (SELECT _id FROM iptv_playlist WHERE is_deleted=0)",
            "last_played_time_utc DESC",
            null,
        ) as List<Channel>

    /** Records the channel as played now, which puts it first among the recent channels. */
    fun onChannelSelected(channelId: Long) {
        val values = ContentValues()
        values.put("last_played_time_utc", System.currentTimeMillis())
        database.writableDatabase.update("iptv_channel", values, "_id=?", arrayOf(channelId.toString()))
    }

    /** Stores a new display name; original_name keeps the name the playlist gave the channel. */
    fun renameChannel(channel: Channel, name: String) {
        val values = ContentValues()
        values.put("name", name)
        values.put("update_time_utc", System.currentTimeMillis())
        database.writableDatabase.update("iptv_channel", values, "_id=?", arrayOf(channel.id.toString()))
    }

    /** Hides the channel for good and refreshes its playlist's cached channel count. */
    fun deleteChannel(channel: Channel) {
        channelDao.markUserDeleted(channel.id)
        val values = ContentValues()
        values.put("channel_count", channelDao.countByPlaylist(channel.playlistId))
        database.writableDatabase.update("iptv_playlist", values, "_id=?", arrayOf(channel.playlistId.toString()))
    }
}
