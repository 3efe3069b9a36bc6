/*
 * Base Application that applies an optional custom locale, records the app context, gives WebView
 * in secondary processes its own data suffix, and sets a light theme. Subclasses hook in by
 * overriding getLocale and getAppActivityLifecycleCallback. Lifecycle events go from the platform
 * to ThinkActivityLifecycleListener, then to the internal mActivityLifecycleCallback, then to the
 * subclass callback. Created events also send EasyTracker a view named after the activity class.
 */
package com.welvelix.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.List;
import java.util.Locale;

public class ThinkApplication extends Application {

    /**
     * Hook for subclasses; null keeps the locale that CustomLocaleUtils already has. It runs from
     * attachBaseContext, before onCreate, so an override can use only the context it is given.
     */
    public Locale getLocale(Context context) {
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale is set before the base context is wrapped and handed to super.
        Locale customLocale = getLocale(base);
        if (customLocale != null) {
            CustomLocaleUtils.setLocale(customLocale);
        }
        super.attachBaseContext(CustomLocaleUtils.attachBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Runs right after super.onCreate, ahead of the other setup steps.
        AppContext.set(this);
        
        CustomLocaleUtils.applyLocale(this);
        
        fixWebViewMultiProcessIssue();

        // The subclass callback is fetched before the listener is registered, so it is in place
        // before the first event can reach the internal callback.
        mAppActivityLifecycleCallback = getAppActivityLifecycleCallback();
        ThinkActivityLifecycleListener thinkActivityLifecycleListener = new ThinkActivityLifecycleListener();
        // The internal callback is registered, not the subclass one, so EasyTracker reporting
        // still happens when getAppActivityLifecycleCallback returns null.
        thinkActivityLifecycleListener.setActivityLifecycleCallback(mActivityLifecycleCallback);
        registerActivityLifecycleCallbacks(thinkActivityLifecycleListener);

        // Sets the app-wide default night mode to off (light theme).
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the locale again after a configuration change.
        CustomLocaleUtils.applyLocale(this);
    }

    /**
     * On Android 9 and above, gives WebView in non-main processes its own data directory suffix.
     */
    private void fixWebViewMultiProcessIssue() {
        // Any Throwable here goes to ThinkCrashlytics rather than failing startup. The report is
        // dropped if ThinkCrashlytics.init has not supplied a handler yet.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                String packageName = getPackageName();
                // The main process name equals the package name, so only secondary processes are
                // changed. A process named "<package>:remote" gets "<package>:remote" as its
                // suffix.
                if (processName != null && !packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable e) {
            ThinkCrashlytics.getInstance().logException(e);
        }
    }

    /**
     * On Android 9 and above, asks Application directly. Below that, scans the running processes
     * for this pid, and returns null if the ActivityManager, the list or a match is missing.
     */
    private String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null && processInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (info.pid == android.os.Process.myPid()) {
                        return info.processName;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Hook for subclasses; returning null leaves only the built-in tracking.
     */
    public ThinkActivityLifecycleListener.ThActivityLifecycleCallback getAppActivityLifecycleCallback() {
        return null;
    }

    /**
     * Set in onCreate and read by mActivityLifecycleCallback for every event.
     */
    private ThinkActivityLifecycleListener.ThActivityLifecycleCallback mAppActivityLifecycleCallback;

    /**
     * Passes each event on to the subclass callback when one is set.
     */
    private final ThinkActivityLifecycleListener.ThActivityLifecycleCallback mActivityLifecycleCallback = new ThinkActivityLifecycleListener.ThActivityLifecycleCallback() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityCreated(activity, savedInstanceState);
            }
            // Sent after the subclass callback, named by the fully qualified class name, for
            // example "a.b.MainActivity".
            EasyTracker.getInstance().sendView(activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mAppActivityLifecycleCallback != null) {
                mAppActivityLifecycleCallback.onActivityDestroyed(activity);
            }
        }
    };
}
