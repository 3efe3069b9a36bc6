/*
 * Routes each ChannelAction from the IPTV player's tools to its effect: the sleep-timer flags,
 * channel dialogs, a floating overlay player, favorites, sharing, muting, casting, background
 * playback or orientation. It reads the current channel from the shared UI state and writes back
 * through the given mutable states or the activity's fields. The mini player and background
 * actions set the activity's keep flags before finishing it, so playback is handed off rather than
 * stopped with the screen.
 */
package app.iptv.ui

import android.view.Gravity

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.player.fullscreen.CastAction
import app.iptv.player.ChannelAction
import app.iptv.player.ChannelDataSource
import app.iptv.player.DisplayMode
import app.iptv.player.DragTouchListener
import app.iptv.player.FloatingPlayerShowCollector
import app.iptv.player.IptvPlayerUiState
import app.iptv.player.OpenChannelAction
import app.iptv.player.PlaybackMode
import app.iptv.player.PlaybackState2
import app.iptv.player.ReleasePlayerAction
import app.iptv.player.StopIptvServiceAction
import app.iptv.player.ToggleFavoriteTask
import app.iptv.player.VisibilityToggleListener
import app.media.helper.CastCapability
import analytics.EventTracker
import cast.controller.CastController
import app.cast.CastDialogHelper
import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import iptv.IptvPlaybackManager
import floatingwindow.IptvMenuDialog
import floatingwindow.VideoSurfaceView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import oneplayer.local.web.video.player.downloader.vault.R
import app.player.config.AudioSettings

