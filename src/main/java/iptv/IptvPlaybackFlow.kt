package iptv

/**
 * The last channel watched in each playlist, as kept in the player preferences:
 * "playlistId:channelId" pairs separated by commas.
 */
class IptvPlaybackFlow(val channelMap: LinkedHashMap<Long, Long>) {

    fun put(playlistId: Long, channelId: Long) {
        channelMap[playlistId] = channelId
    }

    companion object {
        /** Pairs that are not two numbers joined by ':' are skipped; a blank text gives an empty map. */
        @JvmStatic
        fun parseChannels(serialized: String): IptvPlaybackFlow {
            val map = LinkedHashMap<Long, Long>()
            for (pair in serialized.split(',')) {
                val parts = pair.split(':')
                if (parts.size != 2) continue
                val playlistId = parts[0].trim().toLongOrNull() ?: continue
                val channelId = parts[1].trim().toLongOrNull() ?: continue
                map[playlistId] = channelId
            }
            return IptvPlaybackFlow(map)
        }
    }
}
