/*
 * Reads the cover art embedded in a media file and hands the decoded bitmap, or null, to
 * AppContext.runOnUiThread inside a ThumbnailApplyRunnable. ThumbnailLoader runs invoke on a
 * background pool. The apply step checks the load key before it touches the view.
 */
package app.elletia.ui

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.ImageView
import com.welvelix.common.AppContext

class EmbeddedArtExtractor(
    private val context: Context,
    private val uri: Uri,
    private val tag: String,
    private val imageView: ImageView,
    private val callback: (Boolean) -> Unit
) : () -> Any? {
    override fun invoke(): Any? {
        var retriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            retriever = MediaMetadataRetriever()

            // A file-scheme URI is passed in as a plain path; any other scheme is opened through
            // the Context.
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                retriever.setDataSource(uri.path)
            } else {
                retriever.setDataSource(context, uri)
            }

            val artBytes = retriever.embeddedPicture
            if (artBytes != null && artBytes.isNotEmpty()) {
                val options = BitmapFactory.Options().apply {
                    // decode at a quarter of the original size
                    inSampleSize = 4
                }

                // inSampleSize 4 divides each side, so 1200x1200 art decodes to 300x300.
                bitmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.size, options)
            }
        } catch (e: Exception) {
        } finally {
            try {
                retriever?.release()
            } catch (ex: Exception) {
            }
        }
        // This is posted after success and after caught failures. A file with no art, or one that
        // failed to open, still reaches the apply step with a null bitmap.
        AppContext.runOnUiThread(ThumbnailApplyRunnable(tag, imageView, bitmap, callback))
        return Unit
    }
}
