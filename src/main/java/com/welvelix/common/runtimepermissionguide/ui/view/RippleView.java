/*
 * A LinearLayout that can paint two effects under its children: an expanding, fading circle in the
 * theme's primary color, and a rectangular outline whose alpha is set separately. Each effect is
 * switched on by its public flag and driven by setFraction or setHlAlpha, and both setters request
 * a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ironsource.adqualitysdk.sdk.R;

import app.ui3.ThemeUtils;

public class RippleView extends LinearLayout {
    public final Paint ripplePaint;
    public final int color;

    public final Paint strokePaint;
    public boolean highlightEnabled;
    public boolean rippleEnabled;
    public int highlightAlpha;
    public float fraction;

    public RippleView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        ripplePaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The width is 20 pixels and is not scaled by density.
        strokePaint.setStrokeWidth(20);
        // Resolved from the theme's colorPrimary attribute, with th_primary as the fallback; it
        // serves as the base color for both the ripple and the outline.
        color = this.getResources().getColor(ThemeUtils.resolveThemeAttr(R.attr.colorPrimary, context, oneplayer.local.web.video.player.downloader.vault.R.color.th_primary));
        strokePaint.setColor(color);
    }

    @Override
    public final void dispatchDraw(final Canvas canvas) {
        if (rippleEnabled) {
            // The center is two thirds across and halfway down, and the full radius is the larger
            // of that x and half the height; for a 300x100 view, the center is (200, 50) and the
            // full radius is 200.
            final float n = (getWidth() << 1) / 3.0F;
            final float centerY = getHeight() / 2.0F;
            final float max = Math.max(n, centerY);
            final int color = this.color & 0xFF000000;
            // Ripple fades out as it grows
            final int color2 = Math.round((1.0F - fraction) * (color >>> 24)) << 24 | (color ^ this.color);
            final Paint ripplePaint = this.ripplePaint;
            final int color3 = ripplePaint.getColor();
            ripplePaint.setColor(color2);
            canvas.drawCircle(n, centerY, max * fraction, ripplePaint);
            // The paint's previous color is restored, so each draw starts from the same state.
            ripplePaint.setColor(color3);
        }
        if (highlightEnabled) {
            final Paint strokePaint = this.strokePaint;
            final int color4 = strokePaint.getColor();
            // highlightAlpha replaces the alpha byte while the low 24 bits keep the RGB. The
            // stroke is centered on the view edge, so half of its width falls outside the bounds.
            strokePaint.setColor((highlightAlpha << 24) | (color4 ^ (color4 & 0xFF000000)));
            canvas.drawRect(0.0F, 0.0F, this.getWidth(), this.getHeight(), strokePaint);
            strokePaint.setColor(color4);
        }
        // Children are drawn after both effects, so they cover them.
        super.dispatchDraw(canvas);
    }

    /**
     * At fraction 0 the circle has no size; at 1 it has the full radius and zero alpha.
     * postInvalidate allows calls from any thread.
     */
    public void setFraction(final float fraction) {
        this.fraction = fraction;
        postInvalidate();
    }

    public void setHlAlpha(final int highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
        postInvalidate();
    }
}
