/*
 * Builds an ImageView for the given Context that fits its image centered, with 4 pixels of padding
 * on every side and a transparent background.
 */
package app.iptv.ui

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

class ThumbnailViewFactory : (Context) -> ImageView {
    override fun invoke(context: Context): ImageView =
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(4, 4, 4, 4)
            setBackgroundColor(Color.TRANSPARENT)
        }
}
