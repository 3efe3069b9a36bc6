/*
 * Routes a drawable's callbacks to a DrawablePainter. Invalidations bump its counter and refresh
 * its size, and scheduled frames go to the shared main-thread handler.
 */
package app.ui.painter

import android.graphics.drawable.Drawable
import x1.i_2

class PainterCallback(private val painter: DrawablePainter) : Drawable.Callback {
    override fun invalidateDrawable(drawable: Drawable) {
        painter.alphaCounter.value++
        painter.sizeState.value = i_2(getDrawableSize(painter.drawable))
    }

    override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, timeMillis: Long) {
        // timeMillis is passed as is to postAtTime, which reads it on the uptime clock.
        MainHandler.postAtTime(runnable, timeMillis)
    }

    override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
        MainHandler.removeCallbacks(runnable)
    }
}
