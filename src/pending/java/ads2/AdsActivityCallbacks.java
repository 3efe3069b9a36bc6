/*
 * Tracks the activity that is currently started and, when the app returns to the foreground,
 * decides whether to launch the configured back-to-front activity over it. Lifecycle callbacks
 * keep currentActivity up to date: it is set in onActivityStarted and cleared in
 * onActivityStopped. onAppForeground runs a chain of checks against the shared AdsManager config
 * and loader. Every path that ends without launching reports onBackToFrontSkipped to the optional
 * listener; the launch path does not. One shared instance comes from getInstance().
 */
package ads2;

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
import app.logging.Logger2;

public final class AdsActivityCallbacks implements Application.ActivityLifecycleCallbacks, AdsAppStateController.AppStateListener {

    public static final Logger2 logger = new Logger2("BackToFrontAppOpenAdController");

    @SuppressLint("StaticFieldLeak")
    public static volatile AdsActivityCallbacks instance;
    public Activity currentActivity;
    /**
     * Compared against SystemClock.elapsedRealtime(), so it must be written in that clock's
     * milliseconds; 0 means no recent ad.
     */
    public volatile long lastAdShownTime = 0;
    /**
     * May be null; each skip path checks it before calling.
     */
    public AdsRewardTracker listener;

    public static AdsActivityCallbacks getInstance() {
        if (instance == null) {
            synchronized (AdsActivityCallbacks.class) {
                if (instance == null) {
                    instance = new AdsActivityCallbacks();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAppForeground() {
        logger.debug("==> doOnAppGoForeground");

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Within 30 seconds of lastAdShownTime the back-to-front ad is skipped
        if (elapsedRealtime - lastAdShownTime < 1000 * 30) {
            // Resetting means only one foreground return is suppressed per recorded ad; the next
            // one goes on to the checks below.
            lastAdShownTime = 0;
            if (listener != null) {
                listener.onBackToFrontSkipped(currentActivity);
            }
            return;
        }

        // Checks run in this order: the app-open ad unit id must be non-empty, the target activity
        // class must be set, an activity must be started, and the loader must agree.
        if (TextUtils.isEmpty(AdsManager.getInstance().getAdsConfig().getAdUnitId(AdType.AppOpen))) {
            logger.debug("AppOpenAdUnitId is empty, do not show");
            if (listener != null) {
                listener.onBackToFrontSkipped(currentActivity);
            }
            return;
        }

        if (AdsManager.getInstance().getAdsConfig().backToFrontActivityClass == null) {
            logger.debug("backToFrontActivityClass is null, do not show");
            if (listener != null) {
                listener.onBackToFrontSkipped(currentActivity);
            }
            return;
        }

        // Null when no activity is between started and stopped, so there is nothing to launch
        // from; the listener then receives null.
        if (currentActivity == null) {
            logger.debug("currentActivity is null");
            if (listener != null) {
                listener.onBackToFrontSkipped(currentActivity);
            }
            return;
        }

        if (AdsManager.getInstance().adLoader.shouldShowBackToFrontActivity(currentActivity)) {
            logger.debug("Show backToFrontActivity, currentActivity: " + currentActivity.getComponentName().getClassName());

            // Launches the configured class from the current activity; the listener is not told
            // about this path.
            Intent intent = new Intent(currentActivity, AdsManager.getInstance().getAdsConfig().backToFrontActivityClass);

            currentActivity.startActivity(intent);
            // Zero animation resources remove the transition, so the switch appears instant.
            currentActivity.overridePendingTransition(0, 0);
            return;
        }

        logger.debug("shouldShowBackToFrontActivity returns false, do not show");
        if (listener != null) {
            listener.onBackToFrontSkipped(currentActivity);
        }
    }

    @Override
    public void onAppBackground() {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        logger.debug("==> onActivityStarted: " + activity.getComponentName().getClassName());
        // The latest started activity always replaces the previous value.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        logger.debug("==> onActivityStopped: " + activity.getComponentName().getClassName());
        // Cleared on any stop, whichever activity stopped, so a foreground event with no activity
        // started takes the null path above.
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
