/*
 * Draws a circular progress indicator: a faint full ring as the track and a solid arc over it.
 * onMeasure derives the radius from the smaller side, setProgress turns a percentage into the
 * arc's sweep and invalidates, and onDraw reuses one Paint for both strokes.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import app.util2.DensityUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class ProgressRingView extends View {
  public int radius;

  public int strokeWidth;

  public float sweepAngle;

  public ProgressRingView(@NonNull Context context) {
    super(context, null, 0);
    this.sweepAngle = 0.0F;
    this.strokeWidth = DensityUtils.dpToPx(3.0F);
    this.ringPaint = new Paint();
    this.setRingColor(context.getColor(R.color.th_primary));
    int ringColor = this.getRingColor();
    // The track is the ring color at alpha 25 of 255, roughly 10% opacity.
    this.setRingBgColor(Color.argb(25, Color.red(ringColor), Color.green(ringColor), Color.blue(ringColor)));
  }

  public int getRingBgColor() {
    return this.ringBgColor;
  }

  public int getRingColor() {
    return this.ringColor;
  }

  public int getStrokeWidth() {
    return this.strokeWidth;
  }

  @Override public final void onDraw(@NonNull Canvas canvas) {
    super.onDraw(canvas);
    int centerX = this.getWidth() / 2;
    int centerY = this.getHeight() / 2;
    RectF boundScale = new RectF((float) centerX - (float) this.radius, (float) centerY - (float) this.radius, (float) centerX + (float) this.radius, (float) centerY + (float) this.radius);
    int bgColor = this.getRingBgColor();
    this.ringPaint.setColor(bgColor);
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setStrokeWidth((float) this.getStrokeWidth());
    this.ringPaint.setAntiAlias(true);
    // A square rect whose corner radius is half its side draws as a full circle, the background
    // track.
    canvas.drawRoundRect(boundScale, (float) this.radius, (float) this.radius, this.ringPaint);
    this.ringPaint.setColor(this.getRingColor());
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringPaint.setStrokeWidth((float) this.getStrokeWidth());
    this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
    this.ringPaint.setAntiAlias(true);
    // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
    canvas.drawArc(boundScale, -90.0F, this.sweepAngle, false, this.ringPaint);
  }

  @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Half the stroke lies outside the path, so the stroke width is subtracted before halving;
    // e.g. 100x80 with stroke 9 gives (80-9)/2 = 35 by integer division.
    this.radius = (Math.min(this.getMeasuredWidth(), this.getMeasuredHeight()) - this.getStrokeWidth()) / 2;
  }

  public void setProgress(int progress) {
    // The math is done in integers before the float store: 33 gives 11880/100 = 118 degrees, and
    // values over 100 give sweeps above 360, drawn as a full ring.
    this.sweepAngle = progress * 360 / 100;
    this.invalidate();
  }

  public void setRingBgColor(int ringBgColor) {
    this.ringBgColor = ringBgColor;
  }

  /**
   * This also resets the track color, so a custom track color must be set after it; neither color
   * setter invalidates.
   */
  public void setRingColor(int ringColor) {
    this.ringColor = ringColor;
    this.setRingBgColor(
        Color.argb(
            25, Color.red(ringColor), Color.green(ringColor), Color.blue(ringColor)
        )
    );
  }

  /**
   * radius is recomputed only in onMeasure, so a new width changes the geometry after the next
   * layout pass.
   */
  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public int ringColor;

  public int ringBgColor;

  public final Paint ringPaint;
}
