/*
 * Draws a horizontal seek bar into a DrawScope: a faint full-width rounded track, a solid fill for
 * the progress, and a round handle at the end of the fill, all in one color taken from f0_2.d.
 */
package app.elletia.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import y1.f0_2

class ProgressBarDrawer(val progress: Float) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.apply {
            // The 4 dp inset on each side doubles as the handle radius, so the handle stays inside
            // the bounds at both 0 and 1.
            val paddingPx = 4.dp.toPx()
            val heightPx = 3.dp.toPx()
            val trackWidth = size.width - paddingPx * 2
            val trackTop = (size.height - heightPx) / 2f
            val trackColor = Color(f0_2.d.toULong())
            drawRoundRect(
                color = trackColor.copy(alpha = 0.25f),
                topLeft = Offset(paddingPx, trackTop),
                size = Size(trackWidth, heightPx),
                cornerRadius = CornerRadius(heightPx / 2f)
            )
            // Example: a 208 px wide area with 8 px padding leaves a 192 px track, so progress 0.5
            // fills 96 px. Values outside 0..1 are clamped.
            val coercedProgress = progress.coerceIn(0f, 1f)
            val progressWidth = trackWidth * coercedProgress
            // Skipped at zero so no empty rect is drawn, but the handle is still drawn at the
            // start of the track.
            if (progressWidth > 0f) {
                drawRoundRect(
                    color = trackColor,
                    topLeft = Offset(paddingPx, trackTop),
                    size = Size(progressWidth, heightPx),
                    cornerRadius = CornerRadius(heightPx / 2f)
                )
            }
            val handleCenter = Offset(paddingPx + progressWidth, size.height / 2f)
            drawCircle(
                color = trackColor,
                radius = paddingPx,
                center = handleCenter
            )
        }
    }
}
