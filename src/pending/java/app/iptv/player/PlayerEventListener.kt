/*
 * Maps player callbacks onto host.setStatus and forwards the audio session id to the connectivity
 * monitor. Errors are stored in lastError and then passed to onPlaybackError. The channel-start
 * analytics event is sent from the branch for state 3.
 */
package app.iptv.player

import analytics.EventTracker

/**
 * IPTV ExoPlayer 事件监听器，将播放器状态同步到 UI 与统计。
 *
 * 监听播放、缓冲、错误等事件，更新会话状态并上报埋点（播放开始）。
 *
 * @param host 会话宿主，提供播放器、状态与重试逻辑
 */
class PlayerEventListener(
    private val host: IptvLivePlaybackSession
) : z5.b0_2.c_2 {
    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        host.connectivityMonitor.setAudioSessionId(audioSessionId)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val oldState = host.uiState
        val newState = if (isPlaying) {
            PlaybackState2.Playing
        } else {
            PlaybackState2.Paused
        }
        // Only Playing or Paused is toggled, so isPlaying changes during Loading, Buffering or
        // Error leave those states in place.
        if (oldState.value.state == PlaybackState2.Playing || oldState.value.state == PlaybackState2.Paused) {
            host.setStatus(newState)
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        val player = host.player
        val oldState = host.uiState.value
        when (state) {
            1 -> {
                // State 1 reports Idle only when player.B() is null and no channel is set.
                if (player.B() == null && oldState.channel == null) {
                    host.setStatus(PlaybackState2.Idle)
                }
            }
            2 -> {
                // Loading and Reconnecting are not replaced by Buffering.
                if (oldState.state != PlaybackState2.Loading && oldState.state != PlaybackState2.Reconnecting) {
                    host.setStatus(PlaybackState2.Buffering)
                }
            }
            3 -> {
                // 播放成功后重置重试计数
                host.retryCount = 0
                host.setStatus(
                    if (player.playWhenReady) PlaybackState2.Playing else PlaybackState2.Paused
                )
                // The flag is set before sending, so later state-3 callbacks skip the event while
                // it stays true, and both ids are hashed with sha256Hex.
                if (!host.switching) {
                    host.switching = true
                    val channel = host.uiState.value.channel
                    if (channel != null) {
                        val map = HashMap<String, Any>()
                        map["playlist_id_hash"] = IptvLivePlaybackSession.sha256Hex(channel.playlistId.toString())
                        map["channel_id_hash"] = IptvLivePlaybackSession.sha256Hex(channel.channelId.toString())
                        map["stream_type"] = IptvLivePlaybackSession.detectStreamType(channel.streamType)
                        EventTracker.getInstance().trackEvent("iptv_channel_play_start", map)
                    }
                }
            }
            4 -> host.setStatus(PlaybackState2.Paused)
        }
    }

    override fun onPlayerError(error: z5.z_2) {
        val state = error.d()
        host.lastError = state
        host.onPlaybackError(error.message)
    }
}
