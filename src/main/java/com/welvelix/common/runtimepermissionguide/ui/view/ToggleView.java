/*
 * Draws a small switch: a fixed-size rounded track centered in the view, and a shadowed round
 * thumb whose position follows progress from 0 at the left end to 1 at the right end. When
 * checked, the track and thumb take the two styled colors, and unless the view is inactive a
 * fading circle grows from the center as progress rises. setProgress is the animation hook; it
 * stores the value and requests a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.power.ResourceIds;

public class ToggleView extends View {
    public final Paint thumbPaint;
    public final int checkedColor;
    public final int uncheckedColor;
    public final Paint trackPaint;
    public final float density;
    public final int shadowColor;
    public final Paint dimPaint;
    public boolean inactive;
    public boolean checked;
    public float progress;

    public ToggleView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        thumbPaint = new Paint();
        // Index 1 of ResourceIds.ATTRS gives checkedColor and index 0 gives uncheckedColor, each
        // with a fixed fallback; the array is recycled even if reading fails.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ResourceIds.ATTRS, 0, 0);
        try {
            checkedColor = obtainStyledAttributes.getColor(1, -7876507);
            uncheckedColor = obtainStyledAttributes.getColor(0, -10771129);
        } finally {
            obtainStyledAttributes.recycle();
        }
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(-5197648);
        thumbPaint.setShadowLayer(5.0f, 3.0f, 3.0f, Integer.MIN_VALUE);
        // A shadow layer on non-text drawing is rendered only in a software layer, so the view is
        // switched to one.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, thumbPaint);
        trackPaint = new Paint();
        trackPaint.setColor(-7960954);
        dimPaint = new Paint();
        dimPaint.setColor(2005389413);
        shadowColor = -5197648;
        density = this.getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(@NonNull final Canvas canvas) {
        final float n = this.getHeight();
        final float viewWidth = this.getWidth();
        // When checked, the track is painted with uncheckedColor and the thumb with checkedColor.
        if (checked) {
            trackPaint.setColor(uncheckedColor);
        }
        final float trackStartX;
        int drawColor;
        if (checked) {
            thumbPaint.setColor(checkedColor);
        }
        // Sizes in dp: the track is 10 tall with caps of radius 5 whose centers are 20 apart, and
        // the thumb radius is 10 / 1.2. At density 2 in a 100x60 view, the caps sit at x 30 and 70
        // and the track spans y 20 to 40.
        final float trackThickness = this.density * 10.0f;
        final float capRadius = this.density * 5.0f;
        final float trackTop = (n - trackThickness) / 2.0f;
        trackStartX = (viewWidth - this.density * 20.0f) / 2.0f;
        // Track: two end caps joined by a rectangle
        canvas.drawCircle(trackStartX, n / 2.0f, capRadius, trackPaint);
        canvas.drawCircle(viewWidth - trackStartX, n / 2.0f, capRadius, trackPaint);
        canvas.drawRect(trackStartX, trackTop, viewWidth - trackStartX, n - trackTop, trackPaint);
        // The thumb moves linearly between the two cap centers; in the example above it sits at x
        // 50 when progress is 0.5.
        canvas.drawCircle(trackStartX + (viewWidth - 2.0f * trackStartX) * progress, n / 2.0f, trackThickness / 1.2f, thumbPaint);
        if (checked && !inactive) {
            drawColor = shadowColor;
            // Keeps shadowColor's RGB, scales its alpha by (1 - progress) and uses a radius of 2 *
            // trackThickness * progress, so the circle grows and fades together.
            dimPaint.setColor((drawColor & 0xFFFFFF) | Math.round((1.0f - progress) * (drawColor >>> 24)) << 24);
            canvas.drawCircle(viewWidth / 2.0f, n / 2.0f, 2.0f * trackThickness * progress, dimPaint);
        }
    }

    public void setProgress(final float progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