/** Handles a tool action chosen on the IPTV player screen. */
class ToolActionHandler(private val activity: IptvPlayerActivity, private val sleepTimerMenuState: MutableState<Boolean>, private val sleepTimerActiveState: MutableState<Boolean>, private val uiState: State<IptvPlayerUiState>, private val eventState: MutableState<IptvPlayerActivity.ChannelDialogRequest?>) : (ChannelAction) -> Unit {
    /**
     * Early returns come first: the sleep timer only flips its two flags, and rename or delete
     * with a channel only post a dialog request; every other action reaches the when below.
     */
    override fun invoke(action: ChannelAction) {
        if (action == ChannelAction.SLEEP_TIMER) {
            sleepTimerMenuState.value = false
            sleepTimerActiveState.value = true
            return
        }
        // MUTE and FAVORITE leave the sleep-timer menu as it is; every other action reaching this
        // line closes it.
        if (action != ChannelAction.MUTE && action != ChannelAction.FAVORITE) sleepTimerMenuState.value = false
        val channel = uiState.value.currentChannel
        // Without a current channel, rename and delete fall through to the no-op case below.
        if ((action == ChannelAction.RENAME || action == ChannelAction.DELETE) && channel != null) {
            eventState.value = IptvPlayerActivity.ChannelDialogRequest(channel, action)
            return
        }
        // Read once here, so the branches below that use it work on a single snapshot of the UI
        // state.
        val uiState = uiState.value
        val channel2 = uiState.currentChannel
        when (action) {
            // FILL_SCREEN and EQUALIZER have no case here.
            ChannelAction.DELETE, ChannelAction.RENAME, ChannelAction.MENU_AUTO_PLAY_NEXT, ChannelAction.MENU_DOCK_TOOLS, ChannelAction.FILL_SCREEN, ChannelAction.EQUALIZER -> Unit

            ChannelAction.SLEEP_TIMER -> IptvMenuDialog(activity).show()

            ChannelAction.MINI_PLAYER -> {
                // Without overlay permission the user gets a dialog whose positive button runs
                // OverlayPermissionClickListener, and nothing else happens.
                if (!Settings.canDrawOverlays(activity)) {
                    android.app.AlertDialog.Builder(activity).setMessage(R.string.msg_grant_permission).setPositiveButton(17039370, OverlayPermissionClickListener(activity)).setNegativeButton(17039360, null as DialogInterface.OnClickListener?).show()
                    return
                }
                val helper = IptvOverlayHelper
                // Building runs under the helper's lock and yields true only when the overlay was
                // added; missing permission or no current session yields false.
                val shown = synchronized(helper) {
                    val applicationContext = activity.applicationContext
                    val sdkInt = Build.VERSION.SDK_INT
                    if (!Settings.canDrawOverlays(applicationContext)) {
                        Toast.makeText(applicationContext, R.string.msg_grant_permission, Toast.LENGTH_SHORT).show()
                        return@synchronized false
                    }
                    val session = IptvPlaybackManager.INSTANCE.currentSession ?: return@synchronized false
                    // The previous overlay is released before the new one is built and stored in
                    // the helper's fields below.
                    helper.release()
                    val frameLayout = FrameLayout(applicationContext)
                    frameLayout.setBackgroundColor(-16777216)
                    // The video layer stacks the surface bound to the session's player, a hidden
                    // centered progress spinner and a hidden error column with an icon and message
                    // text.
                    val frameLayout2 = FrameLayout(applicationContext)
                    frameLayout2.addView(VideoSurfaceView(applicationContext, session.player.exoPlayer, null), FrameLayout.LayoutParams(-1, -1))
                    val progressBar = ProgressBar(applicationContext)
                    progressBar.setIndeterminate(true)
                    progressBar.setVisibility(View.GONE)
                    frameLayout2.addView(progressBar, FrameLayout.LayoutParams(IptvOverlayHelper.dp(36, applicationContext), IptvOverlayHelper.dp(36, applicationContext), 17))
                    val textView = TextView(applicationContext)
                    textView.setTextColor(-6908263)
                    textView.setTextSize(12.0f)
                    val linearLayout = LinearLayout(applicationContext)
                    linearLayout.setOrientation(LinearLayout.VERTICAL)
                    linearLayout.setGravity(Gravity.CENTER)
                    linearLayout.setBackgroundColor(-16777216)
                    linearLayout.setVisibility(View.GONE)
                    val imageView = ImageView(applicationContext)
                    imageView.setImageResource(R.drawable.ic_vector_iptv_play_error)
                    linearLayout.addView(imageView, LinearLayout.LayoutParams(IptvOverlayHelper.dp(32, applicationContext), IptvOverlayHelper.dp(32, applicationContext)))
                    val layoutParams = LinearLayout.LayoutParams(-2, -2)
                    layoutParams.topMargin = IptvOverlayHelper.dp(12, applicationContext)
                    linearLayout.addView(textView, layoutParams)
                    frameLayout2.addView(linearLayout, FrameLayout.LayoutParams(-1, -1))
                    frameLayout.addView(frameLayout2, FrameLayout.LayoutParams(-1, -1))
                    // The control list is fixed, so the close, play/pause and open-full-player
                    // buttons are all added to the controls layer.
                    val list = listOf("close", "play_pause", "open_full_player")
                    val frameLayout3 = FrameLayout(applicationContext)
                    val frameLayout4 = FrameLayout(applicationContext)
                    frameLayout4.addView(IptvOverlayHelper.createGradientView(applicationContext, true), FrameLayout.LayoutParams(-1, IptvOverlayHelper.dp(52, applicationContext), 48))
                    frameLayout4.addView(IptvOverlayHelper.createGradientView(applicationContext, false), FrameLayout.LayoutParams(-1, IptvOverlayHelper.dp(64, applicationContext), 80))
                    if (list.contains("close")) {
                        val createIconButton = IptvOverlayHelper.createIconButton(applicationContext, R.drawable.ic_video_close, StopIptvServiceAction(applicationContext))
                        val layoutParams2 = FrameLayout.LayoutParams(IptvOverlayHelper.dp(36, applicationContext), IptvOverlayHelper.dp(36, applicationContext), 8388661)
                        layoutParams2.topMargin = IptvOverlayHelper.dp(4, applicationContext)
                        layoutParams2.rightMargin = IptvOverlayHelper.dp(4, applicationContext)
                        frameLayout4.addView(createIconButton, layoutParams2)
                    }
                    // The play/pause button is created outside its check because the collector
                    // launched below also receives it.
                    val createPlayPauseButton = IptvOverlayHelper.createPauseButton(applicationContext, ReleasePlayerAction(session))
                    if (list.contains("play_pause")) {
                        frameLayout4.addView(createPlayPauseButton, FrameLayout.LayoutParams(IptvOverlayHelper.dp(48, applicationContext), IptvOverlayHelper.dp(48, applicationContext), 17))
                    }
                    if (list.contains("open_full_player")) {
                        val createIconButton2 = IptvOverlayHelper.createIconButton(applicationContext, R.drawable.ic_vector_action_fill_screen, OpenChannelAction(applicationContext))
                        val layoutParams3 = FrameLayout.LayoutParams(IptvOverlayHelper.dp(36, applicationContext), IptvOverlayHelper.dp(36, applicationContext), 8388693)
                        layoutParams3.bottomMargin = IptvOverlayHelper.dp(5, applicationContext)
                        layoutParams3.rightMargin = IptvOverlayHelper.dp(5, applicationContext)
                        frameLayout4.addView(createIconButton2, layoutParams3)
                    }
                    // The hide runnable needs a reference to itself, so it is stored in an
                    // ObjectRef and reads the element only when it runs.
                    val objectRef = Ref.ObjectRef<Runnable>()
                    objectRef.element = Runnable { IptvOverlayHelper.hideControls(frameLayout4, objectRef.element) }
                    val view = View(applicationContext)
                    // A full-size view under the controls takes taps that toggle the controls and,
                    // below, touches for dragging.
                    view.setOnClickListener(VisibilityToggleListener(frameLayout4, objectRef, session))
                    frameLayout3.addView(view, FrameLayout.LayoutParams(-1, -1))
                    frameLayout3.addView(frameLayout4, FrameLayout.LayoutParams(-1, -1))
                    frameLayout.addView(frameLayout3, FrameLayout.LayoutParams(-1, -1))
                    val systemService = applicationContext.getSystemService("window") as android.view.WindowManager
                    // The window type depends on whether the SDK level is at least 26; the window
                    // is 240 by 136 dp and placed 24 dp across and 120 dp down.
                    val layoutParams4 = android.view.WindowManager.LayoutParams(IptvOverlayHelper.dp(240, applicationContext), IptvOverlayHelper.dp(136, applicationContext), if (sdkInt >= 26) 2038 else 2002, 776, -3)
                    layoutParams4.gravity = 8388659
                    layoutParams4.x = IptvOverlayHelper.dp(24, applicationContext)
                    layoutParams4.y = IptvOverlayHelper.dp(120, applicationContext)
                    systemService.addView(frameLayout, layoutParams4)
                    // The drag listener gets the same layout params, window manager and root view
                    // that were just added.
                    view.setOnTouchListener(DragTouchListener(applicationContext, layoutParams4, systemService, frameLayout))
                    // Stored in the helper so later calls can reach the attached overlay and its
                    // window manager.
                    IptvOverlayHelper.windowManager = systemService
                    IptvOverlayHelper.overlayLayout = frameLayout
                    val objectRef2 = Ref.BooleanRef()
                    // Controls start visible only when the session is already playing; the
                    // collector receives this flag as a shared ref.
                    objectRef2.element = session.uiState.value.state == PlaybackState2.Playing
                    if (objectRef2.element) IptvOverlayHelper.showControls(frameLayout4, objectRef.element, session)
                    // Collection runs in the helper's scope, and its job is kept in showJob.
                    IptvOverlayHelper.showJob = IptvOverlayHelper.scope.launch { FloatingPlayerShowCollector(session, linearLayout, createPlayPauseButton, progressBar, textView, applicationContext, objectRef2, frameLayout4, frameLayout, objectRef).collect() }
                    true
                }
                // Both keep flags follow the result, so when shown is false the activity stays
                // open and neither flag is set.
                activity.keepCacheOnFinish = shown
                activity.keepServiceAlive = shown
                if (shown) {
                    // On success playback switches to floating mode and the service is started
                    // before the screen closes.
                    IptvPlaybackManager.INSTANCE.setMode(PlaybackMode.FLOATING)
                    IptvLivePlaybackService.startService(activity)
                    activity.finish()
                }
                return
            }

            ChannelAction.FAVORITE -> {
                // Without a channel nothing happens; otherwise the click is tracked and the toggle
                // runs in the view model's scope rather than in this handler.
                if (channel2 != null) {
                    EventTracker.getInstance().trackEvent("iptv_favorite_click", null)
                    val viewModel = activity.viewModel
                    viewModel.viewModelScope.launch { ToggleFavoriteTask(viewModel, channel2).run() }
                }
            }

            ChannelAction.SHARE -> {
                // Shares the channel URL as plain text, with the channel name as the chooser
                // title.
                if (channel2 != null) activity.startActivity(Intent.createChooser(Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", channel2.url), channel2.name))
            }

            ChannelAction.MUTE -> {
                val mPlayer = activity.liveSession.player.exoPlayer
                val mPlayer_UiState = activity.liveSession.uiState.value
                // The new muted state is computed before the volume changes and is written to the
                // UI state last.
                val newMuted = !mPlayer_UiState.isMuted
                if (!mPlayer_UiState.isMuted) {
                    // A silent volume is not remembered, so unmuting always restores an audible level.
                    val volume = mPlayer.volume
                    // Example: at volume 0.6, 0.6 is saved and the player is set to 0; at volume 0
                    // the earlier saved value is kept.
                    activity.liveSession.playbackSpeed = (if (volume > 0.0f) volume else null) ?: activity.liveSession.playbackSpeed
                    mPlayer.setVolume(0.0f)
                } else {
                    val savedVolume = activity.liveSession.playbackSpeed
                    // Unmuting restores the saved value, or 1.0 when the saved value is not above
                    // 0.
                    mPlayer.setVolume(if (!(savedVolume > 0.0f)) 1.0f else savedVolume)
                }
                val uiStateFlow = activity.liveSession.uiState
                uiStateFlow.value = uiStateFlow.value.copy(isMuted = newMuted)
            }

            ChannelAction.CAST -> {
                val uiState2 = uiState
                val allChannels = uiState2.allChannels
                // The full channel list is preferred, and an empty one falls back to the visible
                // channels. Example: a current channel second in the list gives index 1, and a
                // channel not found gives 0.
                val channels = allChannels.ifEmpty { uiState2.channels }
                val channel3 = uiState2.currentChannel
                if (channel3 != null) {
                    val firstOrNull = channels.indexOfFirst { it.id == channel3.id }
                    val index = if (firstOrNull != -1) firstOrNull else 0
                    val channelDataSource = ChannelDataSource(channels)
                    val savedDevice = AudioSettings.holder.castModule
                    val hasPlayingDevice = CastController.getInstance().playingDevice != null
                    val canUseSavedDevice = savedDevice != null && CastCapability.canAutoStart()
                    // A remembered device is chosen only when nothing is playing on a cast device
                    // and auto start is possible.
                    val castAction = if (!hasPlayingDevice && canUseSavedDevice) CastAction.START_CAST_WITH_REMEMBERED_DEVICE else CastAction.SHOW_DEVICE_PICKER
                    // If the remembered-device path is ready and starts the session, the picker is
                    // skipped; any failed check falls through to device detection with the guide
                    // callback.
                    if (castAction == CastAction.START_CAST_WITH_REMEMBERED_DEVICE && savedDevice != null && CastCapability.checkReady(activity) && activity.startCastSession(channelDataSource, index)) return
                    CastDialogHelper.startDetection(activity, CastGuideCallback(activity, channelDataSource, index))
                    return
                }
                return
            }

            ChannelAction.BACKGROUND -> {
                // When the service does not start, a toast is shown and the screen stays open.
                if (!IptvLivePlaybackService.startService(activity)) {
                    Toast.makeText(activity, R.string.iptv_channel_no_channel, Toast.LENGTH_SHORT).show()
                    return
                }
                // The keep flag and background mode are set before the app's launch activity is
                // brought forward and this screen finishes.
                activity.keepServiceAlive = true
                IptvPlaybackManager.INSTANCE.setMode(PlaybackMode.BACKGROUND)
                // If the package has no launch intent, the method returns after the mode change
                // without finishing the activity.
                val launchIntentForPackage = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
                // CLEAR_TOP with SINGLE_TOP brings an existing launch activity instance forward
                // instead of stacking a new one.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(launchIntentForPackage)
                activity.finish()
                return
            }

            ChannelAction.ORIENTATION -> {
                // Landscape counts as full screen even outside full-screen mode.
                val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                val fullScreen = activity.orientationState.value == DisplayMode.FULL_SCREEN || isLandscape
                // A locked orientation is locked again for the current mode. Otherwise full screen
                // is exited, and any other state cancels the active job and enters landscape full
                // screen.
                if (activity.isOrientationLocked()) {
                    activity.lockOrientation(fullScreen)
                } else if (fullScreen) {
                    activity.exitFullScreen()
                } else {
                    activity.activeJob?.cancel(null)
                    activity.orientationState.value = DisplayMode.FULL_SCREEN
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }
            }
        }
    }
}
