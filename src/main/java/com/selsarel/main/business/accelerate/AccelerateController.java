/*
 * Decides whether download acceleration is on by combining remote config, the pro license, a
 * default-browser benefit and a timed free trial. refreshAccelerateStatus re-checks these
 * conditions on init and on remote config updates, and license change events from EventBus
 * re-check them as well. startFreeTrial runs a CountDownTimer whose ticks update the remaining
 * seconds and post AccelerateStatusChangeEvent. When the timer finishes, or stopFreeTrial is
 * called, acceleration is disabled and an AccelerateEndEvent is posted. A non-null mCountdownTimer
 * is the only marker that a trial is running.
 */
package com.selsarel.main.business.accelerate;

import android.os.CountDownTimer;

import com.selsarel.main.business.AppRemoteConfigHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.ui.UiUtils;
import com.welvelix.common.AppContext;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.model.LicenseChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccelerateController {

    /**
     * Tick interval in milliseconds, so the remaining-seconds value is refreshed once per second.
     */
    private static final long COUNTDOWN_PERIOD = 1000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AccelerateController mInstance;

    final DownloadTaskController mTaskController;

    CountDownTimer mCountdownTimer;

    /**
     * Seconds left in the free trial, taken from the timer ticks; zero when no trial is active.
     */
    int mRemindingTimeInSeconds;

    private AccelerateController() {
        mTaskController = DownloadTaskController.getInstance(AppContext.get());
        // Registration lets onLicenseStatusChangedEvent receive license changes for the life of
        // the singleton.
        EventBus.getDefault().register(this);
    }

    public static AccelerateController getInstance() {
        if (mInstance == null) {
            synchronized (AccelerateController.class) {
                if (mInstance == null) {
                    mInstance = new AccelerateController();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        refreshAccelerateStatus();
    }

    public void onRemoteConfigUpdate() {
        refreshAccelerateStatus();
    }

    /**
     * Acceleration is granted when remote config opens it and the user either has a pro license
     * or, with the benefit enabled, has this app as the default browser; since && binds tighter
     * than ||, the last two checks form one group.
     */
    private void refreshAccelerateStatus() {
        if (AppRemoteConfigHelper.shouldOpenAccelerate() &&
                (ThinkLicenseController.getInstance().isProLicense() ||
                        AppRemoteConfigHelper.isSetAsDefaultBrowserBenefitsEnabled() &&
                                UiUtils.isSelfDefaultBrowser(AppContext.get()))) {
            mTaskController.setAccelerateEnabled(true);

            // An entitled user does not need a trial, so any running trial is ended, which posts
            // the end events.
            if (isFreeTrying()) {
                stopFreeTrial();
                // Ending the trial disables acceleration, so enable it again
                mTaskController.setAccelerateEnabled(true);
            }
        } else {
            // A running trial keeps its acceleration even when the user is not entitled; only
            // non-trial users are switched off.
            if (!isFreeTrying()) {
                mTaskController.setAccelerateEnabled(false);
            }
        }
    }

    /**
     * Turns acceleration on directly without touching trial state or posting any event.
     */
    public void enableAcceleration() {
        DownloadTaskController.getInstance(AppContext.get()).setAccelerateEnabled(true);
    }

    public void startFreeTrial() {
        // An existing timer is reused, and calling start on it again counts down the full duration
        // from the beginning.
        if (mCountdownTimer == null) {
            mCountdownTimer = new CountDownTimer(AppRemoteConfigHelper.getAccelerateDuration(), COUNTDOWN_PERIOD) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // State changes and event posts are moved to the main thread, the same thread
                    // the MAIN-mode subscriber runs on.
                    AppContext.runOnMainUiThread(() -> {
                        // Integer division truncates, so 29500 ms left gives 29 seconds.
                        int remindingTimeInSeconds = (int) (millisUntilFinished / 1000);
                        mRemindingTimeInSeconds = remindingTimeInSeconds;
                        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
                    });
                }

                @Override
                public void onFinish() {
                    AppContext.runOnMainUiThread(() -> {
                        // Clearing the timer makes isFreeTrying return false before listeners
                        // handle the posted events.
                        mCountdownTimer = null;
                        mRemindingTimeInSeconds = 0;
                        mTaskController.setAccelerateEnabled(false);
                        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
                        EventBus.getDefault().post(new AccelerateEndEvent());
                    });
                }
            };
        }
        mTaskController.setAccelerateEnabled(true);
        // Set up front so listeners see the full value before the first tick; for example, a 30000
        // ms duration gives 30 seconds.
        mRemindingTimeInSeconds = (int) (AppRemoteConfigHelper.getAccelerateDuration() / 1000L);
        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
        mCountdownTimer.start();
    }

    private void stopTimer() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    /**
     * Resets the countdown, disables acceleration and notifies listeners; it is safe to call when
     * no timer exists, because stopTimer checks for null.
     */
    public void stopFreeTrial() {
        mRemindingTimeInSeconds = 0;
        stopTimer();
        mTaskController.setAccelerateEnabled(false);
        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
        EventBus.getDefault().post(new AccelerateEndEvent());
    }

    public boolean isAccelerating() {
        return mTaskController.isAccelerateEnabled();
    }

    public boolean isFreeTrying() {
        return mCountdownTimer != null;
    }

    /**
     * On a pro license, acceleration is forced on and any trial timer is cancelled without posting
     * an end event; otherwise acceleration is turned off while the timer, if any, keeps running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        if (ThinkLicenseController.getInstance().isProLicense()) {
            mRemindingTimeInSeconds = 0;
            mTaskController.setAccelerateEnabled(true);
            stopTimer();
        } else {
            mRemindingTimeInSeconds = 0;
            mTaskController.setAccelerateEnabled(false);
        }
        EventBus.getDefault().post(new AccelerateStatusChangeEvent());
    }

    public int getRemindingTimeInSeconds() {
        return mRemindingTimeInSeconds;
    }
}
