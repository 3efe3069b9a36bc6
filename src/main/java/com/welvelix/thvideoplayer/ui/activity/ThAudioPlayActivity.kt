/*
 * Full-screen audio player that plays a playlist through a shared AudioPlayerManager kept in
 * AudioPlayerHolder, either attaching to the manager's existing queue or seeding a new manager
 * with a list passed through PendingObjectStore or intent extras. Manager state comes back through
 * playbackListener, which posts each PlaybackState to the UI thread; onPlaybackStateUpdated then
 * refreshes the playlist, index, controls and progress, and progressUpdater polls the player every
 * 500 ms in between. Casting goes through startElleTia, which registers a session in
 * PlayerRegistry, hands it over through PendingObjectStore and opens ElleTiaActivity for request
 * 1001; onActivityResult reads the snapshot back and restores local playback from it. Leaving the
 * screen either starts AudioBackgroundPlayService and sets movingToBackground so onDestroy keeps
 * the manager alive, or, in auto-cast mode, releases all playback and finishes.
 */
package com.welvelix.thvideoplayer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.media3.exoplayer.ExoPlayer

import audioplay.ActionHandler
import app.iptv.ui.AlbumArtLoaderRunnable
import app.iptv.ui.AudioPlayerEventListener
import app.iptv.ui.AudioSeekBarListener
import app.iptv.ui.CastGuideCallback2
import audioplay.FavClickListener
import app.iptv.ui.MultiActionClickListener2
import app.iptv.ui.ShareAudioMenuListener
import app.iptv.ui.TopInsetPaddingListener

import player.audio.AudioPlayerHolder
import player.audio.AudioPlayerManager
import player.audio.PlayQueue.RepeatMode
import player.audio.PlaybackState
import player.audio.PlaybackStateListener

import floatingwindow.QueuePanel
import floatingwindow.TimerSheetView

import androidx.activity.OnBackPressedCallback

import cast.controller.CastController

import app.player2.CastSessionFactory
import app.player2.PlaybackSnapshot
import app.player2.PlayerConfig
import app.player2.PlayerRegistry
import app.player2.StopReason

import app.cast.CastDialogHelper
import app.cast.Preconditions

import app.ui2.ClickHandler
import app.iptv.ui.AudioTimerClickListener

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.welvelix.common.activity.ThinkActivity
import com.welvelix.common.ui.view.TitleBar
import com.welvelix.thvideoplayer.business.audio.AudioBackgroundPlayService
import com.welvelix.thvideoplayer.model.UriData
import com.welvelix.thvideoplayer.ui.view.AudioPlaySpeedBottomSheetView

import androidx.core.content.ContextCompat

import app.explore.ui.ActionClickListener2
import app.explore.ui.ModeClickListener
import app.explore.ui.PlayerControlClickListener

import app.logging.Logger2
import com.welvelix.common.ThreadPoolExecutors

import app.iptv.ui.SetFavoriteRunnable

import jp.wasabeef.glide.transformations.BlurTransformation

import com.bumptech.glide.load.engine.GlideException

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.DataSource

import com.bumptech.glide.request.RequestListener

import com.bumptech.glide.request.target.Target

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import com.welvelix.thvideoplayer.model.MediaItemData
import com.welvelix.thvideoplayer.model.PlaySpeed

import oneplayer.local.web.video.player.downloader.vault.R

import app.player.config.AudioSettings

import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter


import app.util2.AppUtils
import app.util2.FormatUtils
import app.util2.PendingObjectStore
import app.util2.VideoUriUtils

import androidx.core.view.ViewCompat

import app.media.helper.CastCapability

import java.util.ArrayList
import java.util.Collections
import java.util.Objects

/**
 * View fields are nullable and assigned in onCreate right after setContentView, and most handlers
 * dereference them with !!, so those handlers must not run before onCreate has done its lookups.
 */
class ThAudioPlayActivity : ThinkActivity() {

    /* ── Views ────────────────────────────────────────────────────── */

    var blurView: ImageView? = null
    var thumbnailView: ImageView? = null
    var favView: ImageView? = null
    var timerView: ImageView? = null
    var pauseView: ImageView? = null
    var playView: ImageView? = null
    var prevView: ImageView? = null
    var nextView: ImageView? = null
    var playModeView: ImageView? = null
    var playingQueueButton: ImageView? = null
    var nameView: TextView? = null
    var infoView: TextView? = null
    var currentTimeView: TextView? = null
    var totalTimeView: TextView? = null
    var playSpeedView: TextView? = null
    var seekBar: SeekBar? = null
    var titleBar: TitleBar? = null
    var titleArea: View? = null
    var rootView: View? = null
    var gradientTopView: View? = null
    var gradientBottomView: View? = null
    /**
     * Set once a blurred cover has loaded for the displayed track; loadCoverImage then reuses the
     * old blur drawable as the placeholder, so the background stays in place while the next cover
     * loads, and resetCover clears the flag.
     */
    var backgroundLoaded = false
    /**
     * Copied from the auto-remote-cast extra in onCreate; when set, returning from the cast screen
     * and exitToBackground both finish the activity instead of restoring or backgrounding local
     * playback, and the Share menu item is left out.
     */
    var autoRemoteCast = false
    var pendingFlag = false

    /**
     * Dismissed and cleared in onDestroy if it is still set.
     */
    var loadingDialog: AudioPlaySpeedBottomSheetView? = null

    /** Playing queue panel while it is shown. */
    var playingQueueView: QueuePanel? = null

    /**
     * Dismissed and cleared in onDestroy if it is still set.
     */
    var popupDialog: TimerSheetView? = null

    /* ── Playlist ─────────────────────────────────────────────────── */

