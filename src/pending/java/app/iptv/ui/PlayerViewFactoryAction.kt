/*
 * Builds a video surface view bound to the live session's player and stores it in shared state, so
 * other code can reach the view after creation.
 */
package app.iptv.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.iptv.player.IptvLivePlaybackSession
import floatingwindow.VideoSurfaceView

class PlayerViewFactoryAction(
    private val liveSession: IptvLivePlaybackSession,
    private val playerState: MutableState<VideoSurfaceView?>,
) : (Context) -> Any {
    override fun invoke(context: Context): Any {
        val view = VideoSurfaceView(context, liveSession.player, DurationTarget())
        playerState.value = view
        return view
    }
}
