/*
 * Draws its own seek bar (a rounded track, a rounded progress bar and a circular thumb) and
 * handles touches itself to seek a cast playback presenter. The constructor reads colors and sizes
 * from layout attributes and removes the platform thumb and progress drawables, so onDraw does all
 * the painting. onDraw and onTouchEvent use the same geometry: the usable length is the width
 * minus one thumb diameter, with half a thumb kept free at each end. A drag starts on press,
 * updates progress on each move, and on release or cancel seeks the presenter and restarts its
 * timer.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.iptv.ui.CastSeekBarListener;
import app.player.config.RippleStyleable;
import app.logging.Logger2;
import app.mvp.PresenterHolder;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

import castweb.CastWebVideoPresenter2;

/**
 * 可自定义轨道背景色、进度色和圆形滑块的 SeekBar
 */
public class CastSeekBar extends AppCompatSeekBar {

    /**
     * Each paint keeps the color of its part; the color setters below change the paint and then
     * invalidate so the next onDraw uses it.
     */
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF progressRect = new RectF();
    public final RectF trackRect = new RectF();

    public int progressColor, trackColor, thumbColor;

    public float cornerRadius;

    public float thumbSize;
    public float trackHeight;

    /**
     * This is a separate field, not the platform SeekBar listener; the touch code casts it to
     * CastSeekBarListener to reach the activity, so any other implementation fails that cast.
     */
    public SeekBarListener seekBarListener;

    public CastSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Attribute indexes 0 to 5 map, in order, to track color, corner radius, progress
            // color, thumb color, thumb size and track height.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, RippleStyleable.controlAttrs);

            progressColor = typedArray.getColor(2, context.getColor(R.color.cast_video_foreground));
            trackColor = typedArray.getColor(0, context.getColor(R.color.cast_video_progress_background));
            thumbColor = typedArray.getColor(3, context.getColor(R.color.cast_video_foreground));

            // These defaults are in pixels. Without attrs the three sizes stay 0, so nothing is
            // drawn but a zero-radius thumb.
            thumbSize = typedArray.getDimension(4, 20f);
            trackHeight = typedArray.getDimension(5, 4f);
            cornerRadius = typedArray.getDimension(1, 2f);

            typedArray.recycle();
        }

        // 属性未在布局中设置时使用默认颜色
        if (progressColor == 0) {
            // A color that resolves to 0 (fully transparent) is also replaced here, not just an
            // unset attribute.
            progressColor = context.getColor(R.color.cast_video_foreground);
        }
        if (trackColor == 0) {
            trackColor = context.getColor(R.color.cast_video_progress_background);
        }
        if (thumbColor == 0) {
            thumbColor = context.getColor(R.color.cast_video_foreground);
        }

        progressPaint.setColor(progressColor);
        trackPaint.setColor(trackColor);
        thumbPaint.setColor(thumbColor);

        // 移除系统默认样式
        setThumb(null);
        // With both drawables cleared, the base class draws no thumb or progress of its own, so
        // only the shapes painted in onDraw are visible.
        setProgressDrawable(null);
    }

    public SeekBarListener getOnSeekBarChangeListener() {
        return this.seekBarListener;
    }

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; move events change progress
     * only while it is true.
     */
    public boolean tracking;

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        float halfThumb = thumbSize / 2;

        // 绘制轨道矩形
        trackRect.set(
                halfThumb, // 左侧留出半个滑块
                (getHeight() - trackHeight) / 2, // 竖向居中
                getWidth() - halfThumb, // 右侧留出半个滑块
                (getHeight() + trackHeight) / 2 // 竖向居中
        );
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        // 绘制进度矩形
        float progressWidth = (getWidth() - thumbSize) * getProgress() / getMax();
        // Example: width 220, thumbSize 20, progress 25, max 100 gives progressWidth (220 - 20) *
        // 25 / 100 = 50, so the bar runs from x 10 to x 60.
        progressRect.set(
                halfThumb,
                (getHeight() - trackHeight) / 2, // 竖向居中
                progressWidth + halfThumb, // 右边界为当前进度位置
                (getHeight() + trackHeight) / 2 // 竖向居中
        );
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);

        // 绘制圆形滑块
        float thumbX = progressWidth + halfThumb; // 滑块中心位于进度末端
        // The thumb center sits at the progress end, x 60 in the example above, so at progress 0
        // it touches the left edge and at max it touches the right edge.
        canvas.drawCircle(
                thumbX,
                getHeight() / 2f, // 竖向居中
                thumbSize / 2f,
                thumbPaint
        );
    }



    /**
     * The base SeekBar touch handling is never called, so progress changes only through the
     * setProgress calls here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        float halfThumb = thumbSize / 2;

        float x = event.getX();
        // 将 x 限制在轨道两端的滑块中心之间
        if (x < halfThumb) x = halfThumb;
        else if (x > getWidth() - halfThumb) x = getWidth() - halfThumb;

        float drawableWidth = getWidth() - thumbSize;  // 轨道长度（滑块的中心，处于轨道两端时）
        float progressPx = x - halfThumb;
        // Example: width 220, thumbSize 20, touch at x 120 gives (120 - 10) / 200 * 100 = 55; a
        // touch at x 5 is clamped to 10 and gives 0.
        int progress = (int) (progressPx / drawableWidth * getMax());  // 轨道长度百分比 映射 进度

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgress(progress);
                }
                break;
            // A press only starts tracking and stops the presenter's timer; progress does not jump
            // to the pressed spot until a move or the release.
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (seekBarListener != null) {
                    CastWebVideoActivity activity = ((CastSeekBarListener) seekBarListener).activity;
                    Logger2 log = CastWebVideoActivity.LOG;
                    activity.presenterHolder.getPresenter().stopTimer();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    setProgress(progress);
                    if (seekBarListener != null) {
                        CastWebVideoActivity activity = ((CastSeekBarListener) seekBarListener).activity;
                        PresenterHolder<CastWebVideoPresenter2> presenterHolder = activity.presenterHolder;
                        // Progress is treated as a percentage of activity.duration, then divided
                        // by 1000: progress 50 with duration 120000 seeks to 50 * 0.01 * 120000 /
                        // 1000 = 60.
                        presenterHolder.getPresenter().seekTo((int) (getProgress() * 0.01 * activity.duration / 1000.0));
                        // The timer is stopped and then started again, so it restarts after the
                        // seek.
                        presenterHolder.getPresenter().stopTimer();
                        presenterHolder.getPresenter().startTimer();
                    }
                }
                break;
        }
        // Every event is reported as handled, so this view keeps the whole gesture.
        return true;
    }

    /**
     * Recolors the track instead of the view background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.trackColor = backgroundColor;
        trackPaint.setColor(trackColor);
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarListener seekBarChangeListener) {
        this.seekBarListener = seekBarChangeListener;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        thumbPaint.setColor(thumbColor);
        invalidate();
    }

    public void setThumbSize(float thumbSize) {
        this.thumbSize = thumbSize;
        invalidate();
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
        invalidate();
    }

    /**
     * Has no methods; implementations are reached through the cast in onTouchEvent.
     */
    public interface SeekBarListener {
    }

}
