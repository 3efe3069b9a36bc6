package app.ui2

import androidx.fragment.app.FragmentActivity
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import iptv.model.Playlist

class IptvPlayRunnable(
    val activity: FragmentActivity,
    val playbackItem: Playlist
) : Runnable {
    /**
     * Playback always starts at position 0, with favorites mode taken from the playlist.
     */
    override fun run() {
        val intent = IptvPlayerActivity.IptvPlayerIntents.createIntent(
            activity,
            playbackItem.id,
            0L,
            playbackItem.isFavorites)
        activity.startActivity(intent)
    }
}
