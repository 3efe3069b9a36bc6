/*
 * Handles the two outcomes of the cast target picker. onStart either switches straight to the
 * browser while mirroring, or hands the current adapter, index and cast type to CastGuideActivity
 * and waits for its result. onSuccess detaches a different device, connects the picked one and,
 * only when that connection succeeds, builds a new session and playback and binds them into the
 * ViewModel. onCancel does nothing.
 */
package app.iptv.ui

import android.content.Intent
import app.cast.CastDialogHelper
import app.cast.Preconditions
import app.httpserver.CastMediaController
import app.media.helper.CastCapability
import app.player2.ElleTiaFactory
import app.player2.StreamSource
import app.util2.PendingObjectStore
import cast.controller.CastController
import com.welvelix.thvideoplayer.model.TvData
import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Cast target listener — switches the playback to the web browser, or binds the picked
 * device into a new playback session.
 */
internal class CastSessionListener(
    private val activity: ElleTiaActivity,
) : CastDialogHelper.CastGuideListener {

    /** The browser (cast guide) entry of the device list, as CastGuideCallback2.onStart. */
    override fun onStart() {
        // Mirroring skips the guide screen and all the parameter checks below.
        if (CastCapability.INSTANCE.isMirroring()) {
            activity.switchToBrowser(activity.getString(R.string.title_web_browser))
            return
        }
        val state = activity.viewModel.state.value
        val session = activity.session
        val adapter = session.adapter
        val index = state.index
        val type = session.castType
        val logger = CastGuideActivity.LOG
        logger.debug(
            "startBrowserSwitchForResult: index=$index, type=$type, adapterCount=${adapter?.count ?: 0}",
        )
        // A zero cast type counts as invalid, as does a missing or empty adapter; each case logs
        // and returns without launching anything.
        if (adapter == null || adapter.count == 0 || type == 0) {
            logger.error("startBrowserSwitchForResult: invalid params", null)
            return
        }
        if (adapter.isClosed) {
            logger.error("startBrowserSwitchForResult: adapter closed", null)
            return
        }
        // The adapter itself travels through the shared store under this key, while the Intent
        // carries only the index, the type and the switch flag.
        PendingObjectStore.getInstance().put(adapter, "cast_guide_adapter")
        try {
            val guide = Intent(activity, CastGuideActivity::class.java)
                .putExtra("extra_index", index)
                .putExtra("extra_cast_type", type)
                .putExtra("extra_switch_result", true)
            // 3001 is the request code under which the guide's result comes back to the activity,
            // and the zero transitions turn off the open animation.
            activity.startActivityForResult(guide, 3001)
            activity.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            logger.error("startBrowserSwitchForResult: failed", e)
        }
    }

    override fun onCancel() {
        // No action on cancel
    }

    override fun onSuccess(tvData: TvData) {
        val device = tvData.details
        // Drop a different device that is still attached before connecting the picked one
        val currentDevice = CastController.getInstance().playingDevice
        // With no device attached, or no device details in tvData, nothing is disconnected.
        if (currentDevice != null && device != null && !currentDevice.equals(device)) {
            Preconditions.disconnectCast(activity)
        }
        if (activity.session.target == StreamSource.BROWSER) {
            CastMediaController.sendMediaCommand(3)
        }
        // If connecting fails, the current session stays bound and unchanged.
        if (Preconditions.connectDevice(activity, tvData)) {
            val newSession = activity.createSession(StreamSource.THINK_CAST_DEVICE)
            // A null session from createSession also leaves the old session in place.
            if (newSession != null) {
                val playback = ElleTiaFactory.create(activity.applicationContext, newSession)
                // The session is assigned before bindSession, so activity.session matches what
                // the ViewModel runs.
                activity.session = newSession
                activity.viewModel.bindSession(newSession, playback, tvData.title)
            }
        }
    }
}
