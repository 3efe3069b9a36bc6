/*
 * Draws the badge for orientationState's current value: two layers of one base color at alpha 0.16
 * and 0.08 with the same radius, then an arrow chosen by the value.
 */
package app.elletia.ui

import app.compose.state.h2_2

class CanvasRotationDrawer(private val orientationState: h2_2<CanvasOrientation>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val scope = p1 as a2.e_2
        val radius = x1.i_2.c(scope.l()) / 2.0f
        val baseColor = y1.f0_2.d
        // translucent filled circle, then a thin outline of the same radius
        a2.e_2.F(scope, y1.f0_2.b(baseColor, 0.16f), radius, 0L, null, 124)
        a2.e_2.F(scope, y1.f0_2.b(baseColor, 0.08f), radius, 0L, a2.i_2(0, 0, scope.A1(1), 0.0f, 30), 108)
        // Ordinal 0 draws no arrow; ordinals 1 to 4 pass 270, 90, 180 and 0 degrees to drawArrow.
        when (orientationState.value.ordinal) {
            0 -> {
            }

            1 -> drawArrow(scope, 270.0f)
            2 -> drawArrow(scope, 90.0f)
            3 -> drawArrow(scope, 180.0f)
            4 -> drawArrow(scope, 0.0f)
            else -> throw NoWhenBranchMatchedException()
        }
        return Unit
    }
}
