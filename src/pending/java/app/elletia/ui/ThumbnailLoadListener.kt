package app.elletia.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

/**
 * Shows the view once Glide delivers an image. On failure it clears the view and returns true to
 * mark the failure handled.
 */
class ThumbnailLoadListener(
    private val imageView: ImageView, private val callback: (Boolean) -> Unit
) : ld.g_2<Drawable> {
    override fun g(drawable: Drawable?, model: Any, dataSource: tc.a_2) {
        imageView.visibility = View.VISIBLE
        callback(true)
    }

    override fun h(
        e: vc.s_2?, target: md.i_2
    ): Boolean {
        clearImage(imageView, callback, false)
        return true
    }
}
