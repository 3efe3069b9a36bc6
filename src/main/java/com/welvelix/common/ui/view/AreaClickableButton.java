/*
 * An image button that counts only a centred rectangle, scaled by a ratio of the view's size, as
 * pressable. A press landing outside that rectangle is reported to the callback as false and is
 * not consumed; a press inside is reported as true and then handled as a normal touch.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class AreaClickableButton extends AppCompatImageView {
    /**
     * Fraction of each half-width and half-height that counts as clickable; the setter keeps it
     * within 0..1.
     */
    private float mClickableAreaRatio = 0.618f;
    private AreaClickCallback mCallback;

    public AreaClickableButton(Context context) {
        super(context);
    }

    public AreaClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaClickableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickableAreaRatio(float clickableAreaRatio) {
        // Clamps to 0..1, so 2f becomes 1f (the whole view) and -0.5f becomes 0f.
        mClickableAreaRatio = Math.max(Math.min(clickableAreaRatio, 1f), 0f);
    }

    public float getClickableAreaRatio() {
        return mClickableAreaRatio;
    }

    public void setClickCallback(AreaClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int width = getWidth();
            int height = getHeight();
            // With width 100 and ratio 0.618 the clickable x range is 50 ± 30.9, so 19.1 to 80.9.
            // The halves use integer division, so a width of 101 still centres on 50.
            if (x < width / 2 - width / 2 * mClickableAreaRatio
                    || x > width / 2 + width / 2 * mClickableAreaRatio
                    || y < height / 2 - height / 2 * mClickableAreaRatio
                    || y > height / 2 + height / 2 * mClickableAreaRatio) {
                if (mCallback != null) {
                    mCallback.onClick(false);
                }
                // Returning false for the down event means this view gets no further events of
                // that gesture, so no click fires.
                return false;
            }

            if (mCallback != null) {
                mCallback.onClick(true);
            }
        }

        // Only ACTION_DOWN is tested; move, up and all other events go straight to the image
        // view's own handling.
        return super.onTouchEvent(event);
    }

    public interface AreaClickCallback {
        void onClick(boolean inClickableArea);
    }
}
