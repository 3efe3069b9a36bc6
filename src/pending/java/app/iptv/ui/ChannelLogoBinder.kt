/*
 * Binds a channel's logo into an ImageView and keeps the last bound URL in the view's tag, so a
 * repeat bind with the same URL starts no new load. A null or blank URL sets loadingState to false
 * and clears an earlier binding. A new URL resets the view and starts a load, and its
 * ChannelLogoLoadListener later updates loadingState.
 */
package app.iptv.ui

import android.widget.ImageView
import iptv.model.Channel
import app.compose.state.h2_2
import com.bumptech.glide.c_2
import com.bumptech.glide.m_2

class ChannelLogoBinder(
    private val channel: Channel,
    private val loadingState: h2_2<Boolean>,
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        val logoUrl = channel.logoUrl
        val loading = loadingState
        if (logoUrl.isNullOrBlank()) {
            loading.setValue(false)
            // Only a view that still holds a tag is reset; a view that is already empty is left
            // alone.
            if (view.tag != null) {
                view.tag = null
                c_2.d(view.context).m(m_2.b_2(view))
                view.setImageDrawable(null)
            }
        } else if (view.tag != logoUrl) {
            view.tag = logoUrl
            loading.setValue(false)
            c_2.d(view.context).m(m_2.b_2(view))
            view.setImageDrawable(null)
            c_2.d(view.context)
                .r(logoUrl)
                .Y(ChannelLogoLoadListener(view, loading))
                .W(view)
        }
    }
}
