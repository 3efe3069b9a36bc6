package app.iptv.ui

import app.player2.PlayerCommand
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import floatingwindow.PlayerListenerHolder

/**
 * Cast controller listener — translates control events into player commands.
 */
internal class CastControllerCallbacks(
    private val activity: ElleTiaActivity,
) : PlayerListenerHolder.ItemSelectListener {

    override fun onIndexSelected(index: Int) {
        activity.viewModel.handleIntent(PlayerCommand.PlayAt(index))
        // The command is always sent; the index is only mirrored while a playlistView is attached.
        activity.playlistView?.setCurrentIndex(index)
    }

    override fun onBack() {
        activity.viewModel.handleIntent(PlayerCommand.RequestPlayMode)
    }

    override fun onDisconnected() {
        // After disconnect the view is null, so later selections skip it.
        activity.playlistView = null
    }
}
