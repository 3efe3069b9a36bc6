package tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the app's activity that was resumed last; held weakly so a finished activity is not
 * kept alive.
 */
public final class ActivityTracker {
    private static volatile WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static void notifyResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }
}
