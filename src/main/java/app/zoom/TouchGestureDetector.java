package app.zoom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * Gesture state of the image preview's one-finger gestures (scroll, tap, double tap, long press,
 * fling). The preview's touch listener feeds the events and updates this state; the handler
 * delivers the delayed messages: 1 = show press, 2 = long press, 3 = single tap confirmed.
 */
public final class TouchGestureDetector {
    public static final String TAG = "TouchGestureDetector";
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    public static final int LONG_PRESS_EXTRA_TIMEOUT = ViewConfiguration.getTapTimeout();
    public static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    public final PreviewImageActivity.ImageScrollGesture listener;
    /** The scroll listener also takes the taps, as with the framework's GestureDetector. */
    public final PreviewImageActivity.ImageScrollGesture doubleTapListener;
    public final Handler handler;
    public final int touchSlopSquare;
    public final int doubleTapTouchSlopSquare;
    public final int doubleTapSlopSquare;
    public final int minimumFlingVelocity;
    public final int maximumFlingVelocity;
    public boolean longPressEnabled = true;
    public boolean stillDown;
    public boolean inLongPress;
    public boolean alwaysInTapRegion;
    public boolean alwaysInBiggerTapRegion;
    public boolean isDoubleTapping;
    public MotionEvent currentDownEvent;
    public MotionEvent previousUpEvent;
    public float lastFocusX;
    public float lastFocusY;
    public VelocityTracker velocityTracker;

    public TouchGestureDetector(Context context, PreviewImageActivity.ImageScrollGesture listener) {
        this.listener = listener;
        this.doubleTapListener = listener;
        ViewConfiguration config = ViewConfiguration.get(context);
        int touchSlop = config.getScaledTouchSlop();
        int doubleTapSlop = config.getScaledDoubleTapSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.doubleTapTouchSlopSquare = touchSlop * touchSlop;
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        this.minimumFlingVelocity = config.getScaledMinimumFlingVelocity();
        this.maximumFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // show press: nothing is highlighted in the preview
                        break;
                    case 2:
                        removeMessages(3);
                        inLongPress = true;
                        break;
                    case 3:
                        // A tap counts only once the finger is up and no second tap came in time.
                        if (doubleTapListener != null && !stillDown) {
                            doubleTapListener.onSingleTapConfirmed();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public abstract static class Listener {
        /** dx, dy: distance moved since the last scroll event, old position minus new. */
        public abstract boolean onScroll(float dx, float dy);

        public boolean onSingleTapConfirmed() {
            return false;
        }
    }
}
