/*
 * Hosts live IPTV playback for one playlist. It reads the playlist, channel and favorites extras,
 * picks a starting channel (the explicit one, or the last one watched from shared preferences) and
 * asks the view model to load the playlist. Compose effects then pass the view model's selected
 * channel and channel list to a playback session held by IptvPlaybackManager, and save the chosen
 * channel per playlist. orientationState, showBarsDark and allowSensorRotation together drive
 * updateSystemBars, and the orientation helpers force a rotation that activeJob later hands back
 * to the sensor. Casting stops local playback and opens ElleTiaActivity, and onResume restarts the
 * channel on return.
 */
package com.welvelix.thvideoplayer.ui.activity

import android.content.pm.ActivityInfo
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings

import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import analytics.EventTracker
import cast.controller.CastController
import app.player2.CastSessionFactory
import app.ui.listeners.WindowUtils
import app.iptv.player.ChannelAction
import app.iptv.player.ChannelDataSource
import app.iptv.player.DisplayMode
import app.iptv.player.IptvLivePlaybackSession
import iptv.IptvPlaybackFlow
import iptv.IptvPlaybackManager
import app.iptv.player.IptvPlayerViewModel
import app.iptv.player.LibraryTab
import app.iptv.player.PlaybackMode
import app.iptv.player.PlaybackState2
import iptv.model.Channel
import app.mvp.base.Presenter
import app.util2.PendingObjectStore
import app.iptv.ui.IptvLiveContent

import com.welvelix.common.ui.activity.ThemedBaseActivity
import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import oneplayer.local.web.video.player.downloader.vault.R

class IptvPlayerActivity : ThemedBaseActivity<Presenter>() {

    /**
     * Set in onCreate from IptvPlaybackManager.getOrCreateSession; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveSession: IptvLivePlaybackSession
    lateinit var viewModel: IptvPlayerViewModel
    /**
     * Set true by the Compose effect while a library tab is open; with a day theme,
     * updateSystemBars then shows a white status bar with dark icons.
     */
    var showBarsDark = false
    /**
     * When true, a finishing onDestroy leaves the session, manager and service running; nothing in
     * this class sets it, so a caller must raise it before finish.
     */
    var keepServiceAlive = false

    /**
     * When true, a finishing onDestroy skips IptvOverlayHelper.release().
     */
    var keepCacheOnFinish = false

    /**
     * Raised once casting starts, so the next onResume, on return from the cast screen, replays
     * the current channel locally and clears the flag.
     */
    var castStarted = false

    /**
     * Compose state read inside setContent, so a change recomposes and re-runs updateSystemBars;
     * across recreation it survives only through the state_iptv_fullscreen flag.
     */
    val orientationState: MutableState<DisplayMode> = mutableStateOf(DisplayMode.NORMAL)
    /**
     * While true, updateSystemBars keeps the status bar visible even in landscape or full screen.
     */
    var allowSensorRotation = true

    /**
     * Delayed job from showTemporaryOrientation; it is cancelled before each new forced rotation
     * and in onDestroy, so a stale timer can't reset the orientation.
     */
    var activeJob: Job? = null

    /**
     * Builds the cast session before touching the player, so a failure leaves local playback
     * running; only on success does it stop playback and open the cast screen. Returns whether
     * casting started.
     */
    fun startCastSession(channel: ChannelDataSource, startMs: Int): Boolean {
        val snapshotRequest = CastSessionFactory.create(channel, startMs, 1, 0L)
        if (snapshotRequest == null) {
            reportCastResult("fail", "session_create_failed")
            return false
        }
        liveSession.stopPlayback()
        castStarted = true
        // Null when no device is playing, in which case the extra is null.
        val deviceName = CastController.getInstance().playingDevice?.displayName
        // ElleTiaActivity picks the session up from the store under this key, so the key must
        // match on both sides.
        PendingObjectStore.getInstance().put(snapshotRequest, "cast_playback_activity_session")
        val intent = Intent(this, ElleTiaActivity::class.java)
            .putExtra("extra_device_name", deviceName)
        startActivity(intent)
        reportCastResult("success", "0")
        return true
    }

    companion object {
        const val STATE_ID = 0

        /**
         * Sends one analytics event per cast attempt: error_code is "0" on success or a reason
         * string on failure.
         */
        fun reportCastResult(result: String, errorCode: String) {
            EventTracker.getInstance().trackEvent(
                "iptv_channel_cast_result",
                hashMapOf<String, Any>(
                    "result" to result,
                    "device_type" to "receiver",
                ).also {
                    it["error_code"] = errorCode
                },
            )
        }
    }

