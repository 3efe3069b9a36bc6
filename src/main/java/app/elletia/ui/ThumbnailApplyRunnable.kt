/*
 * Applies the outcome of an embedded-art extraction to the view it was started for.
 */
package app.elletia.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * Shows the extracted cover if the view is still waiting for this load.
 */
class ThumbnailApplyRunnable(
    private val tag: String,
    private val imageView: ImageView,
    private val bitmap: Bitmap?,
    private val callback: (Boolean) -> Unit
) : Runnable {

    override fun run() {
        val currentTag = imageView.getTag(R.id.th_tag_audio_thumbnail_load_key) as? String
        // A newer bind has replaced the view's load key, so this result is dropped and the
        // callback is not called.
        if (tag != currentTag) return
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
            callback(true)
        } else {
            // When there is no art or the decode failed, the view is cleared, passing true to
            // clearImage.
            clearImage(imageView, callback, true)
        }
    }
}
