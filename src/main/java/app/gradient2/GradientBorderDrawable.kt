/*
 * Draws a rounded rectangle with a gradient border and a separate gradient fill. Each paint holds
 * a LinearGradient whose endpoints come from the float copy of the bounds, so the gradients only
 * span the shape after onBoundsChange has stored a size and rebuilt them. draw() strokes a round
 * rect inset by half the stroke width, then fills a smaller round rect inset by the full stroke
 * width. Alpha set on the drawable goes to both paints.
 */
package app.gradient2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.welvelix.common.AppContext

/**
 * cornerRadii goes straight to Path.addRoundRect, which reads eight values, an x/y pair for each
 * corner; strokeWidth is in pixels and sets both the border thickness and the insets.
 */
class GradientBorderDrawable(
    private val strokeColors: IntArray,
    private val fillColors: IntArray,
    private val strokeWidth: Float,
    private val cornerRadii: FloatArray
) : Drawable() {

    // Orientation: 1 = left to right, 2 = top to bottom,
    // 3 = top-left to bottom-right, 4 = bottom-left to top-right
    private val strokeOrientation = 1
    /**
     * Both values are fixed at 1, so both gradients run left to right.
     */
    private val fillOrientation = 1

    /**
     * Starts empty, so the intrinsic size is 0 and the gradients have zero length until
     * onBoundsChange copies real bounds in.
     */
    private val bounds = RectF()
    /**
     * Scratch rectangle reused for the stroke shape and then the fill shape in each draw, so no
     * rectangle is allocated per frame.
     */
    private val insetBounds = RectF()

    private val path = Path()

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
    }

    companion object {
        private const val ZERO = 0
        private val X = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, AppContext.get().getResources().getDisplayMetrics())
        private val Y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, AppContext.get().getResources().getDisplayMetrics())
    }

    init {
        strokePaint.strokeWidth = strokeWidth
        fillPaint.strokeWidth = strokeWidth
        // Bounds are still empty here, so these first shaders are replaced in onBoundsChange.
        fillPaint.shader = createGradient(fillOrientation, fillColors)
        strokePaint.shader = createGradient(strokeOrientation, strokeColors)
    }

    /**
     * For 200x100 bounds: orientation 1 gives (0,0)→(200,0), 2 gives (0,0)→(0,100), 3 gives
     * (0,0)→(200,100), and 4 gives (0,100)→(200,0); any other value falls back to 1.
     */
    private fun createGradient(orientation: Int, colors: IntArray): LinearGradient {
        var endX: Float = bounds.width()
        var endY = 0f
        var startX = 0f
        var startY = 0f

        when (orientation) {
            2 -> {
                endY = bounds.height()
                endX = 0f
            }
            3 -> endY = bounds.height()
            4 -> startY = bounds.height()
        }

        return LinearGradient(
            startX, startY, endX, endY,
            colors, null, Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centred on its path, so insetting by half the width keeps its outer edge
        // inside the bounds: with width 4 and 100 wide bounds, the path runs 2..98 and the stroke
        // covers 0..100.
        val halfStroke = strokeWidth / 2f

        // Define main outer bounds for stroke
        val strokeLeft = halfStroke
        val strokeTop = halfStroke
        val strokeRight = bounds.width() - halfStroke
        val strokeBottom = bounds.height() - halfStroke

        insetBounds.set(strokeLeft, strokeTop, strokeRight, strokeBottom)

        // Draw stroke path
        path.reset()
        path.addRoundRect(insetBounds, cornerRadii, Path.Direction.CCW)
        canvas.drawPath(path, strokePaint)

        // Adjust corner radii for fill
        val adjustedRadii = cornerRadii.map { it - halfStroke }.toFloatArray()

        // Define fill bounds (smaller than stroke bounds)
        val fillLeft = strokeWidth
        val fillTop = strokeWidth
        val fillRight = bounds.width() - strokeWidth
        val fillBottom = bounds.height() - strokeWidth

        insetBounds.set(fillLeft, fillTop, fillRight, fillBottom)

        // Draw fill path
        path.reset()
        path.addRoundRect(insetBounds, adjustedRadii, Path.Direction.CCW)
        canvas.drawPath(path, fillPaint)
    }

    override fun getIntrinsicHeight(): Int = bounds.height().toInt()

    override fun getIntrinsicWidth(): Int = bounds.width().toInt()

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        this.bounds.set(bounds)

        // Gradient endpoints depend on the size, so both shaders must be rebuilt whenever the
        // bounds change.
        fillPaint.shader = createGradient(fillOrientation, fillColors)
        strokePaint.shader = createGradient(strokeOrientation, strokeColors)
    }

    override fun setAlpha(alpha: Int) {
        // Paint alpha scales the shader's colours, so this fades both gradients.
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}
}
