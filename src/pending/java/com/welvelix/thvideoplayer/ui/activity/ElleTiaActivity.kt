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
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cast.controller.CastController
import cast.CastControllerFactory
import cast.ElleTiaAction
import cast.ElleTiaEvent
import cast.ElleTiaViewModel
import cast.CastSession
import cast.CastSessionRegistry
import app.view.callback.CastTargetType

import castdevice.CastDeviceStore

import castreconnect.CastReconnector

import castui.AutoPlayFailedClickListener
import castui.AutoPlayFailedDismissListener
import castui.CastErrorResultListener
import castui.ElleTiaScreen
import castui.CastPlaylistCallback
import app.iptv.ui.CastSessionListener
import castui.ErrorPromptCallback
import castui.VolumeUnavailableClickListener
import castui.VolumeUnavailableDismissListener

import castwidget.CastPlaylistView

import common.DataHolder

import errordialog.CastErrorDialogFragment

import presenter.CastPlaybackPresenter

import prompt.CastPrompts

import systemui.SystemBarHelper

import com.welvelix.thinkcast.ThinkCastController

import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Full-screen cast controller for one CastSession. The session is handed over through DataHolder,
 * and the result intent carries the index, position, duration and playing state back to the
 * caller.
 */
class ElleTiaActivity : BaseCastActivity<CastPlaybackPresenter>() {

    lateinit var viewModel: ElleTiaViewModel
    lateinit var session: CastSession

    var playlistView: CastPlaylistView? = null
    var autoPlayFailedDialog: AlertDialog? = null
    var volumeUnavailableDialog: AlertDialog? = null
    var sessionSubscription: CastSessionRegistry.Subscription? = null

