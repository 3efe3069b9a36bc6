/*
 * Runs a landing screen through an app-open ad flow. It can wait for remote config, then handle
 * consent (UMP), then poll until an app-open ad is ready and show it, falling back to a bench ad
 * when the wait runs out. A static State value records the step reached. When a step completes
 * while the activity is paused, it stores a "ButViewPaused" state and onResume continues from
 * there. Subclasses steer the flow through overridable hooks, and nextAction by default ends it by
 * finishing without animation; the not-shown paths report a reason through Ads.notShowAds.
 */
package com.velvotra.director.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import com.velvotra.director.AdRemoteConfigHelper;
import com.velvotra.director.VelvoTraDirector;
import com.velvotra.director.bench.BenchAdProvider;
import com.velvotra.director.bench.BenchAdShowCallback;
import com.velvotra.director.bench.BenchAdShowPolicy;
import com.velvotra.director.bench.BenchAdType;
import com.velvotra.director.bench.BenchAds;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import app.mvp.base.Presenter;

public abstract class BaseAppOpenLandingActivity<P extends Presenter> extends ThemedBaseActivity<P> {
    static final ThLog gDebug = ThLog.createCommonLogger(BaseAppOpenLandingActivity.class.getSimpleName());

    /**
     * Steps of the flow in rough order; each "ButViewPaused" value marks a step that finished
     * while the activity was paused and is picked up again in actionWhenOnResume.
     */
    public enum State {
        Idle,
        WaitingForRemoteConfigReady,
        RemoteConfigReadyButViewPaused,
        HandingUmp,
        UmpHandledButViewPaused,
        ShowingAds,
        ReadyToShowButViewPaused,
        ReadyToShowBenchAdsButViewPaused,
        AdShown,
        AdFailedToShow,
        AdFailedToShowButViewPaused,
    }

    /**
     * Static, so one value is shared by every instance of every subclass; onCreate resets it to
     * Idle, and hasShownAd and isHandingUMP read it.
     */
    static State mState = State.Idle;

    /**
     * Polls for ad readiness; it is cancelled before a new one is built and in onDestroy so its
     * callbacks cannot run late.
     */
    CountDownTimer mTimer;
    /**
     * Bound to the main looper, so the delayed show steps and watchdogs run on the UI thread.
     */
    Handler mHandler;

    /**
     * Makes the bench opportunity report happen at most once per showAppOpenAdOrNot run, which
     * resets it.
     */
    boolean mHasReportedShowOpportunityOfBenchAds;

    /**
     * Both the ad's close callback and the 2 s check in actionWhenOnResume can call
     * actionWhenAdClosed; this flag keeps onAppOpenAdsClosed to one call per instance.
     */
    private boolean mIsOnAdClosedCallbackCalled;

    public abstract String getScene();

    /**
     * How long to wait for the ad's finishing loading.
     *
     * @return Starting point from which the count will be done.
     */
    public long getAppOpenAdsLoadDurationMaxLimit() {
        // Used as the total duration of the polling CountDownTimer, in milliseconds.
        return AdRemoteConfigHelper.getLoadAppOpenAdDuration();
    }

    /**
     * Should We handling UMP here and start show App open ad when handling UMP complete.
     *
     * @return true if you want to handle UMP here.
     */
    public boolean shouldHandleUMP() {
        return true;
    }

    /**
     * Is App open should show in this activity.
     *
     * @return true if you want to show AppOpen.
     */
    public boolean shouldShowAppOpenAds() {
        return true;
    }

    /**
     * Tell activity should wait for remote config initiated complete before handling UMP.
     *
     * @return true if need wait.
     */
    public boolean shouldWaitRemoteConfigReady() {
        return true;
    }

    /**
     * Called right before handling UMP and then showing the app open ad.
     */
    public void willHandleUmpAndShowAppOpen() {
    }

    /**
     * When UMP complete.
     */
    public void onCompleteHandlingUMP() {
    }

