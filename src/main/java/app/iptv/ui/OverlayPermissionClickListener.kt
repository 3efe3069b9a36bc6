/*
 * Opens the system settings screen for the draw-over-other-apps permission when the dialog's
 * positive button is pressed.
 */
package app.iptv.ui

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Permission dialog positive button listener — jumps into the overlay permission system settings.
 */
internal class OverlayPermissionClickListener(
    private val activity: IptvPlayerActivity,
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // The package: URI built from the activity's package name names this app to the settings
        // screen.
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            .setData(
                Uri.parse("package:${activity.packageName}"),
            )
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no activity can handle the settings intent, a short toast asks the user to grant
            // the permission instead of the app crashing.
            Toast.makeText(activity, R.string.msg_grant_permission, Toast.LENGTH_SHORT).show()
        }
    }
}