    companion object {
        const val DEFAULT_ERROR_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveWindow()

        // Without a stored session the activity finishes and returns at once, so nothing below
        // runs with the lateinit session unset.
        session = DataHolder.getInstance().get("cast_playback_activity_session") as CastSession?
            ?: run { finish(); return }

        // Reconnect is attempted only for a ThinkCast target that has no connected device but has
        // a remembered last device.
        if (session.targetType == CastTargetType.THINK_CAST_DEVICE &&
            ThinkCastController.getInstance().connectedDevice == null &&
            CastDeviceStore.instance.lastDevice != null
        ) {
            CastReconnector.instance.reconnect(this)
        }

        // Cancelled and cleared in onDestroy.
        sessionSubscription = CastSessionRegistry.observe(session.sessionId, CastSessionListener(this))

        val sessionHandle = CastControllerFactory.create(applicationContext, session)
        val deviceName = intent.getStringExtra("extra_device_name")
        // ViewModelProvider uses the factory only when no ElleTiaViewModel is already stored
        // for this activity. After a configuration change the stored model is returned and the
        // arguments passed here are not used.
        viewModel = ViewModelProvider(
            this,
            CastViewModelFactory(session, sessionHandle, deviceName)
        )[ElleTiaViewModel::class.java]

        supportFragmentManager.setFragmentResultListener(
            "cast_error", this, CastErrorResultListener(this)
        )

        // Back is routed to the view model. The activity itself only finishes in response to
        // FINISH or FINISH_WITH_RESULT events, or when no session is available at start.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onAction(ElleTiaAction.BackPressed)
            }
        })

        setContent {
            // Keyed on Unit, so collection starts once when the content enters composition and is
            // cancelled when it leaves.
            LaunchedEffect(Unit) { collectPlaybackState() }
            ElleTiaScreen(
                viewModel = viewModel,
                onAction = viewModel::onAction,
                onShowErrorDialog = ::showErrorDialog,
            )
        }
    }

    private suspend fun collectPlaybackState() {
        viewModel.events.collect { event ->
            when (event.type) {
                ElleTiaEvent.Type.FINISH_WITH_RESULT -> {
                    val intent = Intent()
                        .putExtra("result_index", event.index)
                        .putExtra("result_position_ms", event.positionMs)
                        .putExtra("result_duration_ms", event.durationMs)
                        .putExtra("result_playing_on_exit", event.playingOnExit)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                ElleTiaEvent.Type.FINISH -> finish()

                ElleTiaEvent.Type.SHOW_PLAYLIST -> {
                    val currentState = viewModel.uiState.value
                    if (currentState.playlistEnabled) {
                        // An empty playlist shows nothing, even when the playlist is enabled.
                        if (session.playlist.count > 0) {
                            // Created once and reused, so later UPDATE_PLAYLIST events refresh the
                            // same view.
                            if (playlistView == null) {
                                playlistView = CastPlaylistView(this).apply {
                                    setPlaylistCallback(CastPlaylistCallback(this@ElleTiaActivity))
                                }
                            }
                            playlistView?.show(
                                session.playlist,
                                currentState.currentIndex,
                                currentState.repeatMode
                            )
                        }
                    }
                }

                ElleTiaEvent.Type.UPDATE_PLAYLIST -> {
                    // A zero id means no message, because 0 is never a valid resource id.
                    if (event.messageResId != DEFAULT_ERROR_CODE) {
                        Toast.makeText(this, event.messageResId, Toast.LENGTH_SHORT).show()
                    }
                    playlistView?.setVideoPlayRepeatMode(viewModel.uiState.value.repeatMode)
                    playlistView?.notifyDataChanged()
                }

                ElleTiaEvent.Type.SHOW_AUTO_PLAY_FAILED -> {
                    // While the dialog is still showing, the event is ignored. Otherwise a fresh
                    // dialog replaces the old reference.
                    autoPlayFailedDialog?.takeIf { it.isShowing } ?: run {
                        autoPlayFailedDialog = AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.title_dialog_cast_auto_play_failed)
                            .setPositiveButton(android.R.string.ok, AutoPlayFailedClickListener())
                            .create()
                            .apply {
                                setOnDismissListener(
                                    AutoPlayFailedDismissListener(this@ElleTiaActivity, this)
                                )
                            }
                            .also { it.show() }
                    }
                }

                ElleTiaEvent.Type.SHOW_VOLUME_UNAVAILABLE -> {
                    // Same single-instance rule as the auto-play dialog.
                    volumeUnavailableDialog?.takeIf { it.isShowing } ?: run {
                        volumeUnavailableDialog = AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.cast_playback_volume_unavailable_message)
                            .setPositiveButton(android.R.string.ok, VolumeUnavailableClickListener())
                            .create()
                            .apply {
                                setOnDismissListener(
                                    VolumeUnavailableDismissListener(this@ElleTiaActivity, this)
                                )
                            }
                            .also { it.show() }
                    }
                }

                ElleTiaEvent.Type.SHOW_ERROR -> {
                    // A zero id falls back to the generic retry message.
                    val errorMessage = if (event.messageResId != DEFAULT_ERROR_CODE) event.messageResId
                    else R.string.cast_failed_try_again
                    // The tag lookup keeps repeated errors from stacking several dialogs.
                    if (supportFragmentManager.findFragmentByTag("CastErrorDialogFragment") == null) {
                        CastErrorDialogFragment()
                            .apply {
                                arguments = Bundle().apply { putInt("message_res_id", errorMessage) }
                            }
                            .show(supportFragmentManager, "CastErrorDialogFragment")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Dismissed before destruction so the dialog windows do not outlive the activity.
        autoPlayFailedDialog?.dismiss()
        autoPlayFailedDialog = null
        volumeUnavailableDialog?.dismiss()
        volumeUnavailableDialog = null
        sessionSubscription?.cancel()
        sessionSubscription = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setupImmersiveWindow()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 3001 switches playback. Cancelled or other results
        // are ignored.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            switchToBrowser(
                displayName = data?.getStringExtra("result_extra_browser_display_name")
            )
        }
    }

    fun setupImmersiveWindow() {
        // rgb(18, 18, 18) is used for both bars. The light-appearance flags are cleared below, so
        // bar icons stay light on this dark colour.
        val colorBackground = Color.rgb(0x12, 0x12, 0x12)
        window.statusBarColor = colorBackground
        window.navigationBarColor = colorBackground

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SystemBarHelper.configureForQ(window)
        }

        val decorView = window.decorView
        // Clear the light status bar flag, and the light navigation bar flag where it exists
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            decorView.systemUiVisibility and 0x2010.inv()
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        WindowInsetsControllerCompat(window, decorView)
            .apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
    }

    fun buildSession(targetType: CastTargetType): CastSession? {
        val currentState = viewModel.uiState.value
        return try {
            // Uses the current index and position from the UI state. If the copy is rejected with
            // IllegalArgumentException, null is returned and callers abandon the switch.
            session.copyForTarget(
                currentState.currentIndex,
                currentState.playbackPosition,
                targetType,
            )
        } catch (_: IllegalArgumentException) {
            null
        }
    }

    private fun showErrorDialog() {
        CastPrompts.show(this, ErrorPromptCallback(this))
    }

    fun switchToBrowser(displayName: String?) {
        if (session.targetType == CastTargetType.THINK_CAST_DEVICE) {
            // The ThinkCast disconnect runs before the new session is built, whether or not that
            // build succeeds.
            ThinkCastController.getInstance().disconnect(applicationContext, null)
        }
        val newSession = buildSession(CastTargetType.BROWSER) ?: return
        val sessionHandle = CastControllerFactory.create(applicationContext, newSession)
        // The session is replaced only after a controller exists for it, and buildSession has
        // already read the old one.
        session = newSession

        val browserDisplayName = displayName ?: getString(R.string.title_web_browser)
        viewModel.switchSession(newSession, sessionHandle, browserDisplayName)
    }

    class CastViewModelFactory(
        val session: CastSession,
        val castHandle: CastController,
        val deviceName: String?
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ElleTiaViewModel can be built. Any other class throws.
            if (modelClass.isAssignableFrom(ElleTiaViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ElleTiaViewModel(session, castHandle, deviceName) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