    /**
     * Reports no decor flags to the base activity; bar colors and visibility are set by
     * updateSystemBars instead.
     */
    override fun getDecorFlags(): Int {
        return 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full screen is restored only from a saved bundle, so a fresh launch always starts
        // NORMAL.
        orientationState.value =
            if (savedInstanceState != null && savedInstanceState.getBoolean("state_iptv_fullscreen", false)) {
                DisplayMode.FULL_SCREEN
            } else {
                DisplayMode.NORMAL
            }
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lets the sensor rotate while auto-rotate is
        // on.
        if (isAutoRotateEnabled()) {
            setRequestedOrientation(-1)
        }
        updateSystemBars()
        // The session must exist before the Compose effects below call playChannel on it.
        liveSession = IptvPlaybackManager.INSTANCE.getOrCreateSession { IptvLivePlaybackSession(this@IptvPlayerActivity) }
        // onStop pauses playback only while the mode is FOREGROUND.
        IptvPlaybackManager.mode = PlaybackMode.FOREGROUND
        viewModel = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras,
        )[IptvPlayerViewModel::class.java]
        val playlistId = intent.getLongExtra("extra_iptv_playlist_id", 0L)
        val initialFavorites = intent.getBooleanExtra("extra_iptv_favorite_mode", false)
        // A missing or non-positive id becomes null so that the last-watched lookup runs.
        val explicitChannelId = intent.getLongExtra("extra_iptv_channel_id", 0L).takeIf { it > 0L }
        // Without an explicit channel, resume the last channel watched in this playlist
        val autoChannelId = explicitChannelId
            ?: (getSharedPreferences("th_video_player_config", MODE_PRIVATE)
                ?.getString("iptv_last_channel_map", "") ?: "")
                .let { IptvPlaybackFlow.parseChannels(it).channelMap[playlistId] }
            ?: 0L
        viewModel.favoritesOnly = initialFavorites
        // Starts loading in the view model's own scope
        viewModel.loadPlaylist(playlistId, initialFavorites, autoChannelId)
        setContent {
            val uiState = viewModel.uiState.collectAsState()
            val libraryTabState = remember { mutableStateOf(LibraryTab.NONE) }
            val displayMode = orientationState.value
            val libraryTab = libraryTabState.value
            // Reading orientationState above makes a mode change recompose, and this key
            // re-applies the bars.
            LaunchedEffect(displayMode) {
                updateSystemBars()
            }
            LaunchedEffect(libraryTab) {
                showBarsDark = libraryTab != LibraryTab.NONE
                updateSystemBars()
            }
            // Keyed on the selected channel: it saves the channel as this playlist's last one,
            // then starts it unless the session already plays that id, which avoids restarting a
            // running stream.
            LaunchedEffect(uiState.value.currentChannel) {
                val channel = uiState.value.currentChannel
                if (channel != null) {
                    val channelId = channel.id
                    val lastChannels = IptvPlaybackFlow.parseChannels(
                        getSharedPreferences("th_video_player_config", MODE_PRIVATE)
                            ?.getString("iptv_last_channel_map", "") ?: "",
                    )
                    // Overwrites any earlier entry, so the map holds one channel per playlist.
                    lastChannels.put(playlistId, channelId)
                    // Stored as "playlistId:channelId" pairs separated by commas
                    val serialized = buildString {
                        for ((key, value) in lastChannels.channelMap) {
                            if (isNotEmpty()) {
                                append(',')
                            }
                            append(key)
                            append(':')
                            append(value)
                        }
                    }
                    getSharedPreferences("th_video_player_config", MODE_PRIVATE)?.edit()?.let { editor ->
                        editor.putString("iptv_last_channel_map", serialized)
                        // apply writes asynchronously and does not block the composition.
                        editor.apply()
                    }
                    val playingChannelId = liveSession.uiState.value.channel?.id
                    if (playingChannelId == null || channel.id != playingChannelId) {
                        liveSession.playChannel(channel)
                    }
                }
            }
            LaunchedEffect(uiState.value.channels) {
                // toList copies the list, so later changes to the view model's list don't reach
                // the session.
                liveSession.channels = uiState.value.channels.toList()
            }
            IptvLiveContent(
                activity = this@IptvPlayerActivity,
                playlistId = playlistId,
                onLibraryTabChange = { libraryTabState.value = it },
            )
        }
    }

    public override fun onResume() {
        super.onResume()
        updateSystemBars()
        if (castStarted) {
            castStarted = false
            // Local playback was stopped when casting began, so the selected channel is replayed
            // here.
            viewModel.uiState.value.currentChannel?.let { liveSession.playChannel(it) }
        }
    }

    public override fun onDestroy() {
        activeJob?.cancel()
        // isFinishing tells a real exit from recreation after rotation, where the shared session
        // must survive.
        if (isFinishing && !keepCacheOnFinish) {
            IptvOverlayHelper.release()
        }
        if (isFinishing && !keepServiceAlive) {
            // Stops playback before the manager and service are released.
            liveSession.stopPlayback()
            IptvPlaybackManager.INSTANCE.release()
            IptvLivePlaybackService.stop(this)
        }
        super.onDestroy()
    }

    public override fun onStop() {
        // Skipped during configuration changes and when the manager is not in FOREGROUND mode.
        if (!isChangingConfigurations && IptvPlaybackManager.mode == PlaybackMode.FOREGROUND) {
            liveSession.player.exoPlayer.pause()
            // The status is set only when a channel is loaded, so an idle session is not reported
            // as paused.
            if (liveSession.uiState.value.channel != null) {
                liveSession.setStatus(PlaybackState2.Paused)
            }
        }
        super.onStop()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("state_iptv_fullscreen", orientationState.value == DisplayMode.FULL_SCREEN)
        super.onSaveInstanceState(outState)
    }

    /**
     * Draws edge to edge and picks colors and bar visibility from night mode, orientation,
     * showBarsDark and orientationState. Example: landscape with three-button navigation and
     * allowSensorRotation true shows the status bar and hides only the navigation bar; full screen
     * with allowSensorRotation false hides both.
     */
    fun updateSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val lightStatusBar = showBarsDark && !isNightMode
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        window.statusBarColor = if (lightStatusBar) Color.WHITE else Color.BLACK
        window.navigationBarColor =
            if (isLandscape) Color.TRANSPARENT else getColor(R.color.primary_bg_color_for_table)
        WindowUtils.disableNavigationBarContrast(window)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = lightStatusBar
        controller.isAppearanceLightNavigationBars = !isLandscape && !isNightMode
        val hideSystemBars = isLandscape || orientationState.value == DisplayMode.FULL_SCREEN
        var threeButtonNavigation = false
        if (isLandscape) {
            // Navigation bar interaction mode 0 means three-button navigation
            val identifier = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
            // getIdentifier returns 0 when the resource is absent, and the flag then stays false.
            if (identifier != 0 && resources.getInteger(identifier) == 0) {
                threeButtonNavigation = true
            }
        }
        // Hidden bars can be revealed briefly by a swipe.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (hideSystemBars && !allowSensorRotation) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
            return
        }
        controller.show(WindowInsetsCompat.Type.statusBars())
        if (threeButtonNavigation) {
            controller.hide(WindowInsetsCompat.Type.navigationBars())
            return
        }
        controller.show(WindowInsetsCompat.Type.navigationBars())
    }

    /**
     * With auto-rotate on, it forces portrait and then hands rotation back to the sensor;
     * otherwise it leaves full screen and locks portrait.
     */
    fun exitFullScreen() {
        activeJob?.cancel()
        if (isAutoRotateEnabled()) {
            showTemporaryOrientation(1)
            return
        }
        val current = orientationState.value
        // A mode other than FULL_SCREEN is kept as it is.
        orientationState.value = if (current == DisplayMode.FULL_SCREEN) DisplayMode.NORMAL else current
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /** The rotation is locked while the system's auto-rotate is off. */
    fun isOrientationLocked(): Boolean = !isAutoRotateEnabled()

    /** Holds landscape for full screen and portrait otherwise. */
    fun lockOrientation(fullScreen: Boolean) {
        orientationState.value = if (fullScreen) DisplayMode.FULL_SCREEN else DisplayMode.NORMAL
        // 0 and 1 are SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(if (fullScreen) 0 else 1)
    }

    fun isAutoRotateEnabled(): Boolean {
        // A missing setting reads as 0, which means auto-rotate is off.
        return Settings.System.getInt(contentResolver, "accelerometer_rotation", 0) == 1
    }

    /**
     * Example: 0 sets FULL_SCREEN and landscape, and after 450 ms, if auto-rotate is still on, the
     * request returns to -1 while FULL_SCREEN stays. With 1, the mode is NORMAL both at once and
     * after the delay. If auto-rotate was turned off in between, the forced orientation stays.
     */
    fun showTemporaryOrientation(orientation: Int) {
        activeJob?.cancel()
        orientationState.value = if (orientation == 0) DisplayMode.FULL_SCREEN else DisplayMode.NORMAL
        setRequestedOrientation(orientation)
        // Hand orientation back to the sensor shortly after the forced rotation
        activeJob = lifecycleScope.launch {
            delay(450L)
            if (isAutoRotateEnabled()) {
                if (orientation != 0) orientationState.value = DisplayMode.NORMAL
                setRequestedOrientation(-1)
            }
        }
    }

    /**
     * Pairs a channel with the ChannelAction chosen for it.
     */
    data class ChannelDialogRequest(
        val channel: Channel,
        val action: ChannelAction,
    )

    object IptvPlayerIntents {
        /**
         * A channelId of 0 or less makes onCreate fall back to the last-watched channel. Contexts
         * that are not an Activity get FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
         * activity from outside one.
         */
        fun createIntent(
            context: Context,
            playlistId: Long,
            channelId: Long,
            favoritesOnly: Boolean,
        ): Intent {
            return Intent(context, IptvPlayerActivity::class.java)
                .putExtra("extra_iptv_playlist_id", playlistId)
                .putExtra("extra_iptv_channel_id", channelId)
                .putExtra("extra_iptv_favorite_mode", favoritesOnly)
                .also { if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        }
    }
}
