/*
 * Ties a layout listener's removal to the end of one activity. Because the callbacks are
 * registered on the application, they see every activity's destruction but act only for the one
 * they were built with. After the listener is removed they unregister themselves, so they do their
 * work at most once.
 */
package keyboardevent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * When the given activity is destroyed, unregisters its layout listener and then these callbacks.
 */
public final class UnregisterLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final LayoutListenerUnregistrar unregistrar;
    private final Activity activity;

    public UnregisterLifecycleCallbacks(LayoutListenerUnregistrar unregistrar, Activity activity) {
        this.unregistrar = unregistrar;
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Other activities are destroyed through the same application-wide callbacks and must be
        // ignored.
        if (destroyed == activity) {
            unregistrar.unregister();
            // Self-removal drops the application's hold on these callbacks and the activity they
            // reference.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Other lifecycle events need no action.
     */
    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