    val playlist = ArrayList<UriData>()
    /**
     * Position in playlist of the track shown; onPlaybackStateUpdated overwrites it with the
     * manager's index, so outside playIndex and restorePlaybackState it follows the manager rather
     * than driving it.
     */
    var currentIndex = 0
    /**
     * Only seeds a newly created manager in onCreate; afterwards switchPlayMode and the repeat
     * icon read the mode from the manager's queue instead.
     */
    var playMode = RepeatMode.REPEAT_ALL

    /* ── Playback ─────────────────────────────────────────────────── */

    var playbackManager: AudioPlayerManager? = null
    /**
     * The manager's ExoPlayer, cached in onCreate; it is set to null together with playbackManager
     * whenever playback is released.
     */
    var player: ExoPlayer? = null

    /**
     * Each state is re-posted with runOnUiThread, so views are only touched on the main thread
     * whichever thread the manager notifies from; the same instance is added in onCreate and
     * removed in onDestroy and releasePlayback.
     */
    val playbackListener = PlaybackStateListener { state ->
        runOnUiThread { onPlaybackStateUpdated(state) }
    }

    /** Player event listener added in onCreate, removed in onDestroy. */
    private var playerEventListener: AudioPlayerEventListener? = null

    /** True while moving to background service — prevents player release in onDestroy. */
    var movingToBackground = false

    /** True if attached to the already active audio session. */
    var attachedToSession = false

    /** True once track info has been shown. */
    var hasCurrentTrack = false

    /** Media-level signature for the currently displayed track. */
    var currentMediaId: String? = null

    /** Local playback should start only after the remote player has been closed. */
    var resumePending = false

    /* ── Cast session ─────────────────────────────────────────────── */

    var castSessionHandle: PlayerRegistry.Handle? = null
    /**
     * Session id handed to the cast screen and used as the PlayerRegistry key for reading its
     * snapshot on return; castSessionHandle is the matching registration that clearCastSession
     * releases.
     */
    var castSessionKey: String? = null

    /* ── Handler ──────────────────────────────────────────────────── */

    val handler = Handler(Looper.getMainLooper())

    /**
     * Reschedules itself every 500 ms on the main looper until removed; every caller removes
     * pending callbacks before posting, so only one chain runs at a time.
     */
    val progressUpdater = object : Runnable {
        override fun run() {
            val localPlayer = player
            // While the user drags the seek bar nothing is written, but the runnable still
            // reschedules itself.
            if (localPlayer != null && !userSeeking) {
                val position = localPlayer.currentPosition
                var duration = player!!.duration
                // A non-positive player duration falls back to the th_audio_duration extra; for
                // example, an extra of 185000 ms sets the seek bar max to 185000 and the total
                // time to 185 seconds. If both are zero or missing, the max and the total text
                // keep their previous values.
                if (duration <= 0) {
                    val data = currentUriData
                    duration = if (data != null) data.extras?.getLong(
                        "th_audio_duration",
                        0
                    ) ?: 0 else 0
                }
                if (duration > 0) {
                    seekBar!!.max = duration.toInt()
                    // Positions are in milliseconds and integer division by 1000 truncates to
                    // whole seconds, so 59999 ms is shown as 59 seconds.
                    totalTimeView!!.text = FormatUtils.formatDurationHms((duration / 1000).toInt().toLong())
                }
                seekBar!!.progress = position.toInt()
                currentTimeView!!.text = FormatUtils.formatDurationHms((position / 1000).toInt().toLong())
            }
            handler.postDelayed(this, 500)
        }
    }

    /** Progress updates are skipped while this is set. */
    var userSeeking = false

    /* ── Lifecycle ────────────────────────────────────────────────── */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setLightStatusBar(window, false)
        AppUtils.setNavigationBarLight(window, false)
        setContentView(R.layout.activity_th_audio_play)

        blurView = findViewById(R.id.iv_blur_view)
        gradientTopView = findViewById(R.id.v_playback_gradient_top)
        gradientBottomView = findViewById(R.id.v_playback_gradient_bottom)
        thumbnailView = findViewById(R.id.iv_thumbnail)
        favView = findViewById(R.id.iv_fav)
        timerView = findViewById(R.id.iv_timer)
        pauseView = findViewById(R.id.iv_pause)
        playView = findViewById(R.id.iv_play)
        prevView = findViewById(R.id.iv_prev)
        nextView = findViewById(R.id.iv_next)
        playModeView = findViewById(R.id.iv_play_mode)
        playingQueueButton = findViewById(R.id.iv_playing_queue)
        nameView = findViewById(R.id.tv_name)
        infoView = findViewById(R.id.tv_info)
        currentTimeView = findViewById(R.id.tv_current_time)
        totalTimeView = findViewById(R.id.tv_total_time)
        playSpeedView = findViewById(R.id.tv_play_speed)
        seekBar = findViewById(R.id.seek_bar)
        // Starts the bar and the current time at zero until the first playback state arrives.
        seekBar?.setProgress(0)
        currentTimeView?.text = FormatUtils.formatDurationHms(0L)
        titleBar = findViewById(R.id.rl_title_area)
        titleArea = findViewById(R.id.rl_title_area)
        rootView = findViewById(R.id.cl_root)

        // Attaching reuses the queue of the manager already held in AudioPlayerHolder; with no
        // manager there, or an empty queue, there is nothing to show and the activity finishes at
        // once.
        val attachExisting = intent.getBooleanExtra(
            "th_audio_attach_active_audio_session", false
        )

