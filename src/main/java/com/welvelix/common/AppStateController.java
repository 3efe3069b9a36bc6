/*
 * Tracks whether the app is in the foreground, which Activity is current and which was current
 * before it, and when the last foreground and background switches happened, as a lazily created
 * singleton. Both the process lifecycle (onResume/onPause) and ActiveActivityManager signal these
 * switches, so onGoForeground and onGoBackground drop repeats that come within 200 ms and 1000 ms
 * respectively. A foreground report waits up to 200 ms for an Activity to resume, so listeners can
 * get it as the top Activity. Each switch is posted on the default EventBus and sent to the
 * AppStateChangeListeners, and each Activity lifecycle step goes to the
 * ActivityStateChangeListeners. Nothing is reported until init has been given the Application.
 */
package com.welvelix.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.welvelix.common.activity.ActiveActivityManager;
import com.welvelix.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppStateController implements DefaultLifecycleObserver {

    private static final ThLog gDebug = ThLog.createCommonLogger("AppStateController");

    private static volatile @SuppressLint("StaticFieldLeak") AppStateController gInstance;

    private Application mApplication;

    /**
     * Set on every resume and cleared when that Activity is destroyed or the app goes to the
     * background. getContext reads it, and it is passed to the listeners.
     */
    private Activity mCurrentActivity;

    /**
     * Class of the Activity that was current just before the latest resume; stays null until a
     * second resume.
     */
    private Class<?> mLastActivityClass;

    /**
     * Last time when the application goes to the foreground.
     */
    private long mLastAppGoForegroundTime;

    /**
     * Non-null only while a foreground report is pending; onActivityResumed treats it as the
     * signal to deliver that report at once.
     */
    private Handler mWaitForOnResumeForGoForeground;

    /**
     * Last time when the application goes to the background.
     */
    private long mLastAppGoBackgroundTime;

    /**
     * Plain ArrayLists iterated on each event, so a listener must not add or remove listeners
     * inside its own callback, or the iteration throws ConcurrentModificationException.
     */
    public List<AppStateChangeListener> mAppStateChangeListeners = new ArrayList<>();
    public List<ActivityStateChangeListener> mActivityStateChangeListeners = new ArrayList<>();

    /**
     * Adding the observer makes ProcessLifecycleOwner replay events up to its current state. Any
     * that arrive before init are dropped by the mApplication null checks.
     */
    private AppStateController() {
        // register self as lifecycle observer for Process
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static AppStateController getInstance() {
        // Double-checked locking; volatile on gInstance lets threads that skip the lock see a
        // fully built instance.
        if (gInstance == null) {
            synchronized (AppStateController.class) {
                if (gInstance == null) {
                    gInstance = new AppStateController();
                }
            }
        }
        return gInstance;
    }

    public boolean isInit() {
        return mApplication != null;
    }

    private void triggerActivityStateChangedListener(Activity activity, ActivityState activityState) {
        if (mActivityStateChangeListeners != null && mActivityStateChangeListeners.size() > 0) {
            for (ActivityStateChangeListener listener : mActivityStateChangeListeners) {
                listener.onActivityStateChange(activity, activityState);
            }
        }
    }

    /**
     * @return Last time when the application goes to the foreground.
     */
    public long getLastAppGoForegroundTime() {
        return mLastAppGoForegroundTime;
    }

    /**
     * @return Last time when the application goes to the background.
     */
    public long getLastAppGoBackgroundTime() {
        return mLastAppGoBackgroundTime;
    }

    public void init(Application application) {
        // Later calls are ignored, so the lifecycle callbacks and the ActiveActivityManager
        // listener are registered only once.
        if (mApplication != null) {
            return;
        }
        mApplication = application;

        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                gDebug.d("onActivityCreated: " + activity.getClass());
                triggerActivityStateChangedListener(activity, ActivityState.onCreate);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                gDebug.d("onActivityStarted: " + activity.getClass());
                triggerActivityStateChangedListener(activity, ActivityState.onStart);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                gDebug.d("onActivityResumed: " + activity.getClass());
                // The outgoing Activity's class is saved before the new one replaces it, and
                // getLastActivityClass returns it.
                if (mCurrentActivity != null) {
                    mLastActivityClass = mCurrentActivity.getClass();
                }
                mCurrentActivity = activity;
                triggerActivityStateChangedListener(activity, ActivityState.onResume);
                // If onGoForeground is waiting, its 200 ms timer is cancelled and the report goes
                // out now, so listeners get this newly resumed Activity.
                if (mWaitForOnResumeForGoForeground != null) {
                    mWaitForOnResumeForGoForeground.removeCallbacksAndMessages(null);
                    mWaitForOnResumeForGoForeground = null;
                    doOnGoForeground();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                gDebug.d("onActivityPaused: " + activity.getClass());
                triggerActivityStateChangedListener(activity, ActivityState.onPause);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                gDebug.d("onActivityStopped: " + activity.getClass());
                triggerActivityStateChangedListener(activity, ActivityState.onStop);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                gDebug.d("onActivityDestroyed: " + activity.getClass());
                // Cleared only when the destroyed Activity is the current one; destroying another
                // Activity leaves the current one in place.
                if (activity == mCurrentActivity) {
                    mCurrentActivity = null;
                }
                triggerActivityStateChangedListener(activity, ActivityState.onDestroy);
            }
        });

        // Use ActiveActivityManager as an additional app active state change listener.
        ActiveActivityManager.getInstance().addStateChangeListener(new ActiveActivityManager.AppActiveStateChangeListener() {
            @Override
            public void onActiveApplication(Activity activity) {
                gDebug.d("onActiveApplication by ActiveActivityManager");
                onGoForeground();
            }

            @Override
            public void onDeActiveApplication(Activity activity) {
                gDebug.d("onDeActiveApplication by ActiveActivityManager");
                onGoBackground();
            }
        });
    }

    public void addAppStateChangedListener(AppStateChangeListener appStateChangeListener) {
        mAppStateChangeListeners.add(appStateChangeListener);
    }

    public void removeAppStateChangedListener(AppStateChangeListener appStateChangeListener) {
        mAppStateChangeListeners.remove(appStateChangeListener);
    }

    public void addActivityStateChangedListener(ActivityStateChangeListener activityStateChangeListener) {
        mActivityStateChangeListeners.add(activityStateChangeListener);
    }

    public void removeActivityStateChangedListener(ActivityStateChangeListener activityStateChangeListener) {
        mActivityStateChangeListeners.remove(activityStateChangeListener);
    }

    public boolean isForeground() {
        return AndroidUtils.isForeground();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        onGoForeground();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        onGoBackground();
    }

    private void onGoForeground() {
        if (mApplication == null) {
            gDebug.d("No init. Do nothing.");
            return;
        }

        // Multiple calls to onGoForeground() within 200 ms are ignored
        if (mLastAppGoForegroundTime > 0) {
            long lastGapTime = SystemClock.elapsedRealtime() - mLastAppGoForegroundTime;
            if (lastGapTime >= 0 && lastGapTime < 200) {
                return;
            }
        }
        mLastAppGoForegroundTime = SystemClock.elapsedRealtime();

        // wait 200 ms for Activity.onResume()
        mWaitForOnResumeForGoForeground = new Handler();
        mWaitForOnResumeForGoForeground.postDelayed(() -> {
            gDebug.d("200ms timeout before onResume trigger, force doOnGoForeground");
            mWaitForOnResumeForGoForeground = null;
            doOnGoForeground();
        }, 200);
    }

    private void doOnGoForeground() {
        gDebug.d("App goes to foreground, current Activity: " + mCurrentActivity);
        EventBus.getDefault().post(new AppGoToForegroundEvent(mCurrentActivity));

        // The EventBus event is posted before the listeners are called, in both foreground and
        // background reports.
        for (AppStateChangeListener listener : mAppStateChangeListeners) {
            listener.onAppGoForeground(mCurrentActivity);
        }
    }

    private void onGoBackground() {
        gDebug.d("App goes to background, current Activity: " + mCurrentActivity);

        if (mApplication == null) {
            gDebug.d("Not inited. Do nothing.");
            return;
        }

        // Repeats within 1000 ms of the last background report are dropped; unlike the foreground
        // check, a gap of exactly 0 does not suppress. Example: reports at 5000 ms and 5600 ms
        // give a gap of 600, so the second is skipped.
        if (mLastAppGoBackgroundTime > 0) {
            long lastGapTime = SystemClock.elapsedRealtime() - mLastAppGoBackgroundTime;
            if (lastGapTime > 0 && lastGapTime < 1000) {
                return;
            }
        }

        EventBus.getDefault().post(new AppGoToBackgroundEvent());

        for (AppStateChangeListener listener : mAppStateChangeListeners) {
            listener.onAppGoBackground(mCurrentActivity);
        }

        // The time and the current Activity are updated only after the listeners run, so listeners
        // still receive the stopped Activity.
        mLastAppGoBackgroundTime = SystemClock.elapsedRealtime();
        mCurrentActivity = null;
    }

    /**
     * Returns the current Activity if there is one, otherwise the Application; the result is null
     * before init.
     */
    public Context getContext() {
        if (mCurrentActivity != null) {
            return mCurrentActivity;
        } else {
            return mApplication;
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public Class<?> getCurrentActivityClass() {
        if (mCurrentActivity == null) {
            return null;
        }
        return mCurrentActivity.getClass();
    }

    public Class<?> getLastActivityClass() {
        return mLastActivityClass;
    }

    public interface AppStateChangeListener {
        /**
         * call back when app goes to the foreground.
         *
         * @param topActivity Current top {@link Activity}
         */
        void onAppGoForeground(@Nullable Activity topActivity);

        /**
         * call back when app goes to the background,
         *
         * @param stopActivity Current top {@link Activity} which is stopped.
         */
        void onAppGoBackground(@Nullable Activity stopActivity);
    }

    public interface ActivityStateChangeListener {
        void onActivityStateChange(Activity activity, ActivityState activityState);
    }

    public enum ActivityState {
        onCreate,
        onStart,
        onResume,
        onPause,
        onStop,
        onDestroy
    }

    /**
     * Carries the Activity that was current when the report went out, which is null if none
     * resumed in time.
     */
    public static class AppGoToForegroundEvent {
        private final Activity mActivity;

        public AppGoToForegroundEvent(Activity activity) {
            mActivity = activity;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

    public static class AppGoToBackgroundEvent {

    }

}
