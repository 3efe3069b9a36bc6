/*
 * Undoes the registration of one layout listener, such as the keyboard watcher, on an activity's
 * window.
 */
package keyboardevent;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Removes a global layout listener from the activity's root view.
 */
public final class LayoutListenerUnregistrar {
    private final Activity activity;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public LayoutListenerUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void unregister() {
        // The root view is looked up at call time, so the activity's content view must still be
        // found here.
        activity.findViewById(android.R.id.content).getRootView()
                .getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