        if (attachExisting) {
            val bm = AudioPlayerHolder.getInstance().manager
            if (bm == null || bm.getQueue().isEmpty()) {
                finish()
                return
            }
            // This flag later makes onCreate reuse the held manager and render its current state
            // instead of calling playIndex, so the running track is not restarted.
            attachedToSession = true
            playlist.clear()
            playlist.addAll(bm.getQueue())
            currentIndex = bm.queue.currentIndex
        } else {
            // The list from start() is looked up in PendingObjectStore first; the url_data_list
            // parcelable extra is the fallback when that yields null or an empty list, and the
            // activity finishes if both are empty.
            var src = PendingObjectStore.getInstance().take(PLAYLIST_STORE_KEY)
                    as ArrayList<UriData>?
            if (src == null || src.isEmpty()) {
                src = intent.getParcelableArrayListExtra("url_data_list")
            }
            if (src == null || src.isEmpty()) {
                finish()
                return
            }
            playlist.clear()
            playlist.addAll(src)
            currentIndex = intent.getIntExtra("current_index", 0)
            // An out-of-range index resets to 0; for example, current_index 7 with a 3-item list
            // starts at item 0.
            if (currentIndex < 0 || currentIndex >= playlist.size) {
                currentIndex = 0
            }
            val modeOrdinal = intent.getIntExtra("audio_play_mode", 0)
            // The mode arrives as an enum ordinal; any ordinal outside RepeatMode.entries falls
            // back to REPEAT_ALL.
            playMode = if (modeOrdinal in RepeatMode.entries.indices) RepeatMode.entries[modeOrdinal] else RepeatMode.REPEAT_ALL
        }

        val castIfBound = intent.getBooleanExtra(
            EXTRA_AUTO_REMOTE_CAST_IF_DEVICE_BOUND, false
        )
        // Background video playback is stopped, and an existing cast connection is dropped unless
        // the caller asked to auto-cast to a bound device.
        AudioSettings.stopBackgroundVideoPlayback()
        if (!castIfBound) Preconditions.disconnectCast(this)

        if (attachedToSession) {
            playbackManager = AudioPlayerHolder.getInstance().manager
        }
        // Without a reused manager, a new one is seeded with a copy of the playlist, the index and
        // the mode; any different manager already in the holder is released before this one
        // replaces it, so the holder keeps a single live manager.
        if (playbackManager == null) {
            val manager = AudioPlayerManager(this)
            playbackManager = manager
            manager.setQueue(currentIndex, ArrayList(playlist))
            manager.setPlayMode(playMode)
            val holder = AudioPlayerHolder.getInstance()
            val previous = holder.manager
            if (previous != null && previous !== manager) {
                previous.release()
            }
            holder.manager = manager
        }
        val pm = playbackManager!!
        // The listener is added first and then fed one buildState snapshot, so the screen matches
        // the manager immediately instead of waiting for the next change.
        pm.listeners.add(playbackListener)
        playbackListener.onStateChanged(pm.buildState())
        val exoPlayer = pm.player
        player = exoPlayer
        // Kept in a field so that onDestroy can remove this exact instance from the player.
        val eventListener = AudioPlayerEventListener(this)
        playerEventListener = eventListener
        exoPlayer.addListener(eventListener)

