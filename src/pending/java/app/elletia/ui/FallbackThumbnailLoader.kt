/*
 * Shows a thumbnail or a default image for a media item, keyed on the view's plain tag. An audio
 * item with no label goes to ThumbnailHelper. Otherwise the label string, or a fixed fallback key
 * when there is none, is compared with the tag, so a repeat bind with the same key does no work.
 */
package app.elletia.ui

import android.content.Context
import android.widget.ImageView
import app.media.helper.ThumbnailHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.welvelix.thvideoplayer.model.MediaItemData
import oneplayer.local.web.video.player.downloader.vault.R

class FallbackThumbnailLoader(
    private val context: Context, private val request: MediaItemData
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val imageView = p1 as ImageView
        val label = AudioCoverResolver.pickDisplayLabel(request)
        val ctx = context
        if (label == null && request.isAudio) {
            // Clearing the tag means the next bind of this view misses the key check and reloads.
            imageView.tag = null
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ThumbnailHelper.loadThumbnail(ctx, request, imageView)
        } else {
            val labelString = label?.toString() ?: "fallback:2131232470"

            if (labelString != imageView.tag as? String) {
                imageView.tag = labelString

                if (label == null) {
                    val glide = Glide.with(ctx)
                    // Cancels any Glide load still aimed at the view, so it cannot replace the
                    // default image later.
                    glide.clear(RequestManager.ClearTarget(imageView))
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageView.setImageResource(R.drawable.ic_vector_video_thumbnail_default)
                } else {
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(ctx).load(label)
                        .A(R.drawable.ic_vector_video_thumbnail_default)
                        .o(R.drawable.ic_vector_video_thumbnail_default)
                        .e().l()
                        .into(imageView)
                }
            }
        }
        return Unit
    }
}
