/*
 * Turns a standard seek bar upright by swapping width and height during measurement and size
 * changes, and by rotating the canvas before the bar draws itself in its usual horizontal frame.
 * Touches are mapped by hand from the vertical position, with the top as the maximum. Forwarded
 * listeners report these changes as coming from the user, because onTouchEvent holds the touching
 * flag true while it sets the progress.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * True only while onTouchEvent runs; the listener wrapper ORs it into fromUser.
     */
    public boolean touching = false;
    public SeekBar.OnSeekBarChangeListener userChangeListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas c) {
        // The rotation plus the translation place the bar's start at the bottom: a point x along
        // the bar ends up at y = height - x.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result, so the parent sees a tall view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing swapped sizes makes the bar's internal layout use the height as its length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        touching = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the drag; the down then falls through
                // so the progress jumps to the touch point at once.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float yMax = getMax();
                // With max 100, height 200 and y 50 this gives 100 - 25 = 75; touches outside the
                // view give values that setProgress clamps to its range.
                float yVal = getMax() - event.getY() * yMax / (float) getHeight();
                setProgress((int) yVal);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        touching = false;
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        userChangeListener = onSeekBarChangeListener;
        // Every callback goes through this wrapper, so a null user listener is simply ignored.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (userChangeListener != null) {
                    userChangeListener.onProgressChanged(seekBar, progress, touching || fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (userChangeListener != null) {
                    userChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (userChangeListener != null) {
                    userChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reruns the size logic with swapped sizes after each change, so the track and thumb are
        // placed again in the rotated frame.
        super.onSizeChanged(getHeight(), getWidth(), 0, 0);
    }
}