        val bar = titleBar
        if (bar != null) {
            val configure = bar.configure
            // Collapse goes the same way as back: the queue panel closes first, else the player moves
            // to the background.
            configure.showBackButton(R.drawable.mu_icon_music_play_collapse) {
                onBackPressedDispatcher.onBackPressed()
            }
            configure.setTitleText(TitleBar.TitleMode.View, "")
            configure.setTitleTextColor(-1)
            configure.setTitleButtonColor(-1)
            configure.setTitleButtonBackgroundDrawableResId(R.drawable.bg_ripple_music_title_button)
            configure.setBackgroundColor(0)
            configure.setElevation(0.0f)
            // Automatic window-inset handling is switched on only from API level 30
            // (Build.VERSION_CODES.R) upward.
            configure.setAutoApplyWindowInsets(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            configure.apply()
            // The menu is built again further down, after autoRemoteCast has been assigned,
            // because that flag decides whether the Share item appears.
            updateTitleBarMenu()
        } else {
            val tba = titleArea
            if (tba != null) {
                val initialPaddingTop = tba.paddingTop
                ViewCompat.setOnApplyWindowInsetsListener(tba, TopInsetPaddingListener(initialPaddingTop))
                ViewCompat.requestApplyInsets(tba)
            }
        }

        // Play and next call this activity's methods directly; the other listeners get this
        // activity, and those with an int get a selector whose action is defined in their own
        // classes.
        playView!!.setOnClickListener { resumePlayback() }
        pauseView!!.setOnClickListener(ActionClickListener2(this, 1))
        prevView!!.setOnClickListener(PlayerControlClickListener(this, 1))
        nextView!!.setOnClickListener { playNext() }
        playSpeedView?.setOnClickListener(ClickHandler(this, 1))
        playModeView?.setOnClickListener(ModeClickListener(this, 2))
        playingQueueButton?.setOnClickListener(MultiActionClickListener2(this, 0))
        favView?.setOnClickListener(FavClickListener(this))
        seekBar!!.setOnSeekBarChangeListener(AudioSeekBarListener(this))

        // The timer button is shown only when a manager exists, and its icon starts out reflecting
        // the manager's sleep deadline.
        if (timerView != null) {
            if (playbackManager == null) {
                timerView!!.setVisibility(View.GONE)
            } else {
                timerView!!.setVisibility(View.VISIBLE)
                timerView!!.setOnClickListener(
                    AudioTimerClickListener(this)
                )
                updateTimerIcon()
            }
        }

        // Applies the saved speed once at startup; playIndex applies it again each time a track is
        // started.
        applyPlaybackSpeed()

        autoRemoteCast = castIfBound
        var castRequested = false
        // Auto-cast path: refresh cast capability when a cast module exists, move the manager's
        // queue to currentIndex and load it with C.TIME_UNSET, show the track, then open the cast
        // screen for a playing device or start device detection; castRequested keeps the code
        // below from starting local playback.
        if (intent.getBooleanExtra(EXTRA_AUTO_REMOTE_CAST_IF_DEVICE_BOUND, false)) {
            if (AudioSettings.holder.castModule != null) {
                CastCapability.instance.refresh(this)
            }
            val bm = playbackManager
            if (bm != null) {
                val queue = bm.queue
                val size = Collections.unmodifiableList(queue.items).size
                if (currentIndex in 0..<size) {
                    queue.setCurrentIndex(currentIndex)
                    bm.loadQueue(androidx.media3.common.C.TIME_UNSET, false)
                    bm.notifyListeners()
                }
            }

            updateTrackInfo()
            val device = CastController.getInstance().playingDevice
            if (device != null) {
                // startElleTia returns false when no cast session could be built, and device
                // detection is offered instead.
                if (!startElleTia()) {
                    CastDialogHelper.startDetection(this, CastGuideCallback2(this, true))
                }
            } else {
                CastDialogHelper.startDetection(this, CastGuideCallback2(this, true))
            }
            castRequested = true
        }
        updateTitleBarMenu()

        // An attached session only renders the manager's state, and a fresh list starts at
        // currentIndex; when casting was requested, nothing is started locally.
        if (attachedToSession) {
            onPlaybackStateUpdated(playbackManager?.buildState())
        } else if (!castRequested) {
            playIndex(currentIndex)
        }

        // Back closes the queue panel when it is showing; otherwise the player moves to the
        // background.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val qp = playingQueueView
                if (qp != null) qp.hide() else exitToBackground()
            }
        })
    }

    override fun onDestroy() {
        // Releases the cast registration and removes its registry state, then stops the progress
        // loop so no pending callback keeps running against this destroyed activity.
        clearCastSession(true)
        handler.removeCallbacks(progressUpdater)
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
        if (playingQueueView != null) {
            playingQueueView!!.hide()
            playingQueueView = null
        }
        if (popupDialog != null) {
            popupDialog!!.dismiss()
            popupDialog = null
        }
        if (playbackManager != null) {
            playbackManager!!.listeners.remove(playbackListener)
        }
        // The event listener is removed from the player before the early return below, so a player
        // that keeps running in the background no longer calls into this activity.
        val eventListener = playerEventListener
        if (eventListener != null) {
            player?.removeListener(eventListener)
            playerEventListener = null
        }
        // When moving to the background service, the manager stays in AudioPlayerHolder and keeps
        // playing; only this activity's hooks were removed above.
        if (movingToBackground) {
            super.onDestroy()
            return
        }
        // The holder is cleared only if it still points at this activity's manager, so a manager
        // installed by another instance is not dropped.
        if (playbackManager != null) {
            playbackManager!!.release()
            val holder = AudioPlayerHolder.getInstance()
            if (holder.manager === playbackManager) {
                holder.manager = null
            }
            playbackManager = null
            player = null
        } else if (player != null) {
            player!!.release()
            player = null
        }
        super.onDestroy()
    }

    override fun getDecorFlags(): Int {
        return 0
    }

    /**
     * Request code 1001 matches the one used in startElleTia. The registry snapshot is read
     * before clearCastSession(true) removes it. Results are taken in this order: auto-cast mode
     * finishes, then a valid registry snapshot, then the result extras, and otherwise a pending
     * resume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
            val sessionKey = castSessionKey
            val playback: PlaybackSnapshot? = if (sessionKey == null) null else PlayerRegistry.get(sessionKey)
            clearCastSession(true)

            // In auto-cast mode, returning from the cast screen finishes this activity without
            // resuming local playback.
            if (autoRemoteCast) {
                resumePending = false
                finish()
                return
            }

            if (isRemotePlaybackValid(playback)) {
                // The remote playing flag decides whether to resume, except that a COMPLETED stop
                // always restores paused; for example, playing true with COMPLETED seeks to the
                // position without starting.
                resumePending = playback!!.playing
                if (playback.stopReason === StopReason.COMPLETED) {
                    resumePending = false
                }
                restorePlaybackState(playback.index, playback.positionMs, playback.durationMs)
                return
            }

            // Fallback to the result extras: result_index defaults to currentIndex, and both times
            // default to 0.
            if (resultCode == RESULT_OK && data != null) {
                val index = data.getIntExtra("result_index", currentIndex)
                val position = data.getLongExtra("result_position_ms", 0)
                val duration = data.getLongExtra("result_duration_ms", 0)
                resumePending = data.getBooleanExtra("result_playing_on_exit", false)
                restorePlaybackState(index, position, duration)
            } else {
                // With no usable result, local playback resumes only if resumePending is set at
                // this point, and the flag is cleared either way.
                if (resumePending) {
                    resumePlayback()
                }
                resumePending = false
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /* ── Cast playback ────────────────────────────────────────────── */

    fun exitToBackground() {
        // Auto-cast mode disconnects the cast and fully releases local playback instead of handing
        // it to the background service.
        if (autoRemoteCast) {
            Preconditions.disconnectCast(this)
            releasePlayback()
            finish()
            return
        }
        // Set before finish so that onDestroy keeps the manager alive for
        // AudioBackgroundPlayService, which is started as a foreground service.
        movingToBackground = true
        ContextCompat.startForegroundService(
            applicationContext,
            Intent(this, AudioBackgroundPlayService::class.java)
        )
        finish()
    }

    fun isRemotePlaybackValid(playback: PlaybackSnapshot?): Boolean {
        // A snapshot counts only when its castType is PLAYER, it was not stopped by ERROR or
        // DISCONNECTED, and its index fits the current playlist; for example, index 5 with 5 items
        // fails.
        if (playback != null && playback.castType === PlayerConfig.PLAYER) {
            val state = playback.stopReason
            if (state !== StopReason.ERROR && state !== StopReason.DISCONNECTED) {
                val index = playback.index
                if (index >= 0 && index < playlist.size) {
                    return true
                }
            }
        }
        return false
    }

    fun playNext() {
        // Empty and single-item playlists ignore next.
        if (playlist.size <= 1) return
        var next = currentIndex + 1
        if (next >= playlist.size) next = 0
        val bm = playbackManager
        // With a manager, choosing the next item is left to the manager's playNext.
        if (bm != null) {
            bm.playNext()
        } else {
            playIndex(next)
        }
    }

    /**
     * Null whenever currentIndex is outside playlist, including when the playlist is empty.
     */
    val currentUriData: UriData?
        get() = if (currentIndex in playlist.indices) playlist[currentIndex] else null

    fun playIndex(index: Int) {
        // Needs both the player and the manager plus an in-range index; otherwise nothing changes.
        if (player == null || playbackManager == null) return
        if (playlist.isEmpty() || index < 0 || index >= playlist.size) return
        currentIndex = index
        applyPlaybackSpeed()
        // The manager's queue is replaced with a copy of playlist each time, so it picks up any
        // change made to playlist before this call.
        playbackManager!!.setQueue(currentIndex, ArrayList(playlist))
        playbackManager!!.playIndex(currentIndex)
        updateTrackInfo()
        // The pause button is shown at once, before the manager reports a state.
        setPlayingState(true)
        // Restarts the progress loop as a single chain.
        handler.removeCallbacks(progressUpdater)
        handler.post(progressUpdater)
    }

    fun resumePlayback() {
        // Does nothing when there is no manager.
        playbackManager?.resumePlayback()
    }

    fun pausePlayback() {
        // Does nothing when there is no manager.
        playbackManager?.pausePlayback()
    }

    fun releasePlayback() {
        handler.removeCallbacks(progressUpdater)
        val manager = playbackManager
        if (manager != null) {
            // The listener is removed first, so the stop and notify below do not feed a cleared
            // state back into this screen.
            manager.listeners.remove(playbackListener)
            // Stop the player and drop the active item
            manager.player.stop()
            // Clearing the current URL and notifying lets the remaining listeners see that there
            // is no active item before release.
            manager.currentUrl = null
            manager.notifyListeners()
            manager.release()
            val holder = AudioPlayerHolder.getInstance()
            if (holder.manager === playbackManager) {
                holder.manager = null
            }
            // Also stops the background service, because no manager remains for it to play.
            applicationContext.stopService(Intent(this, AudioBackgroundPlayService::class.java))
            playbackManager = null
            player = null
            return
        }
        val localPlayer = player
        if (localPlayer != null) {
            localPlayer.stop()
            localPlayer.release()
            player = null
        }
    }

    /* ── UI updates ───────────────────────────────────────────────── */

    fun switchPlayMode() {
        val bm = playbackManager ?: return
        // Cycles REPEAT_ONE to SHUFFLE to REPEAT_ALL to REPEAT_ONE, starting from the manager's
        // queue mode; any other mode goes to REPEAT_ONE.
        val newMode = when (bm.queue.mode) {
            RepeatMode.REPEAT_ONE -> RepeatMode.SHUFFLE
            RepeatMode.SHUFFLE -> RepeatMode.REPEAT_ALL
            else -> RepeatMode.REPEAT_ONE
        }
        playbackManager!!.setPlayMode(newMode)
        val messageRes = when (newMode) {
            RepeatMode.REPEAT_ONE -> R.string.th_audio_repeat_one
            RepeatMode.SHUFFLE -> R.string.msg_random
            else -> R.string.th_audio_repeat_all
        }
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
        updateRepeatModeIcon()
        // The queue panel, if open, is told the new mode so it matches the icon.
        playingQueueView?.setPlayMode(newMode)
    }

    fun updateRepeatModeIcon() {
        // Without a manager, the icon keeps whatever it showed before.
        if (playModeView == null) return
        val bm = playbackManager
        if (bm != null) {
            val queueMode = bm.queue.mode
            if (queueMode === RepeatMode.REPEAT_ONE) {
                playModeView!!.setImageResource(R.drawable.mu_icon_music_play_repeat_one)
            } else if (queueMode === RepeatMode.SHUFFLE) {
                playModeView!!.setImageResource(R.drawable.mu_icon_music_play_shuffle)
            } else {
                playModeView!!.setImageResource(R.drawable.mu_icon_music_play_repeat_all)
            }
        }
    }

    fun updateTimerIcon() {
        if (timerView == null) return
        val bm = playbackManager
        if (bm != null) {
            // The manager keeps the sleep deadline, -1 when no timer is set.
            val active = bm.sleepTimerTriggerAtMillis > System.currentTimeMillis()
            timerView!!.setImageResource(
                if (active) R.drawable.mu_icon_music_play_timer_on
                else R.drawable.mu_icon_music_play_timer_off
            )
            // The selected state mirrors the icon so that state-based drawables match it.
            timerView!!.isSelected = active
        }
    }

    fun updateTrackInfo() {
        val data = currentUriData ?: return
        // currentMediaId is set before any cover load starts, because the asynchronous callbacks
        // compare their own key with it and drop results for a track that is no longer shown.
        val mediaKey = getMediaKey(data)
        currentMediaId = mediaKey
        hasCurrentTrack = true
        nameView!!.text = if (TextUtils.isEmpty(data.name)) "" else data.name

        val artist = data.extras?.getString("th_audio_artist")
        val duration = data.extras?.getLong("th_audio_duration", 0) ?: 0
        val durationText = if (duration > 0) FormatUtils.formatDurationHms((duration / 1000).toInt().toLong()) else ""
        // Info reads "artist - duration" when both exist, otherwise whichever one exists,
        // otherwise empty; for example, artist A and 200000 ms gives A followed by the formatted
        // 200 seconds.
        if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(durationText)) {
            infoView!!.text = "$artist - $durationText"
        } else if (!TextUtils.isEmpty(artist)) {
            infoView!!.text = artist
        } else if (!TextUtils.isEmpty(durationText)) {
            infoView!!.text = durationText
        } else {
            infoView!!.text = ""
        }

        // The favorite button shows only when both holder listeners exist, the item is not online
        // playback and the player is supported; its state is then fetched asynchronously and
        // applied on the UI thread through SetFavoriteRunnable.
        if (favView != null) {
            val holder = AudioSettings.holder
            val speedOptionListener = holder.speedOptionListener
            val speedChangeListener = holder.speedChangeListener
            val current = currentUriData
            val mediaItem = if (current != null) toMediaItem(current) else null
            val shouldShow = speedOptionListener != null && speedChangeListener != null &&
                    mediaItem != null && !mediaItem.isOnlinePlayback() && speedChangeListener.isSupportedPlayer(this, mediaItem)
            favView!!.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
            if (shouldShow && mediaItem != null) {
                speedChangeListener!!.handleAsync(mediaItem) { favorite -> runOnUiThread(SetFavoriteRunnable(this, favorite)) }
            }
        }

        // Cover source order: the th_audio_cover_path file if it exists, then data.album, then
        // album art loaded on the low-priority pool from the file path or URI; with none of these
        // the cover is reset.
        val albumArt = data.extras?.getString("th_audio_cover_path")
        if (!TextUtils.isEmpty(albumArt) && java.io.File(albumArt!!).exists()) {
            loadCoverImage(albumArt!!, mediaKey)
        } else if (!TextUtils.isEmpty(data.album)) {
            loadCoverImage(data.album!!, mediaKey)
        } else {
            val filePath = getFilePath(data)
            val uri = data.uri
            if (!TextUtils.isEmpty(filePath) || uri != null) {
                ThreadPoolExecutors.LOW_PRIORITY.execute(
                    AlbumArtLoaderRunnable(
                        this, filePath, uri, mediaKey
                    )
                )
            } else if (TextUtils.equals(mediaKey, currentMediaId)) {
                resetCover()
            }
        }
    }

    fun getFilePath(data: UriData): String? {
        // Path order: the th_audio_file_path extra, then the path of a file: URI, then
        // VideoUriUtils resolution for other URIs; with no URI at all the result is null.
        val path = data.extras?.getString("th_audio_file_path")
        if (!TextUtils.isEmpty(path)) {
            return path
        }
        val uri = data.uri ?: return null
        if ("file" == uri.scheme) {
            return uri.path
        }
        return VideoUriUtils.getPathFromUri(this, uri)
    }

    fun toMediaItem(data: UriData): MediaItemData {
        // The resolved path is put into the bundle under th_audio_file_path, and the item is built
        // with id 0 and the flag true.
        val bundle = data.extras ?: Bundle()
        val path = getFilePath(data)
        if (!TextUtils.isEmpty(path)) {
            bundle.putString("th_audio_file_path", path)
        }
        return MediaItemData(0L, data.uri, data.name, true, data.album, null, bundle)
    }

    fun loadCoverImage(source: Any, mediaKey: String?) {
        // Loads the same source twice: a center-cropped sharp thumbnail, and a center-cropped
        // blurred copy drawn behind the controls.
        val coverRequest = (Glide.with(this).load(source).centerCrop() as RequestBuilder<Drawable>)
            .error(R.drawable.th_icon_audio_track_default) as RequestBuilder<Drawable>
        val thumbnailDrawable = thumbnailView?.drawable
        // The previous thumbnail serves as the placeholder, so the cover does not flash to the
        // default icon between tracks.
        if (thumbnailDrawable != null) {
            coverRequest.placeholder(thumbnailDrawable)
        } else {
            coverRequest.placeholder(R.drawable.th_icon_audio_track_default)
        }
        coverRequest.into(thumbnailView!!)

        val blurRequest = (Glide.with(this).load(source)
            .transform(MultiTransformation(CenterCrop(), BlurTransformation(3))) as RequestBuilder<Drawable>)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // Applied only while the activity is not finishing and mediaKey is still the
                    // shown track, so a late load for a previous track cannot change the
                    // background; returning false lets Glide set the drawable itself.
                    if (!isFinishing && TextUtils.equals(mediaKey, currentMediaId)) {
                        backgroundLoaded = true
                        rootView?.setBackgroundColor(-14737633)
                        setCoverVisible(true)
                        blurView?.setBackgroundColor(0)
                    }
                    return false
                }

                override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    if (!isFinishing && TextUtils.equals(mediaKey, currentMediaId)) {
                        resetCover()
                    }
                    // Returning true marks the failure as handled, so Glide does not put an error
                    // drawable into the blur view.
                    return true
                }
            })
        val blurDrawable = blurView?.drawable
        // The old blur drawable is reused as the placeholder only when the previous background
        // load succeeded.
        if (backgroundLoaded && blurDrawable != null) {
            blurRequest.placeholder(blurDrawable)
        }
        blurRequest.into(blurView!!)
        blurView?.setBackgroundColor(0)
    }

    fun resetCover() {
        // Puts back the default icon and background and clears the Glide request on the blur view,
        // so a pending blur load cannot paint over the reset.
        thumbnailView?.setImageResource(R.drawable.th_icon_audio_track_default)
        backgroundLoaded = false
        rootView?.setBackgroundColor(-16777216)
        setCoverVisible(false)
        val blur = blurView ?: return
        val requestManager = Glide.with(this)
        requestManager.clear(blur)
        blur.setImageDrawable(null)
        blur.setBackgroundColor(-16777216)
    }

    fun setCoverVisible(visible: Boolean) {
        // The blur view and both gradients are always shown or hidden together.
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (blurView != null) blurView!!.setVisibility(visibility)
        if (gradientTopView != null) gradientTopView!!.setVisibility(visibility)
        if (gradientBottomView != null) gradientBottomView!!.setVisibility(visibility)
    }

    fun setPlayingState(playing: Boolean) {
        // Exactly one of pause and play is visible at a time.
        pauseView!!.setVisibility(if (playing) View.VISIBLE else View.GONE)
        playView!!.setVisibility(if (playing) View.GONE else View.VISIBLE)
    }

    fun updateProgress(positionMs: Long, durationMs: Long) {
        // Negative values clamp to 0 and large ones to Int.MAX_VALUE, since SeekBar takes Int; for
        // example, -500 ms shows 0 seconds, and a duration of 0 leaves the max unchanged.
        val duration = durationMs.coerceAtLeast(0)
        if (duration > 0) {
            seekBar!!.max = duration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            totalTimeView!!.text = FormatUtils.formatDurationHms((duration / 1000).toInt().toLong())
        }
        val position = positionMs.coerceAtLeast(0)
        seekBar!!.progress = position.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        currentTimeView!!.text = FormatUtils.formatDurationHms((position / 1000).toInt().toLong())
    }

    fun applyPlaybackSpeed() {
        // The stored speed id defaults to 2 and is matched against PlaySpeed ids; an unmatched id
        // falls back to SPEED_1X.
        val prefs = getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE)
        val code = prefs?.getInt(KEY_AUDIO_PLAY_SPEED, 2) ?: 2
        var found = PlaySpeed.SPEED_1X
        for (ps in PlaySpeed.entries) {
            if (ps.id == code) {
                found = ps
                break
            }
        }
        var fSpeed = found.value

        if (playbackManager != null) {
            // On the manager path a non-positive value becomes 1.0 and is stored on the queue,
            // applied to the player and announced to listeners.
            if (fSpeed <= 0f) fSpeed = 1.0f
            playbackManager!!.queue.speed = fSpeed
            playbackManager!!.player.setPlaybackSpeed(fSpeed)
            playbackManager!!.notifyListeners()
        } else if (player != null) {
            player!!.setPlaybackSpeed(fSpeed)
        }
        if (playSpeedView != null) {
            playSpeedView!!.setText(found.text)
            playSpeedView!!.setVisibility(View.VISIBLE)
        }
    }

    private fun getCurrentPlaybackPositionMs(): Long {
        val manager = playbackManager
        // Prefers the manager's position, then the player's position clamped at 0, and returns 0
        // with neither.
        if (manager != null) {
            return manager.getPosition()
        }
        val localPlayer = player ?: return 0L
        return localPlayer.currentPosition.coerceAtLeast(0)
    }

    fun onPlaybackStateUpdated(state: PlaybackState?) {
        // States are ignored without a manager or a state, and also when the state has no track.
        if (playbackManager == null || state == null) return
        val item = state.track
        val pos = state.position
        val dur = state.duration
        val idx = state.index
        if (item == null) return
        // The change flags compare old values with the new state, so they must be computed before
        // playlist and currentIndex are overwritten below.
        val indexChanged = currentIndex != idx
        val listChanged = playlist.size != state.count
        val mediaChanged = getMediaKey(item).let { mediaId ->
            !hasCurrentTrack || !Objects.equals(currentMediaId, mediaId)
        }
        // The playlist is replaced by the manager's queue on every update, so the manager's queue
        // is the source of truth.
        playlist.clear()
        playlist.addAll(playbackManager!!.getQueue())
        currentIndex = idx
        setPlayingState(!state.paused)
        updateRepeatModeIcon()
        updateTimerIcon()
        // Track info and covers reload only when the media key changes, not on every position
        // update.
        if (mediaChanged) {
            updateTrackInfo()
            hasCurrentTrack = true
        }
        // The queue panel moves its highlight only when the track, index or list size changed.
        if (mediaChanged || indexChanged || listChanged) {
            playingQueueView?.setCurrentIndex(currentIndex)
        }
        if (dur > 0) {
            seekBar!!.max = dur.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            totalTimeView!!.text = FormatUtils.formatDurationHms((dur / 1000).toInt().toLong())
        }
        seekBar!!.progress = pos.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        currentTimeView!!.text = FormatUtils.formatDurationHms((pos / 1000).toInt().toLong())
        // Each state restarts the progress loop, so polling resumes from the reported position.
        handler.removeCallbacks(progressUpdater)
        handler.post(progressUpdater)
    }

    /* ── Title bar ────────────────────────────────────────────────── */

    fun updateTitleBarMenu() {
        val bar = titleBar ?: return
        val menuItems = ArrayList<TitleBar.TitleButtonInfo>()

        val holder = AudioSettings.holder
        var connected = false
        var connecting = false
        // Mirroring gives the web icon; a connected device or a playing device gives the TV icon;
        // otherwise the plain cast icon is used.
        if (holder.castModule != null) {
            val webCast = CastCapability.instance
            connected = webCast.isMirroring()
            connecting = webCast.isDeviceConnected()
        }
        val playingDevice = CastController.getInstance().playingDevice
        val showExitIcon = connected || playingDevice != null
        val castIconRes = if (connected) {
            R.drawable.ic_vector_connected_to_web
        } else if (connecting || showExitIcon) {
            R.drawable.ic_vector_connected_to_tv
        } else {
            R.drawable.ic_vector_action_cast
        }
        // With a device playing, the cast screen opens for it; otherwise device detection starts.
        val castItem = TitleBar.TitleButtonInfo(
            TitleBar.IconResHolder(castIconRes),
            TitleBar.NameResHolder(R.string.cast)
        ) { _, _, _ ->
            if (CastController.getInstance().playingDevice == null || !startElleTia()) {
                CastDialogHelper.startDetection(this, CastGuideCallback2(this, false))
            }
        }
        menuItems.add(castItem)

        // Share is added only outside auto-cast mode, so the menu holds one or two items.
        if (!autoRemoteCast) {
            val shareItem = TitleBar.TitleButtonInfo(
                TitleBar.IconResHolder(R.drawable.mu_icon_music_play_share),
                TitleBar.NameResHolder("Share"),
                ShareAudioMenuListener(this)
            )
            menuItems.add(shareItem)
        }

        val configure = bar.configure
        configure.setViewButtons(menuItems)
        // The right button count equals the item count and overflow is off, so every item shows as
        // a button.
        configure.setRightButtonCount(TitleBar.TitleMode.View, menuItems.size)
        configure.setForceOverflow(TitleBar.TitleMode.View, false)
        configure.apply()
    }

    /* ── Cast session management ──────────────────────────────────── */

    fun startElleTia(): Boolean {
        // The cast session is built from a copy of the playlist, the current index and the live
        // playback position; the 2 is passed through as given.
        val source = UriVideoPlayAdapter(ArrayList(playlist))
        val startIndex = currentIndex
        val currentPositionMs = getCurrentPlaybackPositionMs()

        val session = CastSessionFactory.create(
            source, startIndex, 2, currentPositionMs
        )
        // With no session nothing changes and false tells callers to fall back to device
        // detection.
        if (session == null) {
            LOG.d("startAudioDeviceElleTia: invalid playback session", null)
            return false
        }
        // Clears resumePending and drops the previous registration while keeping its registry
        // state, then registers the new session id with an ActionHandler for this activity.
        resumePending = false
        clearCastSession(false)
        castSessionKey = session.sessionId
        castSessionHandle = PlayerRegistry.register(
            castSessionKey!!, ActionHandler(this)
        )

        val playingDevice = CastController.getInstance().playingDevice
        val deviceName = playingDevice?.displayName
        // The session travels to ElleTiaActivity through PendingObjectStore under this key,
        // not in the intent.
        PendingObjectStore.getInstance()
            .put(session, "cast_playback_activity_session")
        val castIntent = Intent(this, ElleTiaActivity::class.java)
            .putExtra("extra_device_name", deviceName)
        // Request code 1001 is the one matched in onActivityResult; overridePendingTransition(0,
        // 0) turns off the transition animation.
        startActivityForResult(castIntent, 1001)
        overridePendingTransition(0, 0)
        return true
    }

    fun restorePlaybackState(index: Int, positionMs: Long, durationMs: Long) {
        // An index outside the playlist restores nothing and only resumes playback if
        // resumePending is set.
        if (index in 0..<playlist.size) {
            // When resuming, the track is started through playIndex and then sought to the
            // position in the manager's current item, clamped at 0.
            if (resumePending) {
                playIndex(index)
                val targetPositionMs = positionMs.coerceAtLeast(0)
                val manager = playbackManager
                if (manager != null) {
                    val managerPlayer = manager.player
                    managerPlayer.seekTo(managerPlayer.currentMediaItemIndex, targetPositionMs)
                    manager.notifyListeners()
                } else if (player != null) {
                    player!!.seekTo(targetPositionMs)
                }
                updateProgress(positionMs, durationMs)
                resumePending = false
            } else {
                // When not resuming, the manager is moved to index and position through
                // playIndexAt, and the controls show paused.
                currentIndex = index
                val manager = playbackManager
                if (manager != null) {
                    manager.playIndexAt(index, positionMs)
                } else if (player != null) {
                    player!!.seekTo(index, positionMs.coerceAtLeast(0))
                }
                updateTrackInfo()
                setPlayingState(false)
                updateProgress(positionMs, durationMs)
                // resumePending is cleared on every path, so a restore is applied only once.
                resumePending = false
            }
        } else {
            if (resumePending) {
                resumePlayback()
            }
            resumePending = false
        }
    }

    fun clearCastSession(removeState: Boolean) {
        // The handle is always released; removeState decides whether the registry snapshot is
        // removed too, and startElleTia passes false while onDestroy and onActivityResult pass
        // true.
        val sessionKey = castSessionKey
        val handle = castSessionHandle
        if (handle != null) {
            handle.release()
            castSessionHandle = null
        }
        castSessionKey = null
        if (removeState && sessionKey != null) {
            PlayerRegistry.remove(sessionKey)
        }
    }

    companion object {
        @JvmField
        val LOG: Logger2 = Logger2("ThAudioPlayActivity")
        private const val KEY_AUDIO_PLAY_SPEED = "audio_play_speed"
        private const val PLAYLIST_STORE_KEY = "th_audio_play_activity_playlist"

        private const val EXTRA_AUTO_REMOTE_CAST_IF_DEVICE_BOUND =
            "auto_remote_cast_if_device_bound"

        @JvmStatic
        fun getMediaKey(data: UriData?): String? {
            // Key order: URI string, then the file path extra, then the name, then the object's
            // identity hash; the last one matches only the same UriData object, so two nameless
            // copies get different keys.
            if (data == null) return null
            val uri = data.uri
            if (uri != null) {
                return uri.toString()
            }
            val path = data.extras?.getString("th_audio_file_path")
            if (!TextUtils.isEmpty(path)) {
                return path
            }
            return if (!TextUtils.isEmpty(data.name)) data.name else System.identityHashCode(data).toString()
        }

        @JvmStatic
        fun start(
            context: Context, urlList: ArrayList<UriData>, index: Int, playMode: RepeatMode
        ) {
            // An empty list starts nothing; the list travels through PendingObjectStore, and the
            // mode as its ordinal.
            if (urlList.isEmpty()) return
            val starter = Intent(context, ThAudioPlayActivity::class.java)
            PendingObjectStore.getInstance().put(urlList, PLAYLIST_STORE_KEY)
            starter.putExtra("current_index", index)
            starter.putExtra("audio_play_mode", playMode.ordinal)
            starter.putExtra(EXTRA_AUTO_REMOTE_CAST_IF_DEVICE_BOUND, false)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }
}
