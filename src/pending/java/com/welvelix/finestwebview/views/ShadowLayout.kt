/*
 * Draws a blurred, offset rounded-rectangle shadow behind its children. Attributes set the corner
 * radius, blur size, x and y offset, and colour. The layout pads itself on every side by the size
 * plus the offset, so children sit inside the shadow. Each draw renders the shadow into a bitmap
 * the size of the canvas, which becomes the view's background. The offset and size setters
 * recompute padding, while the radius and colour setters only request a redraw.
 */
package com.welvelix.finestwebview.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import kotlin.math.abs
import oneplayer.local.web.video.player.downloader.vault.R
import webview.Styleables

class ShadowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var cornerRadius: Float = 0.0f

    private var shadowSize: Float = 0.0f

    private var dx: Float = 0.0f

    private var dy: Float = 0.0f

    @ColorInt
    private var shadowColor: Int = 0

    init {
        // ViewGroups skip onDraw by default; without this call, the shadow would never be drawn.
        setWillNotDraw(false)

        val attributes: TypedArray = getContext().obtainStyledAttributes(attrs, Styleables.shadowLayout, 0, 0)
        try {
            // The styleable indices read here are 0 corner radius, 1 dx, 2 dy, 3 colour and 4
            // shadow size. Radius, size and colour fall back to resource defaults, and the offsets
            // fall back to 0.
            cornerRadius = attributes.getDimension(0, getResources().getDimension(R.dimen.defaultMenuDropShadowCornerRadius))
            shadowSize = attributes.getDimension(4, getResources().getDimension(R.dimen.defaultMenuDropShadowSize))
            dx = attributes.getDimension(1, 0f)
            dy = attributes.getDimension(2, 0f)
            shadowColor = attributes.getColor(3, getContext().getColor(R.color.finestBlack10))
        } finally {
            attributes.recycle()
        }

        updatePadding()
    }

    fun updatePadding() {
        // Padding is the blur size plus the offset's magnitude, truncated to whole pixels, so a
        // size of 10.7 with dx of -3 gives 13 on both left and right.
        val dx: Int = (this.shadowSize + abs(this.dx)).toInt()
        val dy: Int = (this.shadowSize + abs(this.dy)).toInt()
        setPadding(dx, dy, dx, dy)
    }

    /**
     * The default implementation counts the background's minimum size; returning 0 keeps the
     * bitmap background set in onDraw from feeding back into measurement.
     */
    public override fun getSuggestedMinimumHeight(): Int {
        return 0
    }

    public override fun getSuggestedMinimumWidth(): Int {
        return 0
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w: Int = canvas.getWidth()
        val h: Int = canvas.getHeight()
        val r: Float = this.cornerRadius
        val s: Float = this.shadowSize
        val dx: Float = this.dx
        val dy: Float = this.dy
        val color: Int = this.shadowColor

        // ARGB_8888 keeps the colour channels as well as alpha for each pixel.
        val shadow: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val shadowCanvas = Canvas(shadow)

        // The rect starts as the canvas inset by the blur size, so the blur fits inside the
        // bitmap.
        val shadowRect = RectF(s, s, w - s, h - s)

        // An offset of either sign shrinks the rect by its magnitude on both sides. With width
        // 200, s 10 and dx 4, the rect spans 14 to 186, and the shadow moved by dx stays inside
        // the padding.
        if (dy > 0f) {
            shadowRect.top += dy
            shadowRect.bottom -= dy
        } else if (dy < 0f) {
            shadowRect.top += abs(dy)
            shadowRect.bottom -= abs(dy)
        }

        if (dx > 0f) {
            shadowRect.left += dx
            shadowRect.right -= dx
        } else if (dx < 0f) {
            shadowRect.left += abs(dx)
            shadowRect.right -= abs(dx)
        }

        val shadowPaint: Paint = Paint()
        shadowPaint.isAntiAlias = true
        // The fill is transparent, so the rectangle body paints nothing of its own; the blurred
        // shadow layer set below carries the colour.
        shadowPaint.color = Color.TRANSPARENT
        shadowPaint.style = Paint.Style.FILL

        shadowPaint.setShadowLayer(s, dx, dy, color)

        shadowCanvas.drawRoundRect(shadowRect, r, r, shadowPaint)

        // Each draw makes a new bitmap and assigns it as the background.
        background = BitmapDrawable(getResources(), shadow)
    }

    /**
     * Radius and colour do not affect padding, so a redraw is enough.
     */
    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        invalidate()
    }

    fun setDx(dx: Float) {
        this.dx = dx
        updatePadding()
    }

    fun setDy(dy: Float) {
        this.dy = dy
        updatePadding()
    }

    fun setShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
        invalidate()
    }

    fun setShadowSize(shadowSize: Float) {
        this.shadowSize = shadowSize
        updatePadding()
    }
}
