/*
 * Kind 0 builds a center-cropped, invisible ImageView from a Context; any other kind casts its
 * input to h9.d_2 and returns its O().
 */
package app.elletia.ui

import android.content.Context
import android.view.View
import android.widget.ImageView

class ThumbnailLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                // The input must be a Context here, or the cast throws.
                val ctx = p as Context
                val imageView = ImageView(ctx)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.visibility = View.INVISIBLE
                return imageView
            }

            else -> {
                val item = p as h9.d_2
                return item.O()
            }
        }
    }

}
