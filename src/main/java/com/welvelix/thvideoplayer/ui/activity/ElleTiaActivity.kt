/*
 * Runs a full-screen cast playback screen. onCreate recovers the CastRequest, registers a progress
 * listener, builds a cast player through ElleTiaFactory and gets a PlayerViewModel. The Compose
 * content calls collectPlaybackState, which turns each view-model effect into a result intent, a
 * finish, the playlist panel, a toast, an alert dialog or an error fragment. Back presses go to
 * the view model as StopAndExit instead of finishing directly. A successful browser-picker result
 * switches the session to the browser target and binds a new player to the same view model. The
 * session field is shared state: it is kept across configuration changes and replaced on each
 * switch.
 */
package com.welvelix.thvideoplayer.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.download.list.MediaCursor
import app.iptv.ui.CastControllerCallbacks
import app.iptv.ui.CastDialogDismissListener2
import app.iptv.ui.CastDismissClickListener
import app.iptv.ui.CastProgressListener
import app.iptv.ui.CastResultListener
import app.iptv.ui.ClearDialogOnDismissListener
import app.iptv.ui.DismissClickListener
import app.iptv.ui.ElleTiaContent
import app.mvp.base.Presenter
import app.player2.CastPlayer
import app.player2.CastRequest
import app.player2.ElleTiaFactory
import app.player2.PlayerCommand
import app.player2.PlayerEffect
import app.player2.PlayerRegistry
import app.player2.PlayerViewModel
import app.player2.StreamSource
import app.util2.PendingObjectStore

import app.media.helper.CastCapability

import floatingwindow.PlayerListenerHolder

import player.dialog.CastErrorDialog

import com.welvelix.thinkcast.ThinkCastController

import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Full-screen cast controller for one CastRequest. The request is handed over through
 * PendingObjectStore,
 * and the result intent carries the index, position, duration and playing state back to the
 * caller.
 */
class ElleTiaActivity : BaseCastActivity<Presenter>() {

    /**
     * Assigned in onCreate only after a session is found. Every other method that reads it assumes
     * onCreate got past that point.
     */
    lateinit var viewModel: PlayerViewModel
    /**
     * The current request. It is handed to the next instance by
     * onRetainCustomNonConfigurationInstance and replaced by switchToBrowser.
     */
    lateinit var session: CastRequest

    /**
     * Stays null until the first SHOW_PLAYLIST effect arrives with a non-empty cursor.
     * SHOW_PLAY_MODE updates it only once it exists.
     */
    var playlistView: PlayerListenerHolder? = null
    /**
     * Kept so that a repeated hint effect does not stack a second dialog while one is showing.
     * onDestroy dismisses and clears it.
     */
    var autoPlayFailedDialog: AlertDialog? = null
    var volumeUnavailableDialog: AlertDialog? = null
    /**
     * Set from PlayerRegistry.register in onCreate and released in onDestroy.
     */
    var sessionSubscription: PlayerRegistry.Handle? = null

