/*
 * Holds the state of a two-finger pinch on a PreviewImageActivity screen. startEvent keeps a copy
 * of the gesture's starting event, and beginPinch keeps a copy of the latest one. beginPinch also
 * computes the vector between the first two pointers at both times, plus their summed pressures.
 * reset recycles both copies and clears the progress flags. The edge band width comes from the
 * system's scaled edge slop.
 */
package app.zoom;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selsarel.main.ui.activity.PreviewImageActivity;
import app.logging.Logger2;

public final class ZoomGestureDetector {
    public static final Logger2 log;
    public final PreviewImageActivity.ZoomToggleGesture listener;
    public final float edgeSlop;
    public final PreviewImageActivity activity;
    /** True while a pinch is running (both fingers away from the screen edges). */
    public boolean inProgress;
    /** True while a finger of a started pinch lies in the screen's edge band. */
    public boolean sloppyGesture;
    public float rightSlopEdge;
    public float bottomSlopEdge;
    public float focusX;
    public MotionEvent startEvent;
    public MotionEvent currentEvent;
    public float startSpan;
    public float startDeltaX;
    public float startDeltaY;
    public float currentDeltaX;
    public float currentDeltaY;
    public float startPressure;
    public float currentPressure;
    public float lastRotation;
    public float lastScale;
    /** Finger distances and their ratio, -1 until computed for the current event. */
    public float previousSpan;
    public float currentSpan;
    public float scaleFactor;

    static {
        String simpleName = ZoomGestureDetector.class.getSimpleName();
        log = new Logger2(simpleName);
    }

    public ZoomGestureDetector(PreviewImageActivity activity, PreviewImageActivity.ZoomToggleGesture listener) {
        ViewConfiguration config = ViewConfiguration.get(activity);
        this.activity = activity;
        this.listener = listener;
        // Scaled edge slop is already in pixels for this screen's density.
        this.edgeSlop = (float)config.getScaledEdgeSlop();
    }

    public final void reset() {
        if (this.startEvent != null) {
            // Recycling returns the copied events to the MotionEvent pool; nulling the fields
            // keeps a recycled event from being recycled again.
            this.startEvent.recycle();
            this.startEvent = null;
        }

        if (this.currentEvent != null) {
            this.currentEvent.recycle();
            this.currentEvent = null;
        }

        this.sloppyGesture = false;
        this.inProgress = false;
    }

    // Records the offsets and summed pressures of the first two pointers, at the start and now.
    public final void beginPinch(MotionEvent event) {
        if (this.currentEvent != null) {
            this.currentEvent.recycle();
        }

        // A copy is kept because the caller's event may be reused by the framework after dispatch.
        this.currentEvent = MotionEvent.obtain(event);
        this.currentSpan = -1.0F;
        this.previousSpan = -1.0F;
        this.scaleFactor = -1.0F;
        // Requires startEvent to be set and both events to hold at least two pointers.
        MotionEvent start = this.startEvent;
        float startX0 = start.getX(0);
        float startY0 = start.getY(0);
        float startX1 = start.getX(1);
        float startY1 = start.getY(1);
        float currentX0 = event.getX(0);
        float currentY0 = event.getY(0);
        float currentX1 = event.getX(1);
        float currentY1 = event.getY(1);
        // Pointers at (100, 200) and (300, 250) give a delta of (200, 50): the vector from the
        // first finger to the second.
        this.startDeltaX = startX1 - startX0;
        this.startDeltaY = startY1 - startY0;
        this.currentDeltaX = currentX1 - currentX0;
        this.currentDeltaY = currentY1 - currentY0;
        event.getEventTime();
        start.getEventTime();
        float currentPressure0 = event.getPressure(0);
        this.currentPressure = event.getPressure(1) + currentPressure0;
        float startPressure0 = start.getPressure(0);
        this.startPressure = start.getPressure(1) + startPressure0;
    }

    public static class NoOpListener {
    }
}
