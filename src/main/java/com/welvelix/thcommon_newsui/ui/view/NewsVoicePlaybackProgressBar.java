/*
 * Draws a playback progress bar as a rounded track with a rounded fill over it. Colors and corner
 * radii start from resources and a 2dp default, optionally overridden by styled attributes, and
 * are copied into the paints. setProgress turns a current time and total duration into a fraction
 * and redraws only on change; onDraw fills that fraction of the width from the left, or from the
 * right in a right-to-left layout. Setters update the paint or radius and invalidate when the
 * value differs.
 */
package com.welvelix.thcommon_newsui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.state2.ResourceIds;

public class NewsVoicePlaybackProgressBar extends View {

    public final RectF trackRect = new RectF();
    public final RectF progressRect = new RectF();
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int                                        trackColor;
    public int                                        progressColor;
    public float                                      trackCornerRadius;
    public float                                      progressCornerRadius;
    /**
     * Filled fraction of the width; setProgress keeps it in [0, 1].
     */
    public float                                      progress;

    public NewsVoicePlaybackProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // 默认值
        trackColor = context.getColor(R.color.news_voice_progress_track);
        progressColor = context.getColor(R.color.news_voice_progress_fill);
        // Density times 2 is 2dp in pixels; the progress radius starts equal to it.
        trackCornerRadius = getResources().getDisplayMetrics().density * 2f;
        progressCornerRadius = trackCornerRadius;

        // 从 XML 属性中覆盖默认值
        if (attrs != null) {
            // Each value is read by index and falls back to the default above; the array is
            // recycled in finally.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.iconIds, 0, 0);
            try {
                trackColor = typedArray.getColor(2, trackColor);
                progressColor = typedArray.getColor(0, progressColor);
                trackCornerRadius = typedArray.getDimension(3, trackCornerRadius);
                progressCornerRadius = typedArray.getDimension(1, progressCornerRadius);
            } finally {
                typedArray.recycle();
            }
        }

        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
    }

    public final void setProgress(long currentTime, long totalDuration) {
        final float newProgress;
        // e.g. 30000 of 120000 gives 0.25, 150000 of 120000 clamps to 1, and a zero or negative
        // duration gives 0 without dividing.
        if (totalDuration > 0) {
            final float ratio = (float) currentTime / totalDuration;
            // 将 ratio 限制在 [0.0, 1.0] 范围内，再赋值
            newProgress = Math.min(1f, Math.max(0f, ratio));
        } else {
            newProgress = 0f;
        }
        // Exact comparison skips redraws when repeated updates map to the same fraction.
        if (this.progress != newProgress) {
            this.progress = newProgress;
            invalidate();
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) return;

        final float width = viewWidth;
        final float height = viewHeight;

        // 绘制轨道
        trackRect.set(0, 0, width, height);
        // 将轨道圆角限制在视图高度的一半以内
        final float clampedTrackCornerRadius = Math.min(trackCornerRadius, height / 2f);
        canvas.drawRoundRect(trackRect, clampedTrackCornerRadius, clampedTrackCornerRadius, trackPaint);

        // 绘制进度
        if (progress > 0f) {
            // e.g. progress 0.25 on a 200px bar fills 50px.
            final float progressWidth = progress * width;
            if (progressWidth > 0f) {
                // 将进度圆角也限制在视图高度的一半以内
                final float clampedProgressCornerRadius = Math.min(progressCornerRadius, height / 2f);

                // Direction is checked on every draw, so a layout direction change needs only a
                // redraw.
                final boolean isRtl = AppUtils.isRtlLayout(getContext());
                if (isRtl) {
                    // 对于RTL布局，进度条从右侧开始绘制
                    progressRect.set(width - progressWidth, 0, width, height);
                } else {
                    // 对于LTR布局，进度条从左侧开始绘制
                    progressRect.set(0, 0, progressWidth, height);
                }
                canvas.drawRoundRect(progressRect, clampedProgressCornerRadius, clampedProgressCornerRadius, progressPaint);
            }
        }
    }

    // --- 公共设置方法 ---
    public void setProgressColor(int color) {
        if (this.progressColor != color) {
            this.progressColor = color;
            progressPaint.setColor(color);
            invalidate();
        }
    }

    public void setTrackColor(int color) {
        if (this.trackColor != color) {
            this.trackColor = color;
            trackPaint.setColor(color);
            invalidate();
        }
    }

    public void setTrackCornerRadius(float radius) {
        if (this.trackCornerRadius != radius) {
            // Negative radii are stored as 0.
            this.trackCornerRadius = Math.max(0, radius);
            invalidate();
        }
    }

    public void setProgressCornerRadius(float radius) {
        if (this.progressCornerRadius != radius) {
            this.progressCornerRadius = Math.max(0, radius);
            invalidate();
        }
    }
}
