/*
 * Subscribes to the session's uiState flow and restyles a floating player for every
 * PlaybackStateValue it emits, updating the error controls row, the play/pause icon, a buffering
 * spinner and the title. collect() only attaches a FloatingPlayerStateEmitter, so all the work
 * runs in emit. playingFlag is shared with the caller through a Ref and remembers whether the
 * previous state was Playing. hideCallback passes whichever Runnable it holds at that moment to
 * IptvOverlayHelper.showControls.
 */
package app.iptv.player

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Collects the player state flow and updates overlays, playing flag, and view visibility when player state changes.
 */
class FloatingPlayerShowCollector(
    private val host: IptvLivePlaybackSession,
    private val controls: LinearLayout,
    private val playButton: ImageButton,
    private val progressBar: ProgressBar,
    private val titleView: TextView,
    private val context: Context,
    private val playingFlag: Ref.BooleanRef,
    private val panelLayout: FrameLayout,
    private val overlayLayout: FrameLayout,
    private val hideCallback: Ref.ObjectRef<Runnable>
) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun collect() {
        host.uiState.collect(
            FloatingPlayerStateEmitter(
                controls,
                playButton,
                progressBar,
                titleView,
                context,
                playingFlag,
                panelLayout,
                overlayLayout,
                host,
                hideCallback
            )
        )
    }

    /**
     * Applies UI updates for each [PlaybackStateValue] (play/pause icon, buffering, panel visibility).
     */
    private class FloatingPlayerStateEmitter(
        private val controls: LinearLayout,
        private val playButton: ImageButton,
        private val progressBar: ProgressBar,
        private val titleView: TextView,
        private val context: Context,
        private val playingFlag: Ref.BooleanRef,
        private val panelLayout: FrameLayout,
        private val overlayLayout: FrameLayout,
        private val host: IptvLivePlaybackSession,
        private val hideCallback: Ref.ObjectRef<Runnable>
    ) : FlowCollector<PlaybackStateValue> {

        override suspend fun emit(value: PlaybackStateValue): Unit {
            val cur = value.state
            // Only Error shows the controls row, and every other state hides it.
            controls.visibility = if (cur == PlaybackState2.Error) View.VISIBLE else View.GONE
            playButton.setImageResource(
                if (isActiveState(cur))
                    R.drawable.ic_video_pause else R.drawable.ic_video_play
            )
            // A spinner job left from an earlier Buffering value is cancelled and the bar is
            // hidden first, so Buffering followed by Playing ends with the bar GONE.
            IptvOverlayHelper.bufferingJob?.cancel(null)
            progressBar.visibility = View.GONE
            if (cur == PlaybackState2.Buffering) {
                // The job is stored in bufferingJob so that the next emission can cancel it.
                IptvOverlayHelper.bufferingJob = IptvOverlayHelper.scope.launch {
                    progressBar.visibility = View.VISIBLE
                }
            }
            // Controls open on Error, and also on a first Playing while the panel is VISIBLE. If
            // playingFlag is false and the state is Playing, they are reshown, but a repeated
            // Playing value is not, because the flag is then true.
            if (cur == PlaybackState2.Error) {
                val detail = value.error ?: context.getString(R.string.iptv_play_failed)
                titleView.text = detail
                IptvOverlayHelper.showControls(panelLayout, hideCallback.element, host)
            } else if (!playingFlag.element && cur == PlaybackState2.Playing && panelLayout.visibility == View.VISIBLE) {
                IptvOverlayHelper.showControls(panelLayout, hideCallback.element, host)
            }
            // This is set last, so the check above compares against the previous emission.
            playingFlag.element = (cur == PlaybackState2.Playing)
            return Unit
        }
    }
}
