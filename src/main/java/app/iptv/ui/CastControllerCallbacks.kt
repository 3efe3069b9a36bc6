package app.iptv.ui

import app.player2.PlayerCommand
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import floatingwindow.PlayerListenerHolder

/**
 * Playlist panel listener — translates the panel's item and play-mode clicks into player commands.
 */
internal class CastControllerCallbacks(
    private val activity: ElleTiaActivity,
) : PlayerListenerHolder.ItemSelectListener {

    override fun onItemSelected(index: Int) {
        activity.viewModel.handleIntent(PlayerCommand.PlayAt(index))
        // The command is always sent; the index is only mirrored while a playlistView is attached.
        activity.playlistView?.setCurrentIndex(index)
    }

    override fun onCleared() {
        activity.viewModel.handleIntent(PlayerCommand.RequestPlayMode)
    }

    override fun onDismiss() {
        // Once the panel is dismissed the view is null, so later selections skip it.
        activity.playlistView = null
    }
}
