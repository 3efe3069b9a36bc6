/*
 * Runs a cast playback screen. User commands enter through handleIntent and become calls on the
 * CastPlayer controller. The controller reports back through a PlaybackCallback, which rewrites
 * the PlayerState flow. State changes are followed by publishState, which pushes a
 * PlaybackSnapshot to PlayerRegistry, while one-shot UI prompts go out on the events flow.
 * bindSession swaps in a new session and controller, and loadToken makes callbacks tied to an
 * older controller ignore their events.
 */
package app.player2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.jvm.internal.Ref
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode
import app.cast.MediaItemFactory
import oneplayer.local.web.video.player.downloader.vault.R

class PlayerViewModel(
    session: CastRequest,
    controller: CastPlayer,
    initialTitle: String?,
) : ViewModel() {
    private var session: CastRequest = session
    private var controller: CastPlayer = controller
    /**
     * The first state is LOADING and not playing, at the session's start position, with duration 0
     * until onDurationChanged reports one.
     */
    private val mutableState = MutableStateFlow(
        PlayerState.create(
            item = MediaItemFactory.buildItemInfo(session.adapter, session.index),
            titleOverride = initialTitle,
            index = session.index,
            count = session.adapter.count,
            muteStatus = controller.muteState,
            castType = session.castType
        ).withPlayback(PlayerState.Status.LOADING, false, session.startPosition, 0L)
    )
    val state = mutableState.asStateFlow()
    /**
     * No replay and one spare buffer slot: an effect waits for one slow collector, but effects
     * emitted while the buffer is full are dropped.
     */
    private val mutableEvents = MutableSharedFlow<PlayerEffect>(extraBufferCapacity = 1)
    val events = mutableEvents.asSharedFlow()
    /**
     * Each PlaybackCallback captures this value when created, and bindSession increments it, so
     * only the newest callback passes isCurrent.
     */
    private var loadToken = 0
    /**
     * Set when the browser blocks autoplay. Starting playback, an error or bindSession clears it.
     */
    private var resumeHint = false
    /**
     * Makes StopAndExit run at most once per session; bindSession resets it.
     */
    private var exiting = false

    init {
        // The listener is attached before load, so events raised by the load reach the callback.
        controller.setListener(PlaybackCallback(loadToken))
        controller.load(session.index, session.startPosition)
        publishState()
    }

    internal fun handleIntent(intent: PlayerCommand) {
        when (intent) {
            PlayerCommand.TogglePlayPause -> {
                val current = state.value
                // On a browser target with a pending autoplay block and nothing playing, the tap
                // repeats the manual-play hint instead of calling play.
                if (resumeHint && session.target == StreamSource.BROWSER && !current.playing) {
                    emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_BROWSER_MANUAL_PLAY_HINT))
                } else if (current.playing) controller.pause() else controller.play()
            }
            PlayerCommand.PlayPrevious -> {
                val current = state.value
                if (current.hasPrevious) {
                    val nextIndex = nextIndex(current, next = false)
                    if (nextIndex >= 0) {
                        setCurrentIndex(nextIndex)
                        // Only a step to the directly preceding index uses playPrevious. A wrap
                        // (index 0 of 5 gives 4) or a shuffle pick uses playAt. The state already
                        // shows the new item as LOADING before the controller call.
                        if (nextIndex == current.index - 1) controller.playPrevious() else controller.playAt(nextIndex)
                        publishState()
                    }
                }
            }
            PlayerCommand.PlayNext -> {
                val current = state.value
                if (current.hasNext) {
                    val nextIndex = nextIndex(current, next = true)
                    if (nextIndex >= 0) {
                        setCurrentIndex(nextIndex)
                        // Same rule forward: index 4 of 5 wraps to 0 and goes through playAt.
                        if (nextIndex == current.index + 1) controller.playNext() else controller.playAt(nextIndex)
                        publishState()
                    }
                }
            }
            PlayerCommand.RequestPlaylist -> emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_PLAYLIST))
            PlayerCommand.RequestPlayMode -> {
                val current = state.value
                val mode = current.playMode
                // Cycles RepeatSingle to RANDOM to RepeatList to RepeatSingle. Any other mode,
                // including InOrder or Disable, jumps to RepeatSingle.
                val nextMode = when (mode) {
                    VideoPlayRepeatMode.RANDOM -> VideoPlayRepeatMode.RepeatList
                    VideoPlayRepeatMode.RepeatSingle -> VideoPlayRepeatMode.RANDOM
                    else -> VideoPlayRepeatMode.RepeatSingle
                }
                mutableState.value = mutableState.value.copy(playMode = nextMode)
                publishState()
                // Live streams and audio items get the audio wording for repeat-one.
                val isLive = mutableState.value.let { it.live || it.item.isAudio }
                val resource = when (nextMode) {
                    VideoPlayRepeatMode.RepeatSingle -> if (isLive) R.string.th_audio_repeat_one else R.string.th_video_player_repeat_one
                    VideoPlayRepeatMode.RANDOM -> R.string.th_video_player_shuffle
                    VideoPlayRepeatMode.InOrder, VideoPlayRepeatMode.Disable -> R.string.th_video_player_in_order
                    else -> R.string.th_video_player_loop_all
                }
                emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_PLAY_MODE, titleRes = resource))
            }
            PlayerCommand.StopAndExit -> {
                if (exiting) return
                exiting = true
                val current = state.value
                val wasPlaying = current.playing
                // The state flips to EXITING and not playing before the stopper runs. The stopper
                // still gets the earlier state and playing flag.
                mutableState.value = current.withPlayback(PlayerState.Status.EXITING, false, current.position, current.duration)
                // The stopper runs once: it publishes the state captured before EXITING was set,
                // with the original playing flag, then stops and releases the controller.
                controller.sync(PlaybackStopper(Ref.BooleanRef(), this, controller, current, wasPlaying, session.source))
            }
            PlayerCommand.ReloadCurrent -> {
                val current = state.value
                // Reloads at the last known position rather than from the start.
                controller.load(current.index, current.position)
            }
            is PlayerCommand.PlayAt -> {
                val index = intent.index
                // Indexes outside the adapter are ignored, with no state change.
                if (index in 0 until session.adapter.count) {
                    setCurrentIndex(index)
                    controller.playAt(index)
                    publishState()
                }
            }
            is PlayerCommand.SeekBy -> {
                val current = state.value
                if (!current.seekable) return
                // A duration of 0 or less counts as unknown, so only the lower bound applies.
                // Position 5000 with delta -8000 gives 0. Position 58000 with delta +10000 and
                // duration 60000 gives 60000.
                val duration = current.duration.takeIf { it > 0L }
                val nextPosition = (current.position + intent.deltaMs).coerceAtLeast(0L).let { value -> duration?.let { value.coerceAtMost(it) } ?: value }
                controller.seekTo(nextPosition)
            }
            is PlayerCommand.SetVolumePercent -> setVolume(intent.percent)
            is PlayerCommand.AdjustVolume -> {
                val current = state.value
                if (!current.volumeAvailable) {
                    emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_VOLUME_UNAVAILABLE_HINT))
                } else {
                    // The sum goes to setVolume without clamping here.
                    setVolume(current.volume + intent.deltaPercent)
                }
            }
            is PlayerCommand.SeekTo -> {
                val current = state.value
                if (!current.seekable) return
                val duration = current.duration.takeIf { it > 0L }
                // Clamped the same way as SeekBy: a target of -300 becomes 0, and a target past a
                // known duration becomes the duration.
                val nextPosition = intent.positionMs.coerceAtLeast(0L).let { value -> duration?.let { value.coerceAtMost(it) } ?: value }
                controller.seekTo(nextPosition)
            }
        }
    }

    fun emitEffect(effect: PlayerEffect) {
        // The Boolean result is ignored, so a dropped effect is not retried.
        mutableEvents.tryEmit(effect)
    }

    fun setVolume(value: Int) {
        val current = mutableState.value
        // Does nothing when volume is unavailable. Otherwise the controller and the state are
        // updated before publishing.
        if (!current.volumeAvailable) return
        controller.setVolume(value)
        mutableState.value = current.withVolume(value)
        publishState()
    }

    // Releases the old controller and switches this ViewModel to the new session.
    fun bindSession(session: CastRequest, controller: CastPlayer, targetMediaTitle: String?,) {
        // Bumping the token first turns every callback bound to the old controller stale.
        loadToken += 1
        resumeHint = false
        exiting = false
        // The old controller is released before its reference is replaced, so it cannot be
        // released later through this field.
        this.controller.release()
        this.session = session
        this.controller = controller
        // With no new title given, the previous title override carries over.
        val initial = PlayerState.create(
            item = MediaItemFactory.buildItemInfo(session.adapter, session.index),
            titleOverride = targetMediaTitle ?: mutableState.value.titleOverride,
            index = session.index,
            count = session.adapter.count,
            muteStatus = controller.muteState,
            castType = session.castType,
        ).withPlayback(PlayerState.Status.LOADING, false, session.startPosition, 0L)
        mutableState.value = initial
        controller.setListener(PlaybackCallback(loadToken))
        controller.load(session.index, session.startPosition)
        publishState()
    }

    /**
     * Only the controller currently held is released.
     */
    public override fun onCleared() = controller.release()

    fun setCurrentIndex(index: Int) {
        val current = mutableState.value
        val item = MediaItemFactory.buildItemInfo(session.adapter, index)
        // live is sticky: once any item was audio or the stream was live, it stays true across
        // items. The title falls back to an empty string.
        mutableState.value = current.copy(
            item = item,
            index = index,
            live = current.live || item.isAudio,
            title = item.name.orEmpty()
        )
        // The new item starts LOADING at position 0 with unknown duration. Callers publish
        // afterwards.
        mutableState.value = mutableState.value.withPlayback(PlayerState.Status.LOADING, false, 0L, 0L)
    }

    // Neighbouring index in playlist order (wrapping around), or another random item in shuffle mode;
    // -1 when the current index is outside the playlist.
    private fun nextIndex(current: PlayerState, next: Boolean): Int {
        val count = current.count
        val index = current.index
        // Empty playlist or an out-of-range current index gives -1, which callers treat as no
        // move.
        if (count <= 0 || index < 0 || index >= count) return -1
        // A single-item playlist returns its own index in every mode.
        if (count == 1) return index
        if (current.playMode == VideoPlayRepeatMode.RANDOM) {
            // Picks from count-1 values and shifts those at or above the current index up by one,
            // so the current item is never chosen. Count 5, index 2: picks 0..3 map to 0, 1, 3, 4.
            val picked = RandomHolder.RANDOM.nextInt(count - 1)
            return if (picked >= index) picked + 1 else picked
        }
        if (next) return (index + 1) % count
        // Backward wrap: index 0 of 5 gives 4.
        return if (index - 1 < 0) count - 1 else index - 1
    }

    /**
     * Defaults copy the current state. Overrides let callers publish a snapshot that differs from
     * it, such as position 0 on completion or a stop reason.
     */
    internal fun publishState(
        from: PlayerState = state.value,
        positionMs: Long = from.position,
        playing: Boolean = from.playing,
        stopReason: StopReason = StopReason.NONE,
    ) = PlayerRegistry.publish(
        PlaybackSnapshot(
            sessionId = session.sessionId,
            castEpoch = session.castEpoch,
            castType = session.source,
            index = from.index,
            positionMs = positionMs,
            durationMs = from.duration,
            playing = playing,
            playMode = from.playMode,
            mediaVolume = from.volume,
            stopReason = stopReason,
        )
    )

    inner class PlaybackCallback(private val token: Int) {
        // A callback is current only while no bindSession has run since it was created.
        fun isCurrent() : Boolean = token == loadToken

        fun onSettingsChanged(status: MuteStatus) {
            if (!isCurrent()) return
            mutableState.value = mutableState.value.copy(muteStatus = status)
            publishState()
        }

        // Status, playing flag and position are kept; only the duration changes.
        fun onDurationChanged(value: Long) {
            if (!isCurrent()) return
            val current = mutableState.value
            mutableState.value = current.withPlayback(current.status, current.playing, current.position, value)
            publishState()
        }

        fun onError(info: CastErrorInfo?) {
            if (!isCurrent()) return
            // An error clears the autoplay hint, so the next toggle calls the controller again.
            resumeHint = false
            mutableState.value = mutableState.value.copy(
                status = PlayerState.Status.ERROR,
                errorMessage = info!!.message,
                playing = false
            )
            // The snapshot is forced to not playing and carries the ERROR stop reason.
            publishState(playing = false, stopReason = StopReason.ERROR)
            // The error code is passed as the effect's title resource.
            emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_ERROR, titleRes = info.code))
        }

        fun onCompleted() {
            if (!isCurrent()) return
            val completed = state.value
            val completedIndex = completed.index
            // The COMPLETED snapshot for the finished item is published first, from the state
            // captured before any index change, at position 0.
            publishState(from = completed, positionMs = 0L, playing = false, stopReason = StopReason.COMPLETED)
            // RepeatSingle replays the same index through playAt.
            if (completed.playMode == VideoPlayRepeatMode.RepeatSingle) {
                setCurrentIndex(completedIndex)
                controller.playAt(completedIndex)
                publishState()
                return
            }

            // Without hasNext the playlist ends here, even though nextIndex itself would wrap.
            val nextIndex = if (completed.hasNext) nextIndex(completed, next = true) else -1
            if (nextIndex >= 0) {
                setCurrentIndex(nextIndex)
                if (nextIndex == completedIndex + 1) controller.playNext() else controller.playAt(nextIndex)
                publishState()
                return
            }

            // The end state keeps the finished item and its duration, at position 0.
            mutableState.value = completed.withPlayback(PlayerState.Status.ENDED, false, 0L, completed.duration)
            publishState()
        }

        /** The browser blocked autoplay: shows the paused state and asks for a manual tap. */
        fun onAutoplayBlocked() {
            if (!isCurrent()) return
            // Arms the hint so the next toggle shows the manual-play prompt instead of calling
            // play.
            resumeHint = true
            val current = mutableState.value
            mutableState.value = current.withPlayback(PlayerState.Status.PAUSED, false, current.position, current.duration)
            publishState()
            emitEffect(PlayerEffect(PlayerEffect.Kind.SHOW_BROWSER_MANUAL_PLAY_HINT))
        }

        fun onPlayingChanged(position: Long, duration: Long, playing: Boolean) {
            if (!isCurrent()) return
            // Actual playback clears the hint. A pause leaves it as it was.
            if (playing) resumeHint = false
            // Status follows the playing flag: PLAYING or PAUSED, never LOADING.
            mutableState.value = mutableState.value.withPlayback(if (playing) PlayerState.Status.PLAYING else PlayerState.Status.PAUSED, playing, position, duration)
            publishState()
        }

        fun onPositionChanged(value: Long) {
            if (!isCurrent()) return
            val current = mutableState.value
            // Position updates keep the current status and playing flag.
            mutableState.value = current.withPlayback(current.status, current.playing, value, current.duration)
            publishState()
        }

        fun onVolumeChanged(value: Int) {
            if (!isCurrent()) return
            // Taken from the controller without checking volumeAvailable.
            mutableState.value = mutableState.value.withVolume(value)
            publishState()
        }
    }
}