    /**
     * When app open ads not show, or onShowAppOpenAdFailed.
     */
    public void onFailedToShowAppOpenAds() {
        // Default behaviour ends the flow the same way as a closed ad.
        nextAction();
    }

    /**
     * When app open ads closed.
     */
    public void onAppOpenAdsClosed() {
        nextAction();
    }

    /**
     * Called when the app open ad flow ends, either closed or failed to show.
     */
    public void nextAction() {
        finish();
        // Passing 0 for both animations removes the exit transition after finish().
        overridePendingTransition(0, 0);
    }

    /**
     * Is app open ads showed.
     *
     * @return true if it is showed.
     */
    public boolean hasShownAd() {
        return mState == State.AdShown;
    }

    /**
     * Unregisters itself first so a later onReady cannot restart the flow; if paused it only
     * records the state for onResume.
     */
    private final AppRemoteConfigController.RemoteConfigStatusObserver mRemoteConfigInitObserver = new AppRemoteConfigController.RemoteConfigStatusObserver() {
        @Override
        public void onReady() {
            gDebug.d("Remote config is ready");
            AppRemoteConfigController.getInstance().unregisterObserver(mRemoteConfigInitObserver);
            if (isPaused()) {
                mState = State.RemoteConfigReadyButViewPaused;
            } else {
                // handleUMP returns false when the subclass opts out, so the ad step runs
                // directly.
                if (!handleUMP()) {
                    showAppOpenAdOrNot();
                }
            }
        }

        @Override
        public void onRefresh() {
            // Ignore
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(Looper.getMainLooper());
        // Resets the shared static state, which may still hold the last value from an earlier
        // instance.
        mState = State.Idle;

        // An enabled callback with an empty body consumes every back press, so the user cannot
        // leave during the flow; it is tied to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Empty.  Disable back key on app open landing view
            }
        });
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        gDebug.d("onPostCreate");
        // A finishing activity enters no scene and starts no flow.
        if (isFinishing()) {
            return;
        }

        Ads.getInstance().enterScene(AdType.AppOpen, getScene());

        // When config is not ready yet, the rest of this method is skipped and resumes in the
        // observer's onReady; if the subclass does not wait or config is ready, it continues now.
        if (shouldWaitRemoteConfigReady()) {
            // Only handleUMP in RemoteConfigInitialized callback
            if (!AppRemoteConfigController.getInstance().isReady()) {
                gDebug.d("Wait for remote config ready");
                mState = State.WaitingForRemoteConfigReady;
                AppRemoteConfigController.getInstance().registerObserver(mRemoteConfigInitObserver);
                return;
            }
        }

        // When UMP is not handled, the ad step runs directly.
        if (!handleUMP()) {
            showAppOpenAdOrNot();
        }
    }

    @Override
    public void onDestroy() {
        // The observer is registered only while in this state, and onReady unregisters it, so
        // removal is needed only here.
        if (mState == State.WaitingForRemoteConfigReady) {
            AppRemoteConfigController.getInstance().unregisterObserver(mRemoteConfigInitObserver);
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Returns true once the asynchronous UMP handling has started, meaning the completion
     * callback, not the caller, continues to the ad step.
     */
    private boolean handleUMP() {
        if (!shouldHandleUMP()) {
            gDebug.d("Should not handle UMP by sub class's shouldHandleUMP override, class: " + this.getClass().getSimpleName());
            return false;
        }

        willHandleUmpAndShowAppOpen();
        gDebug.d("start handling UMP");
        mState = State.HandingUmp;
        VelvoTraDirector.handleUmp(this, () -> {
            gDebug.d("Handle UMP complete");
            onCompleteHandlingUMP();
            // If UMP finished while paused (for example behind its own dialog), the ad step waits
            // for onResume.
            if (!isPaused()) {
                showAppOpenAdOrNot();
            } else {
                mState = State.UmpHandledButViewPaused;
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gDebug.d("onResume, state: " + mState);
        actionWhenOnResume();
    }

    /**
     * Continues the flow according to the step recorded while the activity was paused; states for
     * work still in progress just wait.
     */
    private void actionWhenOnResume() {
        if (mState == State.RemoteConfigReadyButViewPaused) {
            gDebug.d("Remote config ready while view paused, continue to handle UMP");
            if (!handleUMP()) {
                showAppOpenAdOrNot();
            }
        } else if (mState == State.UmpHandledButViewPaused
                || mState == State.ReadyToShowButViewPaused) {
            // Handling Ump need to show dialog, pause and resume are called
            // Activity not active. Only actionWhenOnResume when activity active, otherwise ads
            // placed may fail
            gDebug.d("Show ad blocked by view paused, continue to show ad");
            showAppOpenAdOrNot();
        } else if (mState == State.ReadyToShowBenchAdsButViewPaused) {
            gDebug.d("Showing bench ad blocked by view paused, continue to show bench ad");
            // Set before the delay so another onResume within the next second falls to the "wait"
            // branch instead of posting a second attempt.
            mState = State.ShowingAds;
            // Waits 1000 ms after resume, then rechecks finishing and pausing before trying a
            // bench ad.
            mHandler.postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }

                if (isPaused()) {
                    gDebug.d("Current activity is paused, cancel current show.");
                    mState = State.ReadyToShowBenchAdsButViewPaused;
                    return;
                }

                if (!showBenchAdsIfAvailable()) {
                    // Posted so the failure handling runs as a separate message after this one.
                    mHandler.post(() -> {
                        actionWhenFailedToShowAds();

                        // ============================= Tracking: app open not show =============================
                        Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), "not_ready");
                        // ============================= Tracking: app open not show =============================
                    });
                }
            }, 1000);
        } else if (mState == State.AdShown) {
            // App Open Ad can not guarantee to trigger onAdClosed() callback. If it is match this
            // case, trigger on ad closed
            gDebug.d("HasShownAd, wait 2s to check if ad close callback is called.");
            // If no close callback arrives within 2000 ms of resuming, the ad is treated as
            // closed; for example, the user returns from a shown ad, nothing calls onAdClosed, and
            // after 2 s actionWhenAdClosed calls onAppOpenAdsClosed, which by default finishes.
            new Handler().postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }

                if (!mIsOnAdClosedCallbackCalled) {
                    gDebug.d("HasShownAd, but ad close callback didn't call.Force triggerAppOpenAdCloseCallback");
                    actionWhenAdClosed();
                }
            }, 2000);
        } else if (mState == State.AdFailedToShowButViewPaused) {
            gDebug.d("Last ad failed to show but view paused, just call next action");
            // Calls nextAction directly rather than onFailedToShowAppOpenAds, so an override of
            // that hook is not invoked on this deferred path.
            nextAction();
            mState = State.AdFailedToShow;
        } else if (mState == State.WaitingForRemoteConfigReady) {
            gDebug.d("Is waiting for remote config, do nothing but wait");
        } else if (mState == State.HandingUmp) {
            gDebug.d("Is handling ump, do nothing but wait");
        } else if (mState == State.ShowingAds) {
            gDebug.d("Is showing ad, do nothing but wait");
        } else {
            gDebug.d("Other state: " + mState + ", do nothing");
        }
    }

    @Override
    public void onPause() {
        gDebug.d("onPause");
        super.onPause();
    }

    /**
     * Entry to the ad step; all three checks must pass to start polling, otherwise the flow fails
     * at once with a reason.
     */
    public void showAppOpenAdOrNot() {
        mState = State.ShowingAds;

        // Cleared so each run may report the bench opportunity once.
        mHasReportedShowOpportunityOfBenchAds = false;

        boolean isAppOpenAdEnabled = AdRemoteConfigHelper.isAppOpenAdEnabled();
        boolean shouldShowAppOpen = VelvoTraDirector.shouldShowAd(this, AdType.AppOpen, getScene());
        boolean shouldShowAppOpenByChildActivity = shouldShowAppOpenAds();
        gDebug.d("showAppOpenAdOrNot, isAppOpenAdEnabled: " + isAppOpenAdEnabled + ", shouldShowAd: " + shouldShowAppOpen + ", shouldShowAppOpenByChildActivity: " + shouldShowAppOpenByChildActivity);
        if (isAppOpenAdEnabled && shouldShowAppOpen && shouldShowAppOpenByChildActivity) {
            gDebug.d("Begin to show app open ads");
            tryToShowAppOpenAd();
        } else {
            // ============================= Tracking: app open not show =============================
            String reason;
            // The first failing check names the reason; for example enabled true and shouldShowAd
            // false gives "should_not_show", and "other" means only the subclass declined.
            if (!isAppOpenAdEnabled) {
                reason = "not_enabled";
            } else if (!shouldShowAppOpen) {
                reason = "should_not_show";
            } else {
                reason = "other";
            }
            // ============================= Tracking: app open not show =============================

            actionWhenFailedToShowAds();
            gDebug.d("onFailedToShowAppOpenAds, reason: " + reason);
            Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), reason);
        }
    }

    /**
     * @return false: not ready for show Bench Ads
     */
    final boolean showBenchAdsIfAvailable() {
        // Try bench ads first
        BenchAdProvider benchAdProvider = BenchAds.getInstance().getReadyAd(BenchAdType.AppOpen, BenchAdShowPolicy.POLICY_VELVOTRA_NO_ADS);
        // Returns true as soon as a bench ad is ready; the actual show runs on the UI thread and
        // its outcome arrives through the callbacks, including failure.
        if (benchAdProvider != null) {
            runOnUiThread(() -> {
                String scene = getScene();

                benchAdProvider.showAd(BaseAppOpenLandingActivity.this, scene, new BenchAdShowCallback() {
                    @Override
                    public void onAdShown() {
                        actionWhenAdShowed();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        actionWhenFailedToShowAds();

                        // ============================= Tracking: app open not show =============================
                        Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), "failed_to_show");
                        // ============================= Tracking: app open not show =============================
                    }

                    @Override
                    public void onAdClosed() {
                        actionWhenAdClosed();
                    }
                });
            });
            return true;
        }

        return false;
    }

    private void tryToShowAppOpenAd() {
        gDebug.d("tryToShowAppOpenAd");

        if (mTimer != null) {
            // Only one polling timer runs at a time.
            mTimer.cancel();
        }

        long maxInterval = getAppOpenAdsLoadDurationMaxLimit();

        // Ticks every 200 ms for maxInterval ms; with 10000 ms that is about 50 checks of
        // isAppOpenAdReady.
        mTimer = new CountDownTimer(maxInterval, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!Ads.getInstance().isAppOpenAdReady()) {
                    gDebug.d("Ad not ready, millisUntilFinished: " + millisUntilFinished + ", maxInterval: " + maxInterval);
                    // With under 3000 ms left and still no ad, bench ads are told once that a show
                    // is coming; with 10000 ms total the report happens at a tick near 2800 ms
                    // left.
                    if (millisUntilFinished < 3000L && !mHasReportedShowOpportunityOfBenchAds) {
                        gDebug.d("Report BenchAds show opportunity");
                        BenchAds.getInstance().reportGoingToShowButVelvoTraNoAds(BenchAdType.AppOpen);
                        mHasReportedShowOpportunityOfBenchAds = true;
                    }
                    return;
                }
                // Cancelling here keeps onFinish, and its bench fallback, from running once the ad
                // is ready.
                mTimer.cancel();

                gDebug.d("App open is ready, begin to show");
                // Waits 1000 ms before showing and rechecks state, since the activity may have
                // paused or finished meanwhile.
                mHandler.postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }

                    if (isPaused()) {
                        gDebug.d("Current activity is paused, cancel current show.");
                        mState = State.ReadyToShowButViewPaused;
                        return;
                    }

                    Ads.getInstance().showAppOpenAd(BaseAppOpenLandingActivity.this, getScene(), new Ads.ShowAppOpenAdCallback() {
                        @Override
                        public void onAdFailedToShow() {
                            gDebug.e("Fail to show app open ad");
                            actionWhenFailedToShowAds();

                            // ============================= Tracking: app open not show =============================
                            Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), "failed_to_show");
                            // ============================= Tracking: app open not show =============================
                        }

                        @Override
                        public void onAdShowed() {
                            actionWhenAdShowed();
                        }

                        @Override
                        public void onAdClosed() {
                            actionWhenAdClosed();
                        }
                    });

                    // Watchdog: if neither shown nor failed has moved the state off ShowingAds
                    // within 2000 ms, a paused activity waits for onResume, while a resumed one
                    // treats the show as failed.
                    mHandler.postDelayed(() -> {
                        if (mState == State.ShowingAds && !isFinishing()) {
                            gDebug.e("onAdShowed or onAdFailedToShow not called after 2s when try to show app open ad.");
                            if (isPaused()) {
                                // When Activity is un foreground, ad could be allowed to be shown, and ad's onShowed and onAdFailedToShow will be delayed until next foreground.
                                gDebug.d("Current activity is paused, ad shown paused");
                                mState = State.ReadyToShowButViewPaused;
                            } else {
                                gDebug.d("Current activity not paused, assume ad failed to show");
                                actionWhenFailedToShowAds();

                                // ============================= Tracking: app open not show =============================
                                Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), "failed_to_show");
                                // ============================= Tracking: app open not show =============================
                            }
                        }
                    }, 2000);
                }, 1000);
            }

            @Override
            public void onFinish() {
                // Timeout path: a paused activity defers the bench attempt to onResume; otherwise
                // it tries a bench ad and fails with "not_ready" if none is ready.
                mHandler.post(() -> {
                    gDebug.d("wait timeout");
                    if (isFinishing()) {
                        return;
                    }

                    if (isPaused()) {
                        gDebug.d("Current activity is paused, cancel current show.");
                        mState = State.ReadyToShowBenchAdsButViewPaused;
                        return;
                    }

                    if (!showBenchAdsIfAvailable()) {
                        actionWhenFailedToShowAds();

                        // ============================= Tracking: app open not show =============================
                        Ads.getInstance().notShowAds(AdType.AppOpen, getScene(), "not_ready");
                        // ============================= Tracking: app open not show =============================
                    }
                });
            }
        };

        mTimer.start();
    }

    public boolean isHandingUMP() {
        return mState == State.HandingUmp;
    }

    /**
     * When paused, only the state is recorded and actionWhenOnResume later calls nextAction; when
     * resumed, the subclass hook runs unless the activity is already finishing.
     */
    public final void actionWhenFailedToShowAds() {
        if (isPaused()) {
            // When Activity is un foreground, BaseAppOpenLandingActivity.onFailedToShowAppOpenAds will be delayed until next foreground to avoid status confusion.
            mState = State.AdFailedToShowButViewPaused;
            gDebug.d("actionWhenFailedToShowAds, mState: " + mState);
        } else {
            mState = State.AdFailedToShow;
            if (!isFinishing()) {
                onFailedToShowAppOpenAds();
            }
            gDebug.d("actionWhenFailedToShowAds, mState: " + mState);
        }
    }

    /**
     * The AdShown state is what lets actionWhenOnResume start the 2 s close check.
     */
    public final void actionWhenAdShowed() {
        gDebug.d("App open ad showed");
        mState = State.AdShown;
        onAdShown();
    }

    public final void actionWhenAdClosed() {
        gDebug.d("on app open ad closed");
        // Runs the close hook once and skips it if the activity is already finishing.
        if (!isFinishing() && !mIsOnAdClosedCallbackCalled) {
            onAppOpenAdsClosed();
            mIsOnAdClosedCallbackCalled = true;
        } else {
            gDebug.d("finishing or has called mIsOnAdClosedCallbackCalled, dont' call again");
        }
    }

    /**
     * No-op hook called from actionWhenAdShowed for subclasses to override.
     */
    public void onAdShown() {

    }

}
