/*
 * Moves a view hosted by WindowManager by the finger's offset from the down point, added to the
 * window position saved at down. Down always returns false, so the view still gets the gesture and
 * can report a click. While a drag runs, move returns true and consumes the events. Up and cancel
 * return true only after a drag.
 */
package app.iptv.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Drags the floating IPTV window over the screen. A touch that doesn't move past the touch slop is
 * left to the view's click listener.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final WindowManager.LayoutParams params;
    public final WindowManager windowManager;
    public final View window;
    public final int touchSlop;
    public float downRawX;
    public float downRawY;
    public int startX;
    public int startY;
    public boolean dragging;

    public DragTouchListener(Context context, WindowManager.LayoutParams params, WindowManager windowManager, View window) {
        this.params = params;
        this.windowManager = windowManager;
        this.window = window;
        // The slop is in pixels scaled for the screen density, the same unit as the raw
        // coordinates compared with it.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Raw screen coordinates are used because the view moves under the finger.
                // View-relative values would shift with each update. Example: down at (100,200)
                // with the window at (50,80); a move to (130,260) gives dx 30, dy 60 and places
                // the window at (80,140).
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The test uses the straight-line distance, not each axis. With a slop of 8, a
                // move of (5,5) is about 7.07 and stays a tap, while (6,6) is about 8.49 and
                // starts a drag. Once set, dragging stays on until up or cancel.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(window, params);
                }
                return dragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A drag ends here, so it doesn't count as a tap.
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            }
            default:
                return false;
        }
    }
}
