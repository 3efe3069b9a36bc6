package keyboardevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells the listener when the soft keyboard opens or closes: on each layout pass the visible frame
 * of the activity's root view is measured, and a hidden part over 15% of the height counts as the
 * keyboard.
 */
public final class KeyboardVisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final KeyboardVisibilityListener listener;
    private final Rect visibleFrame = new Rect();
    private boolean wasOpen;

    public KeyboardVisibilityLayoutListener(Activity activity, KeyboardVisibilityListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int height = rootView.getHeight();
        boolean isOpen = height - visibleFrame.bottom > height * 0.15;
        if (isOpen != wasOpen) {
            wasOpen = isOpen;
            listener.onVisibilityChanged(isOpen);
        }
    }
}
