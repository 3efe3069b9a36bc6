/*
 * Draws a rounded rectangle, white unless setFillColor changes it, with a soft shadow spread
 * evenly around it. The rectangle is inset from the view edges by the shadow radius so the blur
 * fits inside the view. Corner and shadow sizes come from dimension resources at construction.
 * onSizeChanged sets the inset bounds, and onDraw paints a shadowed pass and then a plain fill
 * pass over the same rectangle.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * A background of fill color with shadow around.
 */
public class UniformShadowCardBackgroundView extends View {

    public final RectF bounds;
    public final Paint shadowPaint;
    public final Paint fillPaint;

    public int fillColor;
    public final float shadowRadius;
    public final float cornerRadius;
    public UniformShadowCardBackgroundView(@NonNull Context context,
                                           @Nullable AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColor = Color.WHITE;
        // Hardware acceleration on older Android versions does not draw shadow layers on shapes,
        // so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        cornerRadius = getResources().getDimension(R.dimen.th_background_audio_in_app_floating_corner);
        shadowRadius = getResources().getDimension(R.dimen.th_background_audio_in_app_floating_shadow_radius);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        shadowPaint.setColor(fillColor);
        // The zero offsets keep the shadow even on every side, and the 0x30 alpha keeps it faint.
        shadowPaint.setShadowLayer(shadowRadius, 0F, 0F, 0x30000000);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);

        fillPaint.setColor(fillColor);
        // The second pass repaints the shape without a shadow layer over the shadowed one.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float r = shadowRadius;
        // For w=200, h=100 and r=10 this gives (10, 10, 190, 90); when the view is smaller than
        // 2r, the max calls collapse the rectangle instead of inverting it.
        bounds.set(r, r, Math.max(r, w - r), Math.max(r, h - r));
    }

    public void setFillColor(@ColorInt int fillColor) {
        // An unchanged color skips the redraw.
        if (this.fillColor == fillColor)  return;
        this.fillColor = fillColor;
        invalidate();
    }

}
