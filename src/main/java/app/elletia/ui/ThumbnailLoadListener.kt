/*
 * Reports a Glide cover load to the callback: success shows the view, failure clears it.
 */
package app.elletia.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ThumbnailLoadListener(
    private val imageView: ImageView, private val callback: (Boolean) -> Unit
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        imageView.visibility = View.VISIBLE
        callback(true)
        // Returning false lets Glide still set the drawable into the view.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
    ): Boolean {
        clearImage(imageView, callback, false)
        // Returning true marks the failure as handled, so Glide does not pass it on to the target.
        // Unlike the other callers, this one passes false to clearImage.
        return true
    }
}
