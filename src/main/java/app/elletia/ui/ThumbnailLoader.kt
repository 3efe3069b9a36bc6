/*
 * Binds an audio item's thumbnail to an ImageView, keyed by a string stored on the view under
 * th_tag_audio_thumbnail_load_key. The key skips repeat binds and lets late results be dropped.
 * When the key changes, the view is cleared first. Then either Glide loads the cover from
 * AudioCoverResolver with a ThumbnailLoadListener, or, with no cover but a URI,
 * EmbeddedArtExtractor reads embedded art on the HIGH_PRIORITY pool.
 */
package app.elletia.ui

import android.content.Context
import android.widget.ImageView
import com.welvelix.common.ThreadPoolExecutors
import com.bumptech.glide.Glide
import com.welvelix.thvideoplayer.model.MediaItemData
import app.logging.Logger2
import oneplayer.local.web.video.player.downloader.vault.R

class ThumbnailLoader(
    private val context: Context, private val request: MediaItemData,
    private val callback: (Boolean) -> Unit
) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {

        val imageView = p1 as ImageView
        val hasCover = AudioCoverResolver.pickDisplayLabel(request)
        val videoFileInfo = request
        val contentUri = videoFileInfo.uri
        val s = hasCover?.toString()
        val fileServerAddress = contentUri?.toString() ?: ""
        val title = videoFileInfo.name ?: ""
        val coverKey = s ?: ""
        // Any change in id, URI, name or cover gives a new key; id 7, no URI, name a.mp3 and no
        // cover give audio:7::a.mp3:.
        val loadKey = "audio:${videoFileInfo.id}:$fileServerAddress:$title:$coverKey"
        // The same key as last time means nothing is reloaded and the callback is not called.
        if (loadKey != imageView.getTag(R.id.th_tag_audio_thumbnail_load_key)) {
            // The tag is set before any load starts, so the extractor's later result can match it.
            imageView.setTag(R.id.th_tag_audio_thumbnail_load_key, loadKey)
            clearImage(imageView, callback, true)
            val context = context

            if (hasCover != null) {
                Glide.with(context).load(hasCover).centerCrop().dontAnimate()
                    .listener(ThumbnailLoadListener(imageView, callback)).into(imageView)
            } else if (contentUri != null) {
                val applicationContext = context.applicationContext
                val extractor = EmbeddedArtExtractor(
                    applicationContext,
                    contentUri,
                    loadKey,
                    imageView,
                    callback
                )
                ThreadPoolExecutors.HIGH_PRIORITY.execute { extractor.invoke() }
            }
        }
        return Unit
    }

    companion object {
        @JvmField
        val logger: Logger2 = Logger2.forClass(ThumbnailLoader::class.java)

        /** Loads the item's cover, or its embedded art, into the view. */
        @JvmStatic
        fun loadThumbnail(context: Context, item: MediaItemData, imageView: ImageView) {
            // The callback given here ignores its result.
            ThumbnailLoader(context, item) { }.invoke(imageView)
        }
    }
}
