/*
 * Forwards each activity lifecycle callback, except saving instance state, to the owning
 * ActivityLifecycleTracker. It logs the activity class and dispatches the matching LifecycleEvent.
 * It also keeps the tracker's currentActivity and previousActivityClass up to date. On resume, it
 * clears any pending resumeHandler timeout and runs doOnGoForeground at once. That timeout is the
 * one DelayedTaskRunnable mode 0 fires. Whichever path runs first sets resumeHandler to null, so
 * the other path finds nothing armed.
 */
package app.core2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Tracker whose fields and lifecycle dispatch these callbacks drive.
     */
    public final ActivityLifecycleTracker owner;

    public ForegroundCallbacks(ActivityLifecycleTracker activityLifecycleTracker) {
        this.owner = activityLifecycleTracker;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        ActivityLifecycleTracker.LOG.debug("onActivityCreated: " + activity.getClass());
        ActivityLifecycleTracker.dispatchLifecycle(owner, activity, ActivityLifecycleTracker.LifecycleEvent.onCreate);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(@NonNull Activity activity) {
        ActivityLifecycleTracker activityLifecycleTracker = this.owner;
        ActivityLifecycleTracker.LOG.debug("onActivityDestroyed: " + activity.getClass());
        // The reference is cleared only when the destroyed activity is the current one. An older
        // activity destroyed after a newer one has resumed must not drop the newer reference.
        if (activity == activityLifecycleTracker.currentActivity) {
            activityLifecycleTracker.currentActivity = null;
        }
        ActivityLifecycleTracker.dispatchLifecycle(activityLifecycleTracker, activity, ActivityLifecycleTracker.LifecycleEvent.onDestroy);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(@NonNull Activity activity) {
        ActivityLifecycleTracker.LOG.debug("onActivityPaused: " + activity.getClass());
        ActivityLifecycleTracker.dispatchLifecycle(owner, activity, ActivityLifecycleTracker.LifecycleEvent.onPause);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(@NonNull Activity activity) {
        ActivityLifecycleTracker activityLifecycleTracker = this.owner;
        ActivityLifecycleTracker.LOG.debug("onActivityResumed: " + activity.getClass());
        // Records the class of the activity being replaced before currentActivity is overwritten.
        // Example: after A and then B resume, previousActivityClass is A's class and
        // currentActivity is B. On the first resume there is no current activity, so the previous
        // class is left as it was.
        Activity activity2 = activityLifecycleTracker.currentActivity;
        if (activity2 != null) {
            activityLifecycleTracker.previousActivityClass = activity2.getClass();
        }
        activityLifecycleTracker.currentActivity = activity;
        // Dispatched after currentActivity is updated, so the tracker already holds the new
        // activity when the onResume event goes out.
        ActivityLifecycleTracker.dispatchLifecycle(activityLifecycleTracker, activity, ActivityLifecycleTracker.LifecycleEvent.onResume);
        Handler handler = activityLifecycleTracker.resumeHandler;
        // A non-null resumeHandler means a foreground timeout is armed. Everything queued on it is
        // removed, the field is cleared, and the foreground step runs now instead of waiting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            activityLifecycleTracker.resumeHandler = null;
            activityLifecycleTracker.doOnGoForeground();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(@NonNull Activity activity) {
        ActivityLifecycleTracker.LOG.debug("onActivityStarted: " + activity.getClass());
        ActivityLifecycleTracker.dispatchLifecycle(owner, activity, ActivityLifecycleTracker.LifecycleEvent.onStart);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(@NonNull Activity activity) {
        ActivityLifecycleTracker.LOG.debug("onActivityStopped: " + activity.getClass());
        ActivityLifecycleTracker.dispatchLifecycle(owner, activity, ActivityLifecycleTracker.LifecycleEvent.onStop);
    }
}
