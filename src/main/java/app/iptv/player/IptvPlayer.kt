package app.iptv.player

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import iptv.IptvPlaybackState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The ExoPlayer of an IPTV session with its state published as [stateFlow]: the loaded item,
 * whether it plays and the Player.STATE_* value, refreshed on every player event.
 */
class IptvPlayer(@JvmField val exoPlayer: ExoPlayer) {
    private val _stateFlow = MutableStateFlow(IptvPlaybackState())

    @JvmField
    val stateFlow: StateFlow<IptvPlaybackState> = _stateFlow.asStateFlow()

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            publish()
        }
    }

    init {
        exoPlayer.addListener(listener)
        publish()
    }

    private fun publish() {
        _stateFlow.value = IptvPlaybackState(exoPlayer.currentMediaItem, exoPlayer.isPlaying, exoPlayer.playbackState)
    }

    fun release() {
        exoPlayer.removeListener(listener)
        exoPlayer.release()
        _stateFlow.value = IptvPlaybackState()
    }
}
