/*
 * Draws a full-size element whose click runs onClick through the given interaction source; hidden
 * chooses its color, one fixed value when shown and another when hidden.
 */
package app.iptv.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

/** Full-size clickable background shown together with the player's tools panel. */
class AnimatedFadeContent(private val hidden: Boolean, private val interactionSource: d0.i_2, private val onClick: () -> Unit) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        f0.m_2.a(a0.r0_2.b(a0.u_2.b(f0.w1_2.c, if (!hidden) y1.h0_2.c(2281701376L) else y1.f0_2.h, y1.e1_2.a), interactionSource, null, false, null, null, onClick, 28), composer, 0)
    }
}
