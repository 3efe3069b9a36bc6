/*
 * Registered with the Application, it reports resume and pause to the shared
 * ActiveActivityManager, then forwards lifecycle events to one optional
 * ThActivityLifecycleCallback. The manager gets its report before the callback and even when no
 * callback is set. Save-instance-state is not forwarded.
 */
package com.welvelix.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.activity.ActiveActivityManager;

public class ThinkActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Matches the platform callbacks minus onActivitySaveInstanceState, so implementers never see
     * that event.
     */
    public interface ThActivityLifecycleCallback {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivityDestroyed(Activity activity);
    }
    
    /**
     * Empty implementations, so a subclass overrides only the events it needs.
     */
    public static class ThActivityLifecycleCallbackAdapter implements ThActivityLifecycleCallback {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        
        }

        @Override
        public void onActivityStarted(Activity activity) {
        
        }

        @Override
        public void onActivityResumed(Activity activity) {
        
        }

        @Override
        public void onActivityPaused(Activity activity) {
        
        }

        @Override
        public void onActivityStopped(Activity activity) {
        
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        
        }
    }
    
    /**
     * Only one callback is held; each set call replaces the last one. While it is null, only the
     * manager reporting happens.
     */
    private ThActivityLifecycleCallback mThActivityLifecycleCallback;

    public void setActivityLifecycleCallback(ThActivityLifecycleCallback activityLifecycleCallback) {
        mThActivityLifecycleCallback = activityLifecycleCallback;
    }
    
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mActivityManager.reportOnResume(activity);
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mActivityManager.reportOnPause(activity);
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityDestroyed(activity);
        }
    }

    /**
     * Though declared last, it is set while the listener is constructed, before any lifecycle
     * method can run.
     */
    private final ActiveActivityManager mActivityManager = ActiveActivityManager.getInstance();
}