    companion object {
        /**
         * A titleRes equal to this means no resource was given. SHOW_PLAY_MODE then shows no
         * toast, and SHOW_ERROR falls back to a generic message.
         */
        const val DEFAULT_ERROR_CODE = 0
        /**
         * onActivityResult reacts only to results that carry this code together with RESULT_OK.
         */
        const val REQUEST_CODE = 3001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveWindow()

        // A request retained from a configuration change takes precedence over the one in the
        // store. If neither exists, the activity finishes and onCreate returns before any later
        // field is set.
        @Suppress("DEPRECATION")
        session = (lastCustomNonConfigurationInstance as? CastRequest)
            ?: PendingObjectStore.getInstance().take<CastRequest>("cast_playback_activity_session")
            ?: run { finish(); return }

        // Runs only for a ThinkCast target when no device is currently playing and CastCapability
        // allows auto start.
        if (session.target == StreamSource.THINK_CAST_DEVICE &&
            ThinkCastController.getInstance().playingCastDevice == null &&
            CastCapability.canAutoStart()
        ) {
            // The TV picked last in the device list is selected again.
            ThinkCastController.getInstance().setPlayingCastDevice(this, CastCapability.INSTANCE.selectedTv!!.details)
        }

        // The listener is keyed by this session's id and holds this activity until onDestroy
        // releases the handle.
        sessionSubscription = PlayerRegistry.register(session.sessionId, CastProgressListener(this))

        val sessionHandle = ElleTiaFactory.create(applicationContext, session)
        // May be null. It is passed to the view model unchanged.
        val deviceName = intent.getStringExtra("extra_device_name")
        // ViewModelProvider uses the factory only when no PlayerViewModel is already stored
        // for this activity. After a configuration change the stored model is returned and the
        // arguments passed here are not used.
        viewModel = ViewModelProvider(
            this,
            CastViewModelFactory(session, sessionHandle, deviceName)
        )[PlayerViewModel::class.java]

        // Results posted under the key cast_error go to CastResultListener, and only while this
        // activity's lifecycle allows delivery.
        supportFragmentManager.setFragmentResultListener(
            "cast_error", this, CastResultListener(this)
        )

        // Back is routed to the view model. The activity itself only finishes in response to
        // FINISH or FINISH_WITH_PROGRESS effects, or when no session is available at start.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.handleIntent(PlayerCommand.StopAndExit)
            }
        })

        setContent {
            // The content collects the view model's effects while it is in composition.
            ElleTiaContent(this@ElleTiaActivity)()
        }
    }

    /**
     * Suspends while collecting. Each effect is handled on the caller's coroutine, in the order
     * the view model emits them.
     */
    suspend fun collectPlaybackState() {
        viewModel.events.collect { event ->
            when (event.kind) {
                // For example, an effect with index 2 and positionMs 45000 yields result_index 2
                // and result_position_ms 45000 under RESULT_OK, and then the activity finishes.
                PlayerEffect.Kind.FINISH_WITH_PROGRESS -> {
                    val intent = Intent()
                        .putExtra("result_index", event.index)
                        .putExtra("result_position_ms", event.positionMs)
                        .putExtra("result_duration_ms", event.durationMs)
                        .putExtra("result_playing_on_exit", event.playWhenReady)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                // No result is set on this path, so the caller gets whatever result the activity
                // already had.
                PlayerEffect.Kind.FINISH -> finish()

                PlayerEffect.Kind.SHOW_PLAYLIST -> {
                    // State is read when the effect arrives, so the panel marks the current index
                    // and play mode.
                    val currentState = viewModel.state.value
                    val playlist = session.adapter
                    // The playlist panel lists a media cursor; an empty playlist shows nothing.
                    if (playlist is MediaCursor) {
                        if (playlist.count > 0) {
                            // Created once and reused, so later SHOW_PLAY_MODE effects refresh the
                            // same view.
                            if (playlistView == null) {
                                playlistView = PlayerListenerHolder(this).apply {
                                    setPlaylistCallback(CastControllerCallbacks(this@ElleTiaActivity))
                                }
                            }
                            playlistView?.show(
                                playlist,
                                currentState.index,
                                currentState.playMode
                            )
                        }
                    }
                }

                PlayerEffect.Kind.SHOW_PLAY_MODE -> {
                    // A toast appears only when the effect names a string resource. The panel
                    // refresh below happens either way.
                    if (event.titleRes != DEFAULT_ERROR_CODE) {
                        Toast.makeText(this, event.titleRes, Toast.LENGTH_SHORT).show()
                    }
                    // The safe calls make both lines do nothing when the panel has never been
                    // shown.
                    playlistView?.setVideoPlayRepeatMode(viewModel.state.value.playMode)
                    playlistView?.adapter?.notifyDataSetChanged()
                }

                PlayerEffect.Kind.SHOW_BROWSER_MANUAL_PLAY_HINT -> {
                    // If the stored dialog is showing, nothing happens. Otherwise a new
                    // non-cancelable dialog is built, stored and shown, and its dismiss listener
                    // receives this activity and the dialog.
                    autoPlayFailedDialog?.takeIf { it.isShowing } ?: run {
                        autoPlayFailedDialog = AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.title_dialog_cast_auto_play_failed)
                            .setPositiveButton(android.R.string.ok, CastDismissClickListener())
                            .create()
                            .apply {
                                setOnDismissListener(
                                    ClearDialogOnDismissListener(this@ElleTiaActivity, this)
                                )
                            }
                            .also { it.show() }
                    }
                }

                PlayerEffect.Kind.SHOW_VOLUME_UNAVAILABLE_HINT -> {
                    // Follows the same show-once pattern as the auto-play hint, with its own field
                    // and dismiss listener.
                    volumeUnavailableDialog?.takeIf { it.isShowing } ?: run {
                        volumeUnavailableDialog = AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.cast_playback_volume_unavailable_message)
                            .setPositiveButton(android.R.string.ok, DismissClickListener())
                            .create()
                            .apply {
                                setOnDismissListener(
                                    CastDialogDismissListener2(this@ElleTiaActivity, this)
                                )
                            }
                            .also { it.show() }
                    }
                }

                PlayerEffect.Kind.SHOW_ERROR -> {
                    // For example, a titleRes of 0 selects cast_failed_try_again, and any other
                    // value is used as given.
                    val errorMessage = if (event.titleRes != DEFAULT_ERROR_CODE) event.titleRes
                    else R.string.cast_failed_try_again
                    // The tag lookup keeps a second error dialog from being added while one is
                    // present, including one the fragment manager restored after recreation.
                    if (supportFragmentManager.findFragmentByTag("CastErrorDialogFragment") == null) {
                        CastErrorDialog()
                            .apply {
                                // The message travels in the fragment arguments, so it survives
                                // the fragment being recreated.
                                arguments = Bundle().apply { putInt("message_res_id", errorMessage) }
                            }
                            .show(supportFragmentManager, "CastErrorDialogFragment")
                    }
                }
            }
        }
    }

    /**
     * Both dialogs are dismissed so that no window stays attached to a destroyed activity. The
     * subscription made in onCreate is released afterwards.
     */
    override fun onDestroy() {
        autoPlayFailedDialog?.dismiss()
        autoPlayFailedDialog = null
        volumeUnavailableDialog?.dismiss()
        volumeUnavailableDialog = null
        sessionSubscription?.release()
        sessionSubscription = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the bar colours and icon appearance are set again after
        // returning to this screen.
        setupImmersiveWindow()
    }

    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any? =
        if (::session.isInitialized) session else null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with any other request code, or one that was cancelled, leaves the session
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            switchToBrowser(
                displayName = data?.getStringExtra("result_extra_browser_display_name")
            )
        }
    }

    fun setupImmersiveWindow() {
        // The same colour is applied to both the status and navigation bars.
        val colorBackground = Color.rgb(0x12, 0x12, 0x12)
        window.statusBarColor = colorBackground
        window.navigationBarColor = colorBackground

        // These contrast properties exist only from API 29, so older versions skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No contrast scrim behind the bars, so the dark colour shows as set.
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        val decorView = window.decorView
        // Clear the light status bar flag, and the light navigation bar flag where it exists
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility and 0x2010.inv()
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        // The compat controller also marks both bars as not light, so the icons stay light on the
        // dark bars.
        WindowInsetsControllerCompat(window, decorView)
            .apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
    }

    /**
     * Builds a request from the current session at the view model's current index and position,
     * with a new target. It returns null when withIndex throws IllegalArgumentException, and
     * callers treat that as no switch.
     */
    fun createSession(target: StreamSource): CastRequest? {
        val currentState = viewModel.state.value
        return try {
            session.withIndex(
                currentState.index,
                currentState.position,
                target,
            )
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    fun switchToBrowser(displayName: String?) {
        if (session.target == StreamSource.THINK_CAST_DEVICE) {
            // The ThinkCast playback stops before the new session is built, whether or not that
            // build succeeds.
            ThinkCastController.getInstance().stopPlay(applicationContext, null)
        }
        // When the result is null, the session, player and view model stay as they were.
        val newSession = createSession(StreamSource.BROWSER) ?: return
        val sessionHandle = ElleTiaFactory.create(applicationContext, newSession)
        // The session is replaced only after a controller exists for it, and createSession has
        // already read the old one.
        session = newSession

        // Falls back to a generic browser title when the picker returned no name.
        val browserDisplayName = displayName ?: getString(R.string.title_web_browser)
        // The existing view model is kept, and bindSession gives it the new request, player and
        // display name.
        viewModel.bindSession(newSession, sessionHandle, browserDisplayName)
    }

    /**
     * Carries the constructor arguments for the first PlayerViewModel. The provider calls create
     * only when no model of that class is already stored.
     */
    class CastViewModelFactory(
        val session: CastRequest,
        val castHandle: CastPlayer,
        val deviceName: String?
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only PlayerViewModel can be built. Any other class throws.
            if (modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PlayerViewModel(session, castHandle, deviceName) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
