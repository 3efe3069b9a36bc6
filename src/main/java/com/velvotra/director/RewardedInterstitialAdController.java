/*
 * Singleton that shows the rewarded interstitial ad behind a progress UI. show first checks that
 * the ad is allowed and loaded, then signals onAdWillShow and displays the progress. It then polls
 * every 200 ms on the main thread until the progress is gone. If the progress was not cancelled
 * and the ad can still be shown, the ad is shown through Ads. mTimer makes sure only the latest
 * poll acts, and mRewardEarned carries the reward state from onUserEarnedReward to the close
 * callbacks.
 */
package com.velvotra.director;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;

import java.util.Timer;
import java.util.TimerTask;

public class RewardedInterstitialAdController {
    static final ThLog gDebug = ThLog.createCommonLogger("RewardedInterstitialAdController");

    private volatile static RewardedInterstitialAdController gInstance;

    private RewardedInterstitialAdController() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static RewardedInterstitialAdController getInstance() {
        if (gInstance == null) {
            synchronized (RewardedInterstitialAdController.class) {
                if (gInstance == null) {
                    gInstance = new RewardedInterstitialAdController();
                }
            }
        }

        return gInstance;
    }

    /**
     * The active poll timer. A newer show replaces it, and older ticks then stop at the identity
     * check.
     */
    Timer mTimer;

    /**
     * Reset before each show and set by onUserEarnedReward. Its value is passed to both close
     * callbacks.
     */
    private boolean mRewardEarned;

    public boolean isAdReady() {
        return Ads.getInstance().isRewardedInterstitialAdReady();
    }

    public void enterScene(String adScene) {
        Ads.getInstance().enterScene(AdType.RewardedInterstitial, adScene);
    }

