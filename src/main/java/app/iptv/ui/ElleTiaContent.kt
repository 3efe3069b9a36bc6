/*
 * Renders the ElleTia player screen as a composable bound to one activity. It collects the view
 * model's state and starts the activity's playback-state collection in a LaunchedEffect. It then
 * passes the state, the view model's intent handler, the back and device-switch actions and a
 * control set to ElleTiaScreen. The control set depends on the type of the session's adapter.
 */
package app.iptv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import app.player2.PlayerState
import app.elletia.ui.ElleTiaControls
import app.elletia.ui.ElleTiaScreen
import app.cast.CastDialogHelper
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import app.iptv.player.ChannelDataSource

class ElleTiaContent(private val activity: ElleTiaActivity) {

    /**
     * Collects player state and renders [ElleTiaScreen].
     */
    @Composable
    operator fun invoke() {
        val viewModel = activity.viewModel
        // collectAsState recomposes this content each time the view model's state flow emits a new
        // value.
        val state = viewModel.state.collectAsState()
        val viewModel2 = activity.viewModel
        // The effects are collected while the content is shown; the collection restarts only when
        // the view model changes.
        LaunchedEffect(viewModel2) { activity.collectPlaybackState() }
        val playerState = state.value

        val viewModel3 = activity.viewModel
        val onEvent = viewModel3::handleIntent

        val activity = activity
        val onBack = activity::finish
        // The device list; a pick or the browser entry replaces the running session.
        val onSwitchDevice = { CastDialogHelper.startDetection(activity, CastSessionListener(activity)) }

        val session = activity.session
        // A ChannelDataSource adapter hides skip, next/previous and speed, and shows full controls
        // only while PLAYING or PAUSED. Any other adapter gets every control, with skip following
        // canSkip.
        val controls = if (session.adapter is ChannelDataSource) {
            val playerState = state.value
            ElleTiaControls(
                showSkip = false,
                showNextPrevious = false,
                showSpeed = false,
                showFullControls = playerState.status == PlayerState.Status.PLAYING ||
                    playerState.status == PlayerState.Status.PAUSED,
            )
        } else {
            ElleTiaControls(
                showSkip = state.value.canSkip,
                showNextPrevious = true,
                showSpeed = true,
                showFullControls = true,
            )
        }

        ElleTiaScreen(playerState, onEvent, onBack, onSwitchDevice, controls)
    }
}
