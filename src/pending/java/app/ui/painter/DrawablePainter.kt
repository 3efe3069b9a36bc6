/*
 * Draws an Android Drawable on the canvas of the scope passed to i, resizing it to the scope on
 * each draw. Alpha, color filter and layout direction go straight to the drawable. b attaches a
 * PainterCallback whose invalidations bump alphaCounter and refresh sizeState; e, and c through
 * it, undo that in reverse order.
 */
package app.ui.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import app.compose.state.h2_2
import app.compose.state.w3_2
import o3.s_2
import x1.i_2
import y1.g0_2
import kotlin.math.roundToInt

class DrawablePainter(
    val drawable: Drawable
) : d2.b_2(), w3_2 {
    /**
     * PainterCallback bumps this on each invalidation; only the fact that it changes matters.
     */
    val alphaCounter: h2_2<Int> = androidx.compose.runtime.i_2.e(0)

    /**
     * Lazy, so one callback object is made on the first b and reused by later calls.
     */
    private val callbackHolder = lazy { PainterCallback(this) }

    val sizeState: h2_2<i_2> =
        androidx.compose.runtime.i_2.e(i_2(getDrawableSize(drawable)))

    override fun h(): Long = sizeState.value.a

    override fun i(scope: a2.e_2) {
        val canvas = scope.r0().a()
        // reading the counter makes this draw follow the drawable's invalidations
        alphaCounter.value
        drawable.setBounds(
            0, 0, i_2.d(scope.l()).roundToInt(),
            i_2.b(scope.l()).roundToInt()
        )

        try {
            // canvas.o in the finally block pairs with canvas.r even when draw throws.
            canvas.r()
            drawable.draw(y1.j_2.a(canvas))
        } finally {
            canvas.o()
        }
    }

    override fun a(alpha: Float): Boolean {
        // Maps 0..1 to 0..255: 0.5 gives 128 after rounding, and anything above 1 clamps to 255.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun d(colorFilter: g0_2?): Boolean {
        drawable.colorFilter = colorFilter?.a

        // We always handle the ColorFilter as we pass it straight to the drawable
        return true
    }

    override fun f(layoutDirection: s_2) {
        when (layoutDirection.ordinal) {
            0 -> drawable.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            1 -> drawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun b() {
        drawable.callback = callbackHolder.value
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    override fun c() = e()

    override fun e() {
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    init {
        // A negative intrinsic size leaves the bounds alone until the first draw sets them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }
}
