/*
 * Handles each return of the app to the foreground: it either starts the configured back-to-front
 * activity from the current activity or reports a skip through its Callback. It learns the current
 * activity from activity lifecycle callbacks and foreground events from AdsAppStateController, so
 * initialize must run once with the Application before either arrives. The checks in
 * onAppGoForeground run in order: a recent markSkipAdOneTime, an empty app-open ad unit ID, no
 * configured activity class, no current activity, and a host veto. The first that applies reports
 * the skip, possibly with a null activity.
 */
package com.velvotra.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;

class BackToFrontAppOpenAdController implements Application.ActivityLifecycleCallbacks, AdsAppStateController.AppStateChangeListener {

    private static final ThLog gDebug = ThLog.createCommonLogger("BackToFrontAppOpenAdController");
    @SuppressLint("StaticFieldLeak")
    private static volatile BackToFrontAppOpenAdController gInstance;

    /**
     * Elapsed-realtime time of the last markSkipAdOneTime call, or 0 when no skip is pending. It
     * is volatile so a mark from another thread is seen by the foreground check.
     */
    private volatile long mSkipAdTimestamp = 0;

    private Callback mCallback;
    /**
     * Set by every onActivityStarted and cleared by any onActivityStopped. The foreground check
     * launches from, and reports, this activity.
     */
    private Activity mCurrentActivity;

    public interface Callback {
        void onBackToFrontActivitySkipped(@Nullable Activity activity);
    }

    private BackToFrontAppOpenAdController() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance fully visible to threads that
     * skip the synchronized block.
     */
    public static BackToFrontAppOpenAdController getInstance() {
        if (gInstance == null) {
            synchronized (BackToFrontAppOpenAdController.class) {
                if (gInstance == null) {
                    gInstance = new BackToFrontAppOpenAdController();
                }
            }
        }
        return gInstance;
    }

    public void initialize(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        AdsAppStateController.getInstance().addListener(this);
    }

    public void markSkipAdOneTime() {
        mSkipAdTimestamp = SystemClock.elapsedRealtime();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        gDebug.d("==> onActivityStarted: " + activity.getComponentName().getClassName());
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        gDebug.d("==> onActivityStopped: " + activity.getComponentName().getClassName());
        mCurrentActivity = null;
    }

    @Override
    public void onAppGoBackground() {
    }

    @Override
    public void onAppGoForeground() {
        gDebug.d("==> doOnAppGoForeground");

        long currentTime = SystemClock.elapsedRealtime();
        // A mark at 100,000 ms and a foreground at 120,000 ms differ by 20,000, which is under
        // 30,000, so the launch is skipped. Resetting to 0 makes one mark cover only one return.
        if (currentTime - mSkipAdTimestamp < 30 * 1000) {
            mSkipAdTimestamp = 0;
            if (mCallback != null) {
                mCallback.onBackToFrontActivitySkipped(mCurrentActivity);
            }
            return;
        }

        if (TextUtils.isEmpty(Ads.getInstance().getAdsConfig().getAdUnitId(AdType.AppOpen))) {
            gDebug.d("AppOpenAdUnitId is empty, do not show");

            if (mCallback != null) {
                mCallback.onBackToFrontActivitySkipped(mCurrentActivity);
            }
            return;
        }

        if (Ads.getInstance().getAdsConfig().backToFrontActivityClass == null) {
            gDebug.d("backToFrontActivityClass is null, do not show");

            if (mCallback != null) {
                mCallback.onBackToFrontActivitySkipped(mCurrentActivity);
            }
            return;
        }

        if (mCurrentActivity == null) {
            gDebug.d("currentActivity is null");

            if (mCallback != null) {
                mCallback.onBackToFrontActivitySkipped(mCurrentActivity);
            }
            return;
        }

        // The host's AdsCallback has the final say for the current activity. This is the only
        // branch that launches, and it does not report a skip.
        boolean shouldShow = Ads.getInstance().getAdsCallback().shouldShowAppOpenAdBackToFrontActivity(mCurrentActivity);
        if (shouldShow) {
            gDebug.d("Show backToFrontActivity, currentActivity: " + mCurrentActivity.getComponentName().getClassName());

            Intent intent = new Intent(mCurrentActivity, Ads.getInstance().getAdsConfig().backToFrontActivityClass);
            mCurrentActivity.startActivity(intent);
            // Zero enter and exit animations let the launched activity appear without a
            // transition.
            mCurrentActivity.overridePendingTransition(0, 0);
        } else {
            gDebug.d("shouldShowBackToFrontActivity returns false, do not show");

            if (mCallback != null) {
                mCallback.onBackToFrontActivitySkipped(mCurrentActivity);
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

}
