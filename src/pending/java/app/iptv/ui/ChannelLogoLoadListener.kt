/*
 * Handles the two outcomes of a logo load: g sets loaded to true, and h sets it to false, clears
 * the view's drawable and returns true.
 */
package app.iptv.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.compose.state.h2_2
import ld.g_2
import md.i_2
import tc.a_2
import vc.s_2

class ChannelLogoLoadListener(
    private val view: ImageView,
    private val loaded: h2_2<Boolean>,
) : g_2<Drawable> {
    override fun g(
        resource: Drawable?,
        model: Any,
        dataSource: a_2,
    ) {
        loaded.value = true
    }

    override fun h(
        exception: s_2?,
        target: i_2<Drawable>,
    ): Boolean {
        loaded.value = false
        view.setImageDrawable(null)
        return true
    }
}
