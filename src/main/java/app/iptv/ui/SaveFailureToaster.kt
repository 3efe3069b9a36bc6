package app.iptv.ui

import android.content.Context
import android.widget.Toast
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Shows a "failed to save image" toast to the user.
 */
class SaveFailureToaster(private val context: Context) {
    /**
     * Uses the short duration, and each call shows a new toast.
     */
    fun showSaveFailedToast() {
        Toast.makeText(context, R.string.save_picture_failed, Toast.LENGTH_SHORT).show()
    }
}