    public void show(@NonNull FragmentActivity activity,
                     @NonNull String adScene, @NonNull ProgressShowCallback progressCallback,
                     @Nullable ShowAdCallback callback) {
        gDebug.d("Try to show interstitial, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
        // On failure, checkShouldShow has already fired the failure callbacks and reported the
        // reason.
        if (!checkShouldShow(adScene, callback)) {
            return;
        }

        actionWhenWillAdShow(callback);

        showWithCountDown(activity, adScene, progressCallback, callback);
    }

    private void showWithCountDown(@NonNull FragmentActivity activity,
                                   @NonNull String adScene, @NonNull ProgressShowCallback progressCallback,
                                   @Nullable ShowAdCallback callback) {
        // This path calls only onAdFailedToShow, not the combined callbacks that
        // actionWhenOnAdFailedToShow adds.
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            gDebug.d("Activity not resumed, cancel show progress" +
                    ", adScene: " + adScene +
                    ", activity:" + activity.getClass().getSimpleName());
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }
        gDebug.d("showCountDown view, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
        progressCallback.showProgress(activity);

        // Cancelling the earlier timer keeps a single poll running for the controller.
        if (mTimer != null) {
            mTimer.cancel();
        }

        final long startTime = SystemClock.elapsedRealtime();
        final Timer timer = new Timer();
        mTimer = timer;
        // The first tick comes 200 ms after scheduling and then every 200 ms, until the task
        // cancels its timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread, so the progress checks and the ad show are posted
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A tick that was already posted from a replaced timer finds mTimer changed
                    // and does nothing.
                    if (timer != mTimer) {
                        return;
                    }
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        // Activity is gone, stop this poll without showing the ad.
                        timer.cancel();
                        mTimer = null;
                        return;
                    }
                    if (progressCallback.isProgressGone(activity)) {
                        gDebug.d("Count down progress dismissed");
                        timer.cancel();
                        mTimer = null;

                        // A cancelled progress fires the failure callbacks but sends no notShowAds
                        // report.
                        if (progressCallback.isCancelled(activity)) {
                            gDebug.d("Progress cancelled. Don't show ads");
                            if (callback != null) {
                                actionWhenOnAdFailedToShow(callback);
                            }
                            return;
                        }

                        // Should check again after dialog
                        if (!checkShouldShow(adScene, callback)) {
                            gDebug.d("Should not show after loading dialog");
                            return;
                        }

                        // Readiness may have changed during the wait. doShowAd checks it once more
                        // and returns without any callback if the ad is not ready.
                        doShowAd(activity, adScene, callback);

                    } else {
                        // The logged number is the elapsed wait in ms, for example about 600 on
                        // the third tick.
                        gDebug.d("Count down view not gone, continue checking. "
                                + (SystemClock.elapsedRealtime() - startTime));
                    }
                });
            }
        }, 200, 200);
    }

    final void doShowAd(@NonNull FragmentActivity activity, @NonNull String adScene,
                        @Nullable ShowAdCallback callback) {

        gDebug.d("doShowAd, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
        if (!Ads.getInstance().isRewardedInterstitialAdReady()) {
            return;
        }

        // Cleared before each show so a reward from an earlier ad is not reported again.
        mRewardEarned = false;
        Ads.getInstance().showRewardedInterstitialAd(activity, adScene, new Ads.ShowRewardedInterstitialAdCallback() {
            @Override
            public void onAdFailedToShow() {
                gDebug.e("onAdFailedToShow");
                actionWhenOnAdFailedToShow(callback);
                // After the caller is notified, the failed show is reported to Ads with reason
                // "failed_to_show".
                Ads.getInstance().notShowAds(AdType.RewardedInterstitial, adScene, "failed_to_show");
            }

            @Override
            public void onUserEarnedReward() {
                gDebug.d("onUserEarnedReward");
                mRewardEarned = true;
                if (callback != null) {
                    callback.onUserEarnedReward();
                }
            }

            @Override
            public void onAdShowed() {
                gDebug.d("onAdShowed");
                actionWhenOnAdShown(callback);
            }

            @Override
            public void onAdClosed() {
                gDebug.d("onAdClosed");
                actionWhenOnAdClose(callback);
            }
        });
    }

    /**
     * The scene check runs before the readiness check. When Ads is not initialized, either failure
     * is reported as "not_init", and otherwise as "should_not_show" or "not_ready".
     */
    final boolean checkShouldShow(@NonNull String adScene, @Nullable ShowAdCallback callback) {
        if (!Ads.getInstance().shouldShowAd(AdType.RewardedInterstitial, adScene)) {
            gDebug.d("Should not show, adScene: " + adScene);
            actionWhenOnAdFailedToShow(callback);
            String failReason = Ads.getInstance().isInitialized() ? "should_not_show" : "not_init";
            Ads.getInstance().notShowAds(AdType.RewardedInterstitial, adScene, failReason);
            return false;
        }

        if (!Ads.getInstance().isRewardedInterstitialAdReady()) {
            gDebug.d("Interstitial not ready");
            actionWhenOnAdFailedToShow(callback);
            String failReason = Ads.getInstance().isInitialized() ? "not_ready" : "not_init";
            Ads.getInstance().notShowAds(AdType.RewardedInterstitial, adScene, failReason);
            return false;
        }
        return true;
    }

    private void actionWhenWillAdShow(@Nullable ShowAdCallback callback) {
        if (callback != null) {
            callback.onAdWillShow();
        }
    }

    /**
     * One failure fires three callbacks, and the closed-or-failed callback gets false for the
     * reward.
     */
    final void actionWhenOnAdFailedToShow(@Nullable ShowAdCallback callback) {
        if (callback != null) {
            callback.onAdFailedToShow();
            callback.onAdShownOrFailedToShow();
            callback.onAdClosedOrFailedToShow(false);
        }
    }

    /**
     * Both close callbacks get the reward state set during this show.
     */
    private void actionWhenOnAdClose(@Nullable ShowAdCallback callback) {
        if (callback != null) {
            callback.onAdClosed(mRewardEarned);
            callback.onAdClosedOrFailedToShow(mRewardEarned);
        }
    }

    private void actionWhenOnAdShown(@Nullable ShowAdCallback callback) {
        if (callback != null) {
            callback.onAdShown();
            callback.onAdShownOrFailedToShow();
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface ShowAdCallback {
        default void onAdWillShow() {
        }

        default void onAdShown() {
        }

        default void onAdFailedToShow() {
        }

        default void onUserEarnedReward() {
        }

        default void onAdClosed(boolean rewardEarned) {
        }

        default void onAdClosedOrFailedToShow(boolean rewardEarned) {
        }

        default void onAdShownOrFailedToShow() {
        }
    }

    /**
     * showProgress is called once per show. isProgressGone is polled every tick, and isCancelled
     * is read only after the progress is gone.
     */
    public interface ProgressShowCallback {
        void showProgress(@NonNull FragmentActivity activity);

        boolean isCancelled(@NonNull FragmentActivity activity);

        boolean isProgressGone(@NonNull FragmentActivity activity);
    }


}
