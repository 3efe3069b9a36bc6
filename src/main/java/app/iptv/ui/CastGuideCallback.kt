/*
 * Bridges the cast guide dialog to the IPTV player. onStart stops local playback, marks casting as
 * begun and opens the guide for the chosen channel. onSuccess binds the picked device before
 * starting the cast session, and onCancel does nothing.
 */
package app.iptv.ui

import app.iptv.player.ChannelDataSource
import app.cast.CastDialogHelper
import app.cast.Preconditions
import com.welvelix.thvideoplayer.model.TvData
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity

/** Continues casting the IPTV channel list once the cast guide dialog has been handled. */
class CastGuideCallback(private val activity: IptvPlayerActivity, private val devices: ChannelDataSource, private val deviceIndex: Int) : CastDialogHelper.CastGuideListener {
    override fun onStart() {
        activity.liveSession.stopPlayback()
        activity.castStarted = true
        CastGuideActivity.start(activity, devices, deviceIndex, 1)
    }

    override fun onCancel() {
    }

    override fun onSuccess(tvData: TvData) {
        // A failed bind is reported and stops here, so no cast session is started.
        if (!Preconditions.connectDevice(activity, tvData)) {
            IptvPlayerActivity.reportCastResult("fail", "bind_failed")
            return
        }
        activity.startCastSession(devices, deviceIndex)
    }
}
