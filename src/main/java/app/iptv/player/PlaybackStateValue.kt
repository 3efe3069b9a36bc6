package app.iptv.player

import iptv.model.Channel

/**
 * What IptvLivePlaybackSession shows: the channel, its playback status, the last error and how many
 * retries have run; isSwitching survives a rebuild for a new channel.
 */
data class PlaybackStateValue(
    val channel: Channel? = null,
    val state: PlaybackState2 = PlaybackState2.Idle,
    val error: String? = null,
    val retryCount: Int = 0,
    val isSwitching: Boolean = false,
    val isMuted: Boolean = false,
)
