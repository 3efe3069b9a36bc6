/*
 * Gesture listener for an in-app notification container: an upward fling slides the container out
 * and removes it from the activity's content view.
 */
package app.ui.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public final class SwipeHideGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FragmentActivity activity;

    public final RelativeLayout layout;

    public SwipeHideGestureListener(FragmentActivity activity1, RelativeLayout container) {
        activity = activity1;
        layout = container;
    }

    @Override
    public final boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        // An upward fling dismisses the notification
        if (velocityY < 0) {
            // Screen y grows downward, so a negative vertical velocity means the fling went up.
            NotificationUtils.removeNotification(layout, activity);
        }
        return false;
    }
}
