/*
 * Makes a new ImageView from the Context passed in, center-cropped and invisible; any other input
 * throws ClassCastException.
 */
package app.elletia.ui

import android.content.Context
import android.view.View
import android.widget.ImageView

class ImageViewFactory : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val context = input as Context
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.visibility = View.INVISIBLE
        return imageView
    }
}
