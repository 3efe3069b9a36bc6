/*
 * Makes a floating view in NewsSummaryActivity draggable. The view follows the finger, stays
 * between minTop and maxBottom vertically, and on release either slides off screen or snaps to the
 * nearer side. The down position and the last seen position are kept in fields across events; they
 * tell a drag from a tap and give the delta for each move. A touch that never strays more than 10
 * pixels from the down point counts as a click.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener2 implements View.OnTouchListener {
    public final NewsSummaryActivity activity;
    public final int minTop;
    public final int maxBottom;
    public final int parentWidth;
    public final int dismissOffset;
    public final int edgeMargin;
    public final int swipeDistance;

    /**
     * Set once movement from the down point exceeds 10 px on either axis, and reset on each
     * ACTION_DOWN.
     */
    public boolean dragging;
    public float downRawX;
    public float downRawY;
    public float lastRawX;
    public float lastRawY;

    public DragTouchListener2(
            NewsSummaryActivity activity,
            int minTop,
            int maxBottom,
            int parentWidth,
            int dismissOffset,
            int edgeMargin,
            int swipeDistance
    ) {
        this.activity = activity;
        this.minTop = minTop;
        this.maxBottom = maxBottom;
        this.parentWidth = parentWidth;
        this.dismissOffset = dismissOffset;
        this.edgeMargin = edgeMargin;
        this.swipeDistance = swipeDistance;
        this.dragging = false;
    }

    /**
     * Moves the view by swipeDistance to the left (negative) or right while fading it out over 300
     * ms, then runs a CleanupRunnable on it. For example, swipeDistance 600 with toLeft gives
     * translationXBy(-600).
     */
    public void animateSlideOut(View view, boolean toLeft) {
        float distance = swipeDistance * (toLeft ? -1 : 1);

        view.animate()
                .translationXBy(distance)
                .alpha(0f)
                .setDuration(300)
                .withEndAction(new CleanupRunnable(0,this, view))
                .start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = downRawX = event.getRawX();
                lastRawY = downRawY = event.getRawY();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;

                // The threshold is measured from the down point, not from the last point, so slow
                // creeping still starts a drag.
                if (!dragging &&
                            (Math.abs(event.getRawX() - downRawX) > 10 || Math.abs(event.getRawY() - downRawY) > 10)) {
                        dragging = true;
                    }

                if (dragging) {
                    float newX = v.getX() + dx;
                    float newY = v.getY() + dy;

                    // Only Y is clamped. X may go past the screen edges, which lets the release
                    // step detect a dismiss.
                    newY = Math.max(minTop, newY);
                    newY = Math.min(maxBottom, newY);

                    v.setX(newX);
                    v.setY(newY);
                }

                // The last position updates on every move, even before dragging starts, so the
                // first drag step uses only the movement since the previous event.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    v.performClick();
                    break;
                }

                float left = v.getX();
                float right = v.getX() + v.getWidth();

                // The side is chosen by the view's center. With parentWidth 1080 and a 200 px view
                // at x 300, the center is 400, which is below 540, so the view counts as on the
                // left.
                float center = v.getX() + v.getWidth() / 2f;
                boolean nearLeft = center < parentWidth / 2f;

                // Dragged past the screen edge: slide the view out of sight
                if (nearLeft && left < -dismissOffset) {
                    animateSlideOut(v, true);
                    break;
                } else if (!nearLeft && right > parentWidth + dismissOffset) {
                    animateSlideOut(v, false);
                    break;
                }

                // Otherwise snap back to the nearer side
                float targetX = nearLeft
                        ? edgeMargin
                        : parentWidth - v.getWidth() - edgeMargin;

                // The snap target leaves edgeMargin between the view and the chosen edge. On the
                // right, with width 1080, a 200 px view and margin 16, x becomes 864, animated
                // over 200 ms.
                v.animate()
                        .x(targetX)
                        .setDuration(200)
                        .start();
                break;
            }

            // Other actions, including cancel, are not consumed.
            default:
                return false;
        }
        return true;
    }
}
