package app.iptv.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import analytics.EventTracker
import app.network.NetworkConnectivityMonitor
import iptv.model.Channel
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class IptvLivePlaybackSession(activity: Context) {
    companion object {
        /**
         * The input is a JSON object of header names to values. Blank keys or values are dropped,
         * and malformed JSON yields an empty map instead of an exception.
         */
        fun parseHeaders(rawHeaders: String?): Map<String, String> {
            if (rawHeaders.isNullOrBlank()) return emptyMap()
            return try {
                val root = JSONObject(rawHeaders)
                buildMap {
                    root.keys().forEach { key ->
                        val value = root.optString(key)
                        if (key.isNotBlank() && value.isNotBlank()) put(key, value)
                    }
                }
            } catch (e: Exception) {
                emptyMap()
            }
        }

        fun sha256Hex(value: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(value.toByteArray(StandardCharsets.UTF_8))
                .joinToString("") { "%02x".format(it) }

        fun detectStreamType(url: String?): String {
            // The match is case-insensitive and ignores the query string. For example,
            // "X.M3U8?token=1" is detected as "hls".
            val normalized = url.orEmpty().lowercase(Locale.US).substringBefore('?')
            return when {
                normalized.endsWith(".m3u8") -> "hls"
                normalized.endsWith(".mpd") -> "dash"
                normalized.startsWith("rtsp://") -> "rtsp"
                normalized.startsWith("rtmp://") -> "rtmp"
                else -> "other"
            }
        }
    }

    private val appContext: Context = activity.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    @JvmField
    val player: IptvPlayer
    private val exoPlayer: ExoPlayer
    /** The volume before mute, given back on unmute. */
    var playbackSpeed = 1.0f
    var channels: List<Channel> = emptyList()
    private var retryJob: Job? = null
    private var sleepJob: Job? = null
    private var retryCount = 0
    private var playbackStarted = false
    private var lastError = "unknown"
    private val retryPolicy = PlaybackLimits()
    private val connectivityMonitor = NetworkConnectivityMonitor.getInstance(appContext)

    private val _uiState = MutableStateFlow(PlaybackStateValue())
    val uiState = _uiState
    private val _sleepTimer = MutableStateFlow(IptvSleepTimerSnapshot(0))
    val sleepTimer = _sleepTimer.asStateFlow()

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> _uiState.value = _uiState.value.copy(state = PlaybackState2.Buffering)
                // STATE_READY maps to Playing or Paused according to playWhenReady. Other states
                // leave the UI state unchanged.
                Player.STATE_READY -> { retryCount = 0; if (exoPlayer.playWhenReady) setStatus(PlaybackState2.Playing) else setStatus(PlaybackState2.Paused) }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            lastError = error.errorCode.toString()
            onPlaybackError(error.errorCode.toString())
        }
    }

    init {
        exoPlayer = ExoPlayer.Builder(appContext).build().also {
            it.addListener(playerListener)
        }
        player = IptvPlayer(exoPlayer)
    }

    fun playChannel(channel: Channel) {
        // Any pending retry is cancelled and the counters are reset, so the new channel starts
        // with a fresh retry budget. This stops a delayed retry of the previous channel from
        // replacing it.
        retryJob?.cancel()
        retryCount = 0
        playbackStarted = false
        lastError = "unknown"
        // The state is rebuilt from scratch, which clears any error and retry count. Only
        // isSwitching carries over from the previous state.
        _uiState.value = PlaybackStateValue(
            channel = channel,
            isSwitching = _uiState.value.isSwitching,
        )
        startPlayback(channel)
    }

    fun togglePlayPause() {
        val action = resolvePlaybackUserAction(state = _uiState.value.state, isPlaying = exoPlayer.isPlaying)
        when (action) {
            PlaybackUserAction.Play -> { exoPlayer.play(); setStatus(PlaybackState2.Playing) }
            PlaybackUserAction.Pause -> { exoPlayer.pause(); setStatus(PlaybackState2.Paused) }
            // Retry resets the count so that a manual retry gets the full retry budget again.
            PlaybackUserAction.Retry -> { retryJob?.cancel(); retryCount = 0; _uiState.value.channel?.let { _uiState.value = _uiState.value.copy(state = PlaybackState2.Loading, error = null); startPlayback(it) } }
        }
    }

    fun skipChannel(previous: Boolean): Boolean {
        val current = _uiState.value.channel ?: return false
        // If the current channel is not in the list, the index is -1. A negative target from the
        // circular helpers makes this return false.
        val index = channels.indexOfFirst { it.id == current.id }
        // Wraps around at both ends of the channel list
        val target = if (previous) previousCircularIndex(index, channels.size) else nextCircularIndex(index, channels.size)
        if (target < 0) return false
        playChannel(channels[target])
        return true
    }

    fun setSleepTimer(minutes: Int) {
        // The multiplication uses Long to avoid Int overflow for large minute values.
        val sleepUntil = System.currentTimeMillis() + minutes * 60L * 1000L
        _sleepTimer.value = IptvSleepTimerSnapshot(minutes, sleepUntil)
        sleepJob?.cancel()
        sleepJob = scope.launch {
            // The remaining time is computed inside the coroutine, so a late start does not
            // lengthen the timer.
            val remaining = sleepUntil - System.currentTimeMillis()
            if (remaining > 0) delay(remaining)
            stopPlayback()
            _sleepTimer.value = IptvSleepTimerSnapshot(0)
            sleepJob = null
        }
    }

    fun cancelSleepTimer() {
        sleepJob?.cancel()
        sleepJob = null
        _sleepTimer.value = IptvSleepTimerSnapshot(0)
    }

    private fun startPlayback(channel: Channel) {
        try {
            val headers = parseHeaders(channel.headersJson)
            // Low-latency live playback: keep close to the live edge with slight speed adjustments
            val item = MediaItem.Builder()
                .setUri(Uri.parse(channel.url))
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setTargetOffsetMs(3000L)
                        .setMinPlaybackSpeed(0.97f)
                        .setMaxPlaybackSpeed(1.03f)
                        .build(),
                )
                .build()
            // Without headers the player's own default media source is used. Request properties
            // from the parsed JSON are applied only through a custom HTTP data source.
            if (headers.isEmpty()) {
                exoPlayer.setMediaItem(item)
            } else {
                val dataSourceFactory = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
                val source = DefaultMediaSourceFactory(appContext)
                    .setDataSourceFactory(dataSourceFactory)
                    .createMediaSource(item)
                exoPlayer.setMediaSource(source)
            }
            // Seeking to the default position starts a live stream at the live edge, not at a
            // stale position kept from the previous item.
            exoPlayer.seekToDefaultPosition()
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        } catch (e: RuntimeException) {
            lastError = e.javaClass.simpleName
            onPlaybackError(e.message)
        }
    }

    private fun onPlaybackError(message: String?) {
        // The check that retryCount is positive always holds, because the increment above runs
        // first. A retry is scheduled only while the count is at most maxRetries. Once past that,
        // the session enters Error and reports the failure once per exhausted run.
        retryCount++
        if (retryCount > 0 && retryCount <= retryPolicy.maxRetries) {
            // With no current channel there is nothing to retry. The count has still been
            // incremented, but the state is left as it is.
            val channel = _uiState.value.channel ?: return
            _uiState.value = _uiState.value.copy(state = PlaybackState2.Reconnecting, error = message, retryCount = retryCount)
            // Linear backoff, capped at the maximum number of retries
            val retryDelay = maxOf(1, minOf(retryCount, retryPolicy.maxRetries)) * retryPolicy.timeoutMillis
            retryJob?.cancel()
            retryJob = scope.launch {
                delay(retryDelay)
                startPlayback(channel)
            }
        } else {
            _uiState.value = _uiState.value.copy(state = PlaybackState2.Error, error = message, retryCount = retryCount)
            _uiState.value.channel?.let { playChannel ->
                EventTracker.getInstance().trackEvent(
                    "iptv_channel_play_fail",
                    hashMapOf<String, Any>(
                        "error_code" to lastError,
                        "stream_type" to detectStreamType(playChannel.url),
                    ),
                )
            }
        }
    }

    fun stopPlayback() {
        retryJob?.cancel()
        exoPlayer.stop()
        // Stopping clears the channel from the state. As a result, the Retry action and
        // skipChannel do nothing until a channel is played again.
        _uiState.value = PlaybackStateValue(isSwitching = _uiState.value.isSwitching)
    }

    fun setStatus(status: PlaybackState2) {
        _uiState.value = _uiState.value.copy(state = status, error = null)
    }

    /**
     * Tears down the retry job, timer, listener, player and connectivity monitor; the session can't
     * play afterwards.
     */
    fun release() {
        retryJob?.cancel()
        cancelSleepTimer()
        exoPlayer.removeListener(playerListener)
        player.release()
        connectivityMonitor.unregister()
        scope.coroutineContext[Job]?.cancel()
    }
}
