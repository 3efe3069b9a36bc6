/*
 * Click handler that toggles the control overlay. A visible container is hidden, and any other
 * visibility shows it. The runnable is read from the shared Ref on each click, so replacing its
 * element later takes effect.
 */
package app.iptv.player

import android.view.View
import android.widget.FrameLayout
import com.welvelix.thvideoplayer.business.iptv.IptvOverlayHelper

class VisibilityToggleListener(
    private val container: FrameLayout,
    private val ref: kotlin.jvm.internal.Ref.ObjectRef<Runnable>,
    private val session: IptvLivePlaybackSession,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (container.visibility == View.VISIBLE) {
            IptvOverlayHelper.hideControls(container, ref.element)
        } else {
            IptvOverlayHelper.showControls(container, ref.element, session)
        }
    }
}
