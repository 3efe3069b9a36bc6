/*
 * Lets the user drag a floating button within HotDailyNewsActivity's container and snaps it to the
 * nearer side edge on release. Dragged far enough past the left or right screen edge, it is
 * dismissed with a slide-out animation instead. A touch that stays within 10 pixels of its start
 * counts as a click. Down and last raw positions and the dragging flag persist between events, so
 * the listener must receive the whole gesture starting at ACTION_DOWN.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener
{
    public final HotDailyNewsActivity activity;

    public final View container;
    public final int bottomMargin;
    public final int toolbarHeight;
    public final int minY;
    public final int screenWidth;
    public final int swipeThreshold;
    public final int edgeMargin;
    public final int slideDistance;

    public float downX, downY;
    public float lastX, lastY;
    public boolean dragging;

    public DragTouchListener(HotDailyNewsActivity activity, View container,
                      int bottomMargin, int toolbarHeight, int minY,
                      int screenWidth, int swipeThreshold, int edgeMargin,
                      int slideDistance)
    {
        this.activity = activity;
        this.container = container;
        this.bottomMargin = bottomMargin;
        this.toolbarHeight = toolbarHeight;
        this.minY = minY;
        this.screenWidth = screenWidth;
        this.swipeThreshold = swipeThreshold;
        this.edgeMargin = edgeMargin;
        this.slideDistance = slideDistance;
    }

    public final void animateOutSlide(View dragButton, boolean toLeft)
    {
        // floatShowCount is captured when the slide starts and handed to the end action.
        final int widgetId = activity.floatShowCount;
        dragButton.animate()
                .translationXBy(toLeft ? -slideDistance : slideDistance)
                .alpha(0f)
                .setDuration(300)
                .withEndAction(new SlideOutEndAction(this, widgetId))
                .start();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int dragH = v.getHeight();
        // Lowest allowed top position. For example, container 1200, button 100, bottomMargin 40
        // and toolbarHeight 60 give 1000; the result is raised to minY if it is smaller.
        int maxY = container.getHeight() - dragH - bottomMargin - toolbarHeight;
        if (maxY < minY) maxY = minY;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                // Returning true on down keeps the later move and up events coming to this
                // listener.
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                if (!dragging && (Math.abs(event.getRawX() - downX) > 10 ||
                        Math.abs(event.getRawY() - downY) > 10))
                {
                    dragging = true;
                }
                if (dragging)
                {
                    // The button moves by the delta since the last event. Only Y is clamped; X may
                    // leave the screen, which is how a swipe-out is detected on release.
                    float nx = v.getX() + dx;
                    float ny = v.getY() + dy;
                    if (ny < minY) ny = minY;
                    if (ny > maxY) ny = maxY;
                    v.setX(nx);
                    v.setY(ny);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;

            case MotionEvent.ACTION_UP:
                if (!dragging)
                {
                    // A tap keeps the button's normal click behaviour through performClick.
                    v.performClick();
                    return true;
                }
                float leftEdg = v.getX();
                float rightEdg = v.getX() + v.getWidth();
                // Example: screenWidth 1080, x 300 and width 200 put the center at 400, left of
                // 540. The button then slides out if x is below -swipeThreshold; otherwise it
                // snaps to x = edgeMargin.
                boolean centerLeft = (v.getX() + v.getWidth() / 2f) < (screenWidth / 2f);

                if (centerLeft && leftEdg < -swipeThreshold)
                {
                    animateOutSlide(v, true);
                    return true;
                }
                if (!centerLeft && rightEdg > screenWidth + swipeThreshold)
                {
                    animateOutSlide(v, false);
                    return true;
                }

                float targetX = centerLeft ?
                        edgeMargin : (screenWidth - v.getWidth() - edgeMargin);
                v.animate()
                        .x(targetX)
                        .setDuration(200)
                        .start();
                return true;

            default:
                return false;
        }
    }
}
