/*
 * Turns touches on a floating overlay into drag and double-tap callbacks on the registered
 * ActionListener. ACTION_DOWN marks a press and records the raw screen position. Each ACTION_MOVE
 * of more than 2 pixels on either axis clears the press and reports the step's delta, then
 * re-anchors to the new position. An ACTION_UP after an unmoved press either reports a double
 * click, if a first tap is still pending, or posts a delayed task and stamps the tap time.
 */
package com.welvelix.thvideoplayer.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import l30.DelayedTask;

import yq.StringConstants;

public class FloatingCoverView extends LinearLayout {
    static {
        // Reading the field makes sure StringConstants is initialized.
        String value = StringConstants.value;
    }

    public final Context context;
    /**
     * A nonzero value marks a pending first tap; zero means no tap is pending.
     */
    public long lastClickTime;

    public ActionListener listener;

    /**
     * Stays true only while no move past the 2-pixel threshold has happened since the last down.
     */
    public boolean pressed;
    public int downX;
    public int downY;

    public final Handler handler = new Handler();

    public FloatingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not the original down: a down at
                // (100,100) and a move to (104,101) give dx=4 and dy=1, which is reported.
                int xDiff = (int) event.getRawX() - downX;
                int yDiff = (int) event.getRawY() - downY;

                if (Math.abs(xDiff) > 2 || Math.abs(yDiff) > 2) {
                    pressed = false;

                    if (listener != null) {
                        listener.onCoverMove(xDiff, yDiff);
                    }
                }

                // Re-anchoring happens even for small moves, so a slow drag of at most 2 pixels
                // per event never clears pressed.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!pressed) {
                    return true;
                }
                // A second tap before the delayed task runs counts as a double click
                if (lastClickTime > 0) {
                    if (listener != null) {
                        listener.onCoverDoubleClick();
                    }

                    // The null token removes everything posted on this handler, which cancels the
                    // pending delayed task.
                    handler.removeCallbacksAndMessages(null);
                    lastClickTime = 0;
                    return true;
                }

                handler.postDelayed(new DelayedTask(this, 5), 500);
                lastClickTime = SystemClock.elapsedRealtime();
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    public interface ActionListener {
        void onCoverDoubleClick();

        void onCoverMove(int dx, int dy);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
