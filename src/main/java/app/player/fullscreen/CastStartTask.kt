/*
 * Hands playback off to a separate cast activity. It records where playback should resume and
 * replaces the fragment's pending request with the cast session. It then parks the CastRequest in
 * PendingObjectStore under a fixed key for the new activity and starts that activity for result
 * with request code 1004 and no transition animation.
 */
package app.player.fullscreen

import android.app.Activity
import android.content.Intent
import app.player2.CastRequest
import app.player2.PlayerRegistry
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import app.util2.PendingObjectStore
import videoplayer.ui.CastDeviceSelectListener

class CastStartTask(
    val fragment: VideoPlayManagerImpl,
    val device: CastRequest?,
    val deviceName: String?
) : Runnable {
    override fun run() {
        val videoFragment = fragment.forceLandscapeController!!.fragment
        val activity: Activity = videoFragment.activity ?: return
        // A finishing or destroyed activity cannot start another for a result, so the hand-off is
        // abandoned.
        if (activity.isFinishing || activity.isDestroyed) return
        val controller = videoFragment.playManager?.controller
        // A live controller's current index takes precedence over the index carried in the
        // request.
        videoFragment.pendingSeekIndex = if (controller == null) {
            device!!.index
        } else {
            controller.currentIndex
        }
        videoFragment.resumePlayingOnExit = false
        videoFragment.clearPendingRequest(false)
        videoFragment.pendingUrl = device!!.sessionId
        videoFragment.pendingCallback =
            PlayerRegistry.register(device.sessionId, CastDeviceSelectListener(videoFragment))
        PendingObjectStore.getInstance()
            .put(device, "cast_playback_activity_session")
        val targetActivity: Activity = videoFragment.requireActivity()
        val intent = Intent(targetActivity, ElleTiaActivity::class.java)
            .putExtra("extra_device_name", deviceName)
        videoFragment.startActivityForResult(intent, 1004)
        targetActivity.overridePendingTransition(0, 0)
    }
}
