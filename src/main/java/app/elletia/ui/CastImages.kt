/*
 * Three composables host a plain ImageView through AndroidView and have Glide load a MediaItemData
 * into it. Each factory lambda is remembered once, while each update lambda is rebuilt only when
 * its remember keys change. CoverImage also reports whether a cover is shown, and uses clearImage
 * to empty and hide the view when there is no media.
 */
package app.elletia.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.welvelix.thvideoplayer.model.MediaItemData
import oneplayer.local.web.video.player.downloader.vault.R

@Composable
fun CoverImage(media: MediaItemData?, modifier: Modifier?, onCoverAvailabilityChanged: (Boolean) -> Unit) {
    val context = LocalContext.current
    // Remembered without keys so the same factory instance is passed on every recomposition.
    val factory = remember { { viewContext: Context -> ImageView(viewContext) } }
    // Keyed on the callback too, so a new lambda from the caller produces a new update block that
    // does not report to an old callback.
    val update = remember(context, media, onCoverAvailabilityChanged) {
        { view: ImageView ->
            if (media == null) {
                // Passing true also clears any Glide request bound to the view before the drawable
                // is dropped.
                clearImage(view, onCoverAvailabilityChanged, true)
            } else {
                view.visibility = View.VISIBLE
                Glide.with(context).load(media).into(view)
                // Reported as soon as the load is started, not when Glide finishes, so true does
                // not mean the image has arrived.
                onCoverAvailabilityChanged(true)
            }
        }
    }
    // A null modifier falls back to the empty Modifier.
    AndroidView(factory, modifier ?: Modifier, update)
}

@Composable
fun CoverPlaceholder(media: MediaItemData?, modifier: Modifier?) {
    val context = LocalContext.current
    val factory = remember { { viewContext: Context -> ImageView(viewContext) } }
    val update = remember(context, media) {
        { view: ImageView ->
            Glide.with(context).load(media).into(view)
            Unit
        }
    }
    AndroidView(factory, modifier ?: Modifier, update)
}

@Composable
fun VideoThumbnail(media: MediaItemData?, modifier: Modifier?, onLoaded: Boolean) {
    val context = LocalContext.current
    val placeholderRes = R.drawable.ic_vector_video_thumbnail_default
    val factory = remember { { viewContext: Context -> ImageView(viewContext) } }
    // placeholderRes is a constant resource id, so as a key it never changes and only context and
    // media trigger a rebuild.
    val update = remember(context, media, placeholderRes) {
        { view: ImageView ->
            Glide.with(context).load(media).placeholder(placeholderRes).into(view)
            Unit
        }
    }
    AndroidView(factory, modifier ?: Modifier, update)
}

/**
 * INVISIBLE keeps the view's layout space, so surrounding content does not shift when the cover
 * disappears.
 */
fun clearImage(
    view: ImageView,
    onAvailabilityChanged: (Boolean) -> Unit,
    keepSource: Boolean
) {
    // With keepSource false, the Glide request bound to the view is left alone and only the
    // drawable is removed.
    if (keepSource) {
        Glide.with(view.context).clear(view)
    }
    view.setImageDrawable(null)
    view.visibility = View.INVISIBLE
    onAvailabilityChanged(false)
}
