/*
 * Shows interstitial ads for a named scene, choosing at show time between the main interstitial
 * from Ads and a ready bench ad from BenchAds. Every show runs checkShouldShow, fires
 * onAdWillShow, then shows at once, after a loading dialog held for a remote-configured delay, or
 * after polling until a countdown dialog is gone; each delayed path re-checks before calling
 * doShowAd. doShowAd asks getAvailableBenchPolicy, which reads the last show time, last revenue,
 * last source and two alternation counters from AdConfigHost, and the show callbacks write those
 * values back so the next decision sees them. Caller callbacks pass through the actionWhen
 * helpers, which add the paired shown-or-failed and closed-or-failed events. The singleton holds
 * the live countdown timer, while the progress dialog callback sits in a static field.
 */
package com.velvotra.director;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.velvotra.core.Ads;
import com.velvotra.core.model.AdType;
import com.velvotra.director.bench.BenchAdProvider;
import com.velvotra.director.bench.BenchAdShowCallback;
import com.velvotra.director.bench.BenchAdShowPolicy;
import com.velvotra.director.bench.BenchAdShowPolicyHelper;
import com.velvotra.director.bench.BenchAdType;
import com.velvotra.director.bench.BenchAds;
import com.velvotra.director.fragment.DefaultAdAdCountDownDialogFragment;
import com.velvotra.director.fragment.DefaultAdLoadingDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdController {
    static final ThLog gDebug = ThLog.createCommonLogger("InterstitialAdController");

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile InterstitialAdController gInstance;

    /**
     * The same tag is used by showProgress, dismissProgress and isProgressGone, so the loading and
     * countdown dialogs share one slot, and the countdown poll treats the absence of a fragment
     * with this tag as the dialog having left.
     */
    private static final String PREPARING_ADS_DIALOG_TAG = "preparing_ads_dialog";

    /**
     * The countdown poll now running. Only the timer stored here may act: each posted check
     * compares itself against this field, so starting a new countdown or clearing the field
     * silences every older poll.
     */
    Timer mTimer;

    /**
     * Null until setDefaultCountDownProgressCallback is called; held on the singleton and returned
     * as given by the getter.
     */
    private DefaultCountDownProgressCallback mDefaultCountDownProgressCallback;

    @NonNull
    public static InterstitialAdController getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (gInstance == null) {
            synchronized (InterstitialAdController.class) {
                if (gInstance == null) {
                    gInstance = new InterstitialAdController();
                }
            }
        }

        return gInstance;
    }

    /**
     * Static and read at the moment each step runs, so replacing it also changes which callback
     * the pending loading delay dismisses through and which one the countdown poll asks.
     */
    static ProgressShowCallback sProgressShowCallback = new ProgressDialogShowCallback();

    private InterstitialAdController() {
    }

    /**
     * Set this before a show starts, because a dialog shown through one callback is later
     * dismissed or polled through whatever callback is stored when the delayed step runs.
     */
    public void setProgressCallback(@NonNull ProgressShowCallback progressShowCallback) {
        sProgressShowCallback = progressShowCallback;
    }

    public void setDefaultCountDownProgressCallback(DefaultCountDownProgressCallback mDefaultCountDownProgressCallback) {
        this.mDefaultCountDownProgressCallback = mDefaultCountDownProgressCallback;
    }

    public DefaultCountDownProgressCallback getDefaultCountDownProgressCallback() {
        return mDefaultCountDownProgressCallback;
    }

    /**
     * Enter a scene.
     *
     * @param adScene The ad scene.
     */
    public void enterScene(String adScene) {
        Ads.getInstance().enterScene(AdType.Interstitial, adScene);
    }

    /**
     * Enter a scene then show.
     *
     * @param activity   The activity that the ads will show on.
     * @param adScene    The ad scene.
     * @param showAdCallback The ad show callback.
     */
    public void enterSceneAndShow(@NonNull FragmentActivity activity,
                                  @NonNull String adScene,
                                  @Nullable ShowAdCallback showAdCallback) {
        // fromValue turns an unknown or null remote value into LOADING, so a scene with no
        // configured mode gets the loading dialog.
        ProgressMode progressMode = ProgressMode.fromValue(AdRemoteConfigHelper.getInterstitialProgressMode(adScene));
        enterSceneAndShow(activity, adScene, progressMode, showAdCallback);
    }

    /**
     * Enter a scene then show.
     *
     * @param activity   The activity that the ads will show on.
     * @param adScene    The ad scene.
     * @param progressMode    Show the ProgressDialog or do nothing before show interstitial ad
     * @param showAdCallback The ad show callback.
     */
    public void enterSceneAndShow(@NonNull FragmentActivity activity,
                                  @NonNull String adScene,
                                  ProgressMode progressMode,
                                  @Nullable ShowAdCallback showAdCallback) {
        // enterScene always runs before the checks in show; show itself never enters the scene,
        // which is the difference from the plain show overloads.
        enterScene(adScene);
        show(activity, adScene, progressMode, showAdCallback);
    }

    public void show(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {
        ProgressMode progressMode = ProgressMode.fromValue(AdRemoteConfigHelper.getInterstitialProgressMode(adScene));
        show(activity, adScene, progressMode, showAdCallback);
    }

    /**
     * Show interstitial ad.
     *
     * @param activity   The activity that the ads will show on.
     * @param adScene    The ad scene.
     * @param progressMode    Show the ProgressDialog or do nothing before show interstitial ad
     * @param showAdCallback The ad show callback.
     */
    public void show(@NonNull FragmentActivity activity, @NonNull String adScene, ProgressMode progressMode, @Nullable ShowAdCallback showAdCallback) {
        gDebug.d("Try to show interstitial, adScene: " + adScene
                + ", activity:" + activity.getClass().getSimpleName());

        // A false result has already fired the failure callbacks and recorded a notShowAds reason,
        // so returning is all that is left to do.
        boolean shouldShowAd = checkShouldShow(adScene, showAdCallback);
        if (!shouldShowAd) {
            return;
        }

        // Reaching here with the interstitial not ready means checkShouldShow found a ready bench
        // ad under some policy; the report happens before any dialog so bench loading can run
        // while it is up.
        if (!Ads.getInstance().isInterstitialAdReady()) {
            gDebug.d("Normal Interstitial not ready, try to active bench ads loading");
            // Active bench ads loading if interstitial ad is not ready
            BenchAds.getInstance().reportGoingToShowButVelvoTraNoAds(BenchAdType.Interstitial);
        }

        // onAdWillShow fires once per show before any dialog, even when the later re-check fails
        // or the activity finishes during the delay.
        actionWhenWillAdShow(showAdCallback);

        // Anything other than NOT_SHOW and LOADING, which leaves COUNTDOWN, takes the countdown
        // path.
        if (progressMode == ProgressMode.NOT_SHOW) {
            doShowAd(activity, adScene, showAdCallback);
        } else if (progressMode == ProgressMode.LOADING) {
            showWithProgress(activity, adScene, showAdCallback);
        } else {
            showWithCountDown(activity,adScene,showAdCallback);
        }

    }

    /**
     * Decides whether a ready bench ad should replace the VelvoTra interstitial. Returns null to use
     * VelvoTra; the rules are checked in order and the first one to return a policy wins.
     */
    @Nullable
    private BenchAdShowPolicy getAvailableBenchPolicy() {
        BenchAdProvider benchAdProvider = BenchAds.getInstance().getReadyAd(BenchAdType.Interstitial);
        if (benchAdProvider == null) {
            gDebug.d("No loaded bench ad");
            return null;
        }

        // 如果 velvoTra 广告已准备好，且距离最近一次展示超过 30 分钟，强制展示 velvoTra 广告
        if (Ads.getInstance().isInterstitialAdReady()) {
            // A stored time of zero means no interstitial has been shown yet, so timePassed stays
            // 0 and the 30-minute rule does not force VelvoTra on the first show.
            long lastAdShownTime = AdConfigHost.getLastShowTime(AppContext.get(), AdType.Interstitial);
            long timePassed = 0;
            if (lastAdShownTime != 0) {
                timePassed = System.currentTimeMillis() - lastAdShownTime;
            }
            // 30 * 60 * 1000 = 1,800,000 ms. Returning null here skips every bench rule below, so
            // a ready VelvoTra ad wins whenever the last show is at least this old.
            if (timePassed >= 30 * 60 * 1000) {
                gDebug.d("Last show interstitial time is more than 30 mins, force show velvotra ads");
                return null;
            }
        }

        // Revenue rule, reached only when the 30-minute rule did not return. Example: last main
        // revenue 0.012 and bench revenue 0.015 returns the revenue policy; bench revenue 0.010
        // falls through to the alternation rule.
        boolean shouldShowWhenAdRevenueMoreThanVelvoTraLastShow = BenchAdShowPolicyHelper.getInstance().shouldShowWhenAdRevenueMoreThanVelvoTraLastShow();
        if (shouldShowWhenAdRevenueMoreThanVelvoTraLastShow) {
            boolean shouldForceShowVelvoTraAdsAfterShowBenchAds = BenchAdShowPolicyHelper.getInstance().shouldForceShowVelvoTraAdsAfterShowBenchAds();
            gDebug.d("shouldShowWhenAdRevenueMoreThanVelvoTraLastShow: " + true
                    + ", shouldForceShowVelvoTraAdsAfterShowBenchAds: " + shouldForceShowVelvoTraAdsAfterShowBenchAds);

            // With this flag on, a bench ad may win on revenue only right after an VelvoTra show,
            // which keeps two bench ads from following each other by revenue alone.
            if (shouldForceShowVelvoTraAdsAfterShowBenchAds && !AdConfigHost.isLastShowedInterstitialAdFromVelvoTra(AppContext.get())) {
                gDebug.d("Last interstitial ad shown not from ad tiny, not going to show bench ad");
            } else {
                double lastVelvoTraInterstitialAdRevenue = AdConfigHost.getLastVelvoTraAdsAdRevenue(AppContext.get(), AdType.Interstitial);
                gDebug.d("lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraInterstitialAdRevenue);
                if (lastVelvoTraInterstitialAdRevenue > 0) {
                    // 如果要展示广告以上一次 velvoTra 广告展示的收益为准，判断准备好的 benchAds 的收益是否比上一次广告收益高

                    double benchAdLoadedAdRevenue = benchAdProvider.getLoadedAdRevenue();
                    // The comparison is strict, so a bench ad with exactly the last main revenue
                    // does not win here.
                    if (benchAdLoadedAdRevenue > lastVelvoTraInterstitialAdRevenue) {
                        gDebug.d("The revenue of Bench ad loaded ad is bigger than lastVelvoTraInterstitialAdRevenue, going to show bench ad. " +
                                "benchAdLoadedAdRevenue: " + benchAdLoadedAdRevenue + ", lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraInterstitialAdRevenue);
                        return BenchAdShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW;
                    } else {
                        gDebug.d("The revenue of Bench ad loaded ad is smaller than lastVelvoTraInterstitialAdRevenue, not going to show bench ad, " +
                                "benchAdLoadedAdRevenue: " + benchAdLoadedAdRevenue + ", lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraInterstitialAdRevenue);
                    }
                } else {
                    gDebug.d("lastVelvoTraInterstitialAdRevenue is 0, not going to show bench ad");
                }
            }
        }

        gDebug.d("Bench ad provider: " + benchAdProvider + ", loaded revenue: " + benchAdProvider.getLoadedAdRevenue());
        // Alternation rule. It is consulted even when the revenue rule ran and declined, because
        // that rule only returns on success.
        boolean shouldShowAlternately = BenchAdShowPolicyHelper.getInstance().shouldShowAlternately();
        if (shouldShowAlternately) {
            gDebug.d("shouldShowAlternately: " + true);

            // velvotra 没有准备好广告，强制展示 benchAds
            if (!Ads.getInstance().isInterstitialAdReady()) {
                gDebug.d("Ad Tiny interstitial ad not ready, force to show bench ad");
                return BenchAdShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA;
            }

            int showCountBeforeAlternate = BenchAdShowPolicyHelper.getInstance().getShowCountBeforeAlternate();
            // 满足以下任一条件即展示 benchAds：
            // 1. 上一次 benchAds 展示后 VelvoTra 广告展示次数已达到指定次数，用来保证交替展示
            // 2. 上一次 VelvoTra 广告展示后 benchAds 展示次数大于 0 且小于指定次数

            // showCountOfVelvoTraAfterShowLastBenchAds 和 showCountOfBenchAdAfterShowLastVelvoTraAd 不可能同时大于 0
            int showCountOfVelvoTraAfterShowLastBenchAd = AdConfigHost.getInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(AppContext.get());
            int showCountOfBenchAdAfterShowLastVelvoTraAd = AdConfigHost.getInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(AppContext.get());

            gDebug.d("showCountBeforeAlternate: " + showCountBeforeAlternate
                    + ", showCountOfVelvoTraAfterShowLastBenchAd: " + showCountOfVelvoTraAfterShowLastBenchAd
                    + ", showCountOfBenchAdsAfterShowLastVelvoTraAd: " + showCountOfBenchAdAfterShowLastVelvoTraAd);


            // showCountBeforeAlternate 不大于 0 时不交替展示
            if (showCountBeforeAlternate > 0 &&
                    (showCountOfVelvoTraAfterShowLastBenchAd >= showCountBeforeAlternate
                            || (showCountOfBenchAdAfterShowLastVelvoTraAd > 0
                            && showCountOfBenchAdAfterShowLastVelvoTraAd < showCountBeforeAlternate))) {
                // Worked example with showCountBeforeAlternate 2: main counter 2 picks bench,
                // whose show sets bench 1 and main 0; bench 1 is inside 1..1 so bench again,
                // making bench 2; now neither condition holds and the main ad shows, setting main
                // 1 and bench 0; main 1 keeps the main ad, making main 2, and the cycle repeats as
                // two of each.
                gDebug.d("Going to show bench ad");
                return BenchAdShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA;
            }

            gDebug.d("Not going to show bench ad");
        }

        // Last fallback: the bench ad is used only when VelvoTra has nothing ready.
        if (BenchAdShowPolicyHelper.getInstance().shouldShowWhenVelvoTraNoAds()) {
            boolean interstitialAdReady = Ads.getInstance().isInterstitialAdReady();
            if (!interstitialAdReady) {
                gDebug.d("No interstitial ad ready, going to show bench ad");
                return BenchAdShowPolicy.POLICY_VELVOTRA_NO_ADS;
            }
        }

        // Null routes doShowAd to the main interstitial; if that ad is not ready by then, its own
        // failure callback reports failed_to_show.
        return null;
    }

    /**
     * The loading dialog only appears on a resumed activity, but the delayed dismiss-and-show
     * below runs either way. The delay comes from remote config, with 1000 ms passed as the
     * default, and new Handler() binds to the calling thread's looper, so this path must start on
     * a thread with a Looper.
     */
    private void showWithProgress(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            gDebug.d("Activity resumed, show progress, adScene: " + adScene
                    + ", activity:" + activity.getClass().getSimpleName());

            sProgressShowCallback.showProgress(activity, ProgressMode.LOADING);
        } else {
            gDebug.d("Activity not resumed, cancel show progress, adScene: " + adScene
                    + ", activity:" + activity.getClass().getSimpleName());
        }

        // Even if the Activity is not resumed, dismiss the progress dialog after a delay
        // and then try to show the ad
        new Handler().postDelayed(() -> {
            // Returning here sends no further callback, so the caller has seen onAdWillShow with
            // no matching shown, failed or closed event.
            if (activity.isFinishing()) {
                // Activity may be destroyed and progress dialog is also dismissed.
                return;
            }

            // Dismissal comes before the re-check, so the dialog is cleared whether or not the ad
            // is then shown.
            sProgressShowCallback.dismissProgress(activity, ProgressMode.LOADING);

            // Checked again because the scene gate and readiness can change during the delay; a
            // false result has already fired the failure callbacks.
            boolean shouldShowAd = checkShouldShow(adScene, showAdCallback);
            if (!shouldShowAd) {
                gDebug.d("Should not show after loading dialog");
                return;
            }

            doShowAd(activity, adScene, showAdCallback);
        }, AdRemoteConfigHelper.getInterstitialLoadingProgressWaitingTime(1000));
    }
    /**
     * Unlike the loading path, a non-resumed activity ends the show here, calling only
     * onAdFailedToShow without the paired events and without recording a notShowAds reason.
     */
    private void showWithCountDown(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {

        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            gDebug.d("Activity not resumed, cancel show progress, adScene: " + adScene
                    + ", activity:" + activity.getClass().getSimpleName());
            if (showAdCallback != null) {
                showAdCallback.onAdFailedToShow();
            }
            return;
        }
        sProgressShowCallback.showProgress(activity,ProgressMode.COUNTDOWN);
        // Cancelling the old timer and storing the new one leaves this countdown as the only live
        // poll; the identity check inside each tick drops any post the old timer already queued.
        if(mTimer != null) {
            mTimer.cancel();
        }
        // Scheduled below at a 200 ms delay and 200 ms period, so the ad follows the dialog's
        // removal by up to about 200 ms plus the main-thread post.
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the timer's own background thread, so each tick posts to the
                // main looper, where the fragment manager and mTimer are read.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A check posted before this timer was cancelled or replaced does nothing.
                    if (timer != mTimer) {
                        return;
                    }
                    // A finishing or destroyed activity stops the poll and sends no callback, so
                    // the caller again sees onAdWillShow alone.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        // Activity is gone, stop this poll without showing the ad.
                        timer.cancel();
                        mTimer = null;
                        return;
                    }
                    // For the default callback, gone means no fragment under the tag, so a dialog
                    // that was never added counts as gone on the first tick and the ad shows right
                    // away.
                    if(sProgressShowCallback.isProgressGone(activity,ProgressMode.COUNTDOWN)){
                        gDebug.d("Count down progress dismissed");
                        // The timer is stopped and the field cleared before showing, so a later
                        // tick already queued fails the identity check and cannot show a second
                        // ad.
                        timer.cancel();
                        mTimer = null;
                        boolean shouldShowAd = checkShouldShow(adScene, showAdCallback);
                        if (!shouldShowAd) {
                            gDebug.d("Should not show after loading dialog");
                            return;
                        }

                        doShowAd(activity, adScene, showAdCallback);
                    }
                });
            }
        },200,200);
    }

    /**
     * The bench policy is worked out again here rather than reused from checkShouldShow, since a
     * dialog delay may lie between the two, and the counters and readiness may have moved.
     */
    final void doShowAd(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {

        // 通过计算规则，判断是否展示 Bench Ads
        BenchAdShowPolicy benchAdShowPolicy = getAvailableBenchPolicy();
        gDebug.d("doShowAd, adScene: " + adScene
                + ", benchAdShowPolicy: " + benchAdShowPolicy
                + ", activity:" + activity.getClass().getSimpleName());
        if (benchAdShowPolicy == null) {
            gDebug.d("AvailableBenchPolicy is null, show ad tiny interstitial ad");

            Ads.getInstance().showInterstitialAd(activity, adScene, new Ads.ShowInterstitialAdCallback() {
                @Override
                public void onAdFailedToShow(@Nullable String error) {
                    gDebug.e("onAdFailedToShow");

                    actionWhenOnAdFailedToShow(showAdCallback);
                    // The caller's failure events go out before the failed_to_show reason is
                    // recorded.
                    Ads.getInstance().notShowAds(AdType.Interstitial, adScene, "failed_to_show"); // notShowAds here for VelvoTra fails to show ad
                }

                @Override
                public void onAdShowed() {
                    // The caller hears of the show before the source flag and counters are
                    // written.
                    actionWhenOnAdShown(showAdCallback);

                    // These counters carry the alternation rule: an VelvoTra show adds one to its
                    // run and clears the bench run, so only one counter is ever above zero.
                    AdConfigHost.setIsLastShowedInterstitialAdFromVelvoTra(activity, true);
                    {
                        int currValue = AdConfigHost.getInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(activity);
                        currValue++;
                        AdConfigHost.setInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(activity, currValue);
                    }

                    // The bench counter is written back as zero only when it is above zero; a zero
                    // is left unwritten.
                    int value = AdConfigHost.getInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(activity);
                    if (value > 0) {
                        AdConfigHost.setInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(activity, 0);
                    }
                }

                @Override
                public void onAdClosed() {
                    actionWhenOnAdClose(showAdCallback);
                }
            });
        } else {
            gDebug.d("Show bench ad, benchAdShowPolicy: " + benchAdShowPolicy);

            // When no bench ad is ready, showBenchAdsIfAvailable has already fired the failure
            // callbacks, so only a log is added here.
            boolean showResult = showBenchAdsIfAvailable(activity, adScene, benchAdShowPolicy, showAdCallback);
            if (!showResult) {
                gDebug.e("Failed to show bench ad, adScene: " + adScene);
            }
        }
    }

    /**
     * Fires the failure callbacks and records a notShowAds reason before returning false, so
     * callers only need to return. Returns true when VelvoTra is ready, or when it is not but a
     * policy picks a ready bench ad.
     */
    final boolean checkShouldShow(@NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {
        // Scene gate first. A no fires the failure callbacks and records not_init when Ads is not
        // initialized, or should_not_show otherwise.
        if (!Ads.getInstance().shouldShowAd(AdType.Interstitial, adScene)) {
            gDebug.d("Should not show, adScene: " + adScene);

            actionWhenOnAdFailedToShow(showAdCallback);
            String reason;
            if (!Ads.getInstance().isInitialized()) {
                reason = "not_init";
            } else {
                reason = "should_not_show";
            }
            Ads.getInstance().notShowAds(AdType.Interstitial, adScene, reason);
            return false;
        }

        // A not-ready interstitial can still pass, but only when some policy applies and
        // getReadyAd returns a provider for that exact policy; otherwise the reason recorded is
        // not_init or not_ready.
        if (!Ads.getInstance().isInterstitialAdReady()) {
            BenchAdShowPolicy benchAdShowPolicy = getAvailableBenchPolicy();
            if (benchAdShowPolicy != null) {
                gDebug.d("Check if bench ad interstitial ready");
                BenchAdProvider benchAdProvider = BenchAds.getInstance()
                        .getReadyAd(BenchAdType.Interstitial, benchAdShowPolicy);

                if (benchAdProvider != null) {
                    return true;
                }
            }


            gDebug.d("Interstitial not ready");

            actionWhenOnAdFailedToShow(showAdCallback);
            String reason;
            if (!Ads.getInstance().isInitialized()) {
                reason = "not_init";
            } else {
                reason = "not_ready";
            }
            Ads.getInstance().notShowAds(AdType.Interstitial, adScene, reason);
            return false;
        }
        return true;
    }

    private boolean showBenchAdsIfAvailable(@NonNull Activity activity, @NonNull String adScene,
                                            BenchAdShowPolicy benchAdShowPolicy,
                                            @Nullable ShowAdCallback showAdCallback) {
        // Fetched again with the chosen policy, so the provider shown matches the rule that picked
        // it.
        BenchAdProvider benchAdProvider = BenchAds.getInstance()
                .getReadyAd(BenchAdType.Interstitial, benchAdShowPolicy);

        if (benchAdProvider != null) {
            benchAdProvider.showAd(activity, adScene, new BenchAdShowCallback() {
                @Override
                public void onAdShown() {
                    gDebug.d("Bench ad onAdShown");
                    actionWhenOnAdShown(showAdCallback);
                    AdConfigHost.setIsLastShowedInterstitialAdFromVelvoTra(activity, false);
                    {
                        int value = AdConfigHost.getInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(activity);
                        value++;
                        AdConfigHost.setInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(activity, value);
                        gDebug.d("Interstitial ad show count of bench ads after show last ad tiny ad: "
                                + AdConfigHost.getInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(activity));
                    }
                    {
                        // Running after the bench counter has gone up, this leaves the bench
                        // counter above zero and the main counter at zero, the state the
                        // alternation rule expects after a bench show.
                        int value = AdConfigHost.getInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(activity);
                        // The check accepts any non-negative count, so the VelvoTra run is reset to
                        // 0 after every bench show.
                        if (value >= 0) {
                            value = 0;
                            AdConfigHost.setInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(activity, value);
                            gDebug.d("setInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds as 0");
                        }
                    }
                }

                @Override
                public void onAdFailedToShow() {
                    gDebug.d("Bench ad on ad failed to show");
                    actionWhenOnAdFailedToShow(showAdCallback);
                    Ads.getInstance().notShowAds(AdType.Interstitial, adScene, "failed_to_show");
                }

                @Override
                public void onAdClosed() {
                    gDebug.d("Bench ad on ad closed");
                    actionWhenOnAdClose(showAdCallback);
                }
            });
            // Written as soon as showAd is requested, before onAdShown, so the source flag reads
            // bench even if that show then fails.
            AdConfigHost.setIsLastShowedInterstitialAdFromVelvoTra(activity, false);
            return true;
        } else {
            // No provider for the policy: the failure callbacks fire, but no notShowAds reason is
            // recorded, unlike the failed-show path above.
            actionWhenOnAdFailedToShow(showAdCallback);
            return false;
        }
    }

    /**
     * Each helper ignores a null callback, which is why every show path accepts null.
     */
    private void actionWhenWillAdShow(@Nullable ShowAdCallback showAdCallback) {
        if (showAdCallback != null) {
            showAdCallback.onAdWillShow();
        }
    }

    /**
     * Order is specific failure, then shown-or-failed, then closed-or-failed, so a failed show
     * ends the flow without any onAdClosed.
     */
    private void actionWhenOnAdFailedToShow(@Nullable ShowAdCallback showAdCallback) {
        if (showAdCallback != null) {
            showAdCallback.onAdFailedToShow();
            showAdCallback.onAdShownOrFailedToShow();
            showAdCallback.onAdClosedOrFailedToShow();
        }
    }

    /**
     * A close ends the flow through closed-or-failed; shown-or-failed was already sent at show
     * time, so each outcome sends each paired event exactly once.
     */
    private void actionWhenOnAdClose(@Nullable ShowAdCallback showAdCallback) {
        if (showAdCallback != null) {
            showAdCallback.onAdClosed();
            showAdCallback.onAdClosedOrFailedToShow();
        }
    }

    /**
     * Sent on a successful show; the closing pair follows later from actionWhenOnAdClose.
     */
    private void actionWhenOnAdShown(@Nullable ShowAdCallback showAdCallback) {
        if (showAdCallback != null) {
            showAdCallback.onAdShown();
            showAdCallback.onAdShownOrFailedToShow();
        }
    }

    /**
     * The app's callers show through this entry: enter the scene, then show with the scene's
     * progress mode.
     */
    public void showInterstitial(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {
        enterSceneAndShow(activity, adScene, showAdCallback);
    }

    /**
     * Same as show with the scene's configured mode, skipping the enterScene call that
     * showInterstitial makes.
     */
    public void showAd(@NonNull FragmentActivity activity, @NonNull String adScene, @Nullable ShowAdCallback showAdCallback) {
        show(activity, adScene, showAdCallback);
    }

    /**
     * Progress mode as a number: 1 shows at once, 2 after the loading dialog, 3 after the
     * countdown dialog.
     */
    public void tryShowInterstitial(@NonNull FragmentActivity activity, @NonNull String adScene, int progressMode, @Nullable ShowAdCallback showAdCallback) {
        // progressMode minus one indexes declaration order NOT_SHOW, LOADING, COUNTDOWN, so 2
        // gives LOADING; any value outside 1 to 3 throws ArrayIndexOutOfBoundsException before any
        // callback fires.
        show(activity, adScene, ProgressMode.values()[progressMode - 1], showAdCallback);
    }

    /**
     * The app's callers name the show callbacks by the flow: progress start, showed, impression
     * (shown or failed), failed, closed, and flow finished (closed or failed).
     */
    public interface Callback extends ShowAdCallback {
        default void onProgressStart() {
        }

        default void onAdShowed() {
        }

        default void onAdImpression() {
        }

        default void onAdFailed() {
        }

        default void onFlowFinished() {
        }

        /**
         * Each ShowAdCallback event forwards to its flow-named method. Implementors should
         * override the flow names; overriding one of these methods instead cuts off its forward.
         */
        @Override
        default void onAdWillShow() {
            onProgressStart();
        }

        @Override
        default void onAdShown() {
            onAdShowed();
        }

        @Override
        default void onAdShownOrFailedToShow() {
            onAdImpression();
        }

        @Override
        default void onAdFailedToShow() {
            onAdFailed();
        }

        @Override
        default void onAdClosedOrFailedToShow() {
            onFlowFinished();
        }
    }

    /**
     * Every method defaults to a no-op. A successful show sends onAdWillShow, onAdShown and
     * onAdShownOrFailedToShow, then later onAdClosed and onAdClosedOrFailedToShow; a failure sends
     * onAdFailedToShow, onAdShownOrFailedToShow and onAdClosedOrFailedToShow.
     */
    public interface ShowAdCallback {
        default void onAdWillShow() {
        }

        default void onAdShownOrFailedToShow() {
        }

        default void onAdShown() {
        }

        default void onAdFailedToShow() {
        }

        default void onAdClosedOrFailedToShow() {
        }

        default void onAdClosed() {
        }
    }

    /**
     * The string values are matched against the remote progress mode setting, and
     * tryShowInterstitial depends on the declaration order of the constants.
     */
    public enum ProgressMode {
        NOT_SHOW("not_show"),
        LOADING("loading"),
        COUNTDOWN("countdown");

        private final String mValue;

        ProgressMode(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Exact, case-sensitive match on the stored value; null or anything unknown, such as
         * "Countdown", yields LOADING instead of failing.
         */
        public static ProgressMode fromValue(String value) {
            for (ProgressMode mode : values()) {
                if (mode.getValue().equals(value)) {
                    return mode;
                }
            }
            return LOADING;
        }
    }

    /**
     * The countdown path polls isProgressGone on the main thread and shows only once it returns
     * true, stopping early only when the activity finishes, is destroyed or another countdown
     * replaces it.
     */
    public interface ProgressShowCallback {

        void showProgress(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode);

        void dismissProgress(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode);

        boolean isProgressGone(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode);
    }

    public static class ProgressDialogShowCallback implements ProgressShowCallback {

        /**
         * Overridable factories for the two dialogs; showProgress, dismissProgress and
         * isProgressGone are final, so subclasses change only which fragment is created.
         */
        public ThinkDialogFragment createLoadingProgressDialog() {
            return DefaultAdLoadingDialogFragment.newInstance();
        }
        public ThinkDialogFragment createCountDownProgressDialog() {
            return DefaultAdAdCountDownDialogFragment.newInstance();
        }
        @Override
        public final void showProgress(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode) {
            ThinkDialogFragment fragment;
            // COUNTDOWN and LOADING each create their own dialog; NOT_SHOW logs and returns
            // without showing anything.
            if(progressMode == ProgressMode.COUNTDOWN){
                fragment = createCountDownProgressDialog();
            } else if(progressMode != ProgressMode.LOADING) {
                gDebug.d("Progress mode is none, don't show progress");
                return;
            }else{
                fragment = createLoadingProgressDialog();
            }
            // Not cancelable, so a back press does not remove the dialog; for the countdown the
            // poll waits for the dialog to leave on its own.
            fragment.setCancelable(false);
            fragment.showSafely(activity, PREPARING_ADS_DIALOG_TAG);
        }

        @Override
        public final void dismissProgress(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode) {
            // Found by tag rather than a saved reference, so this dismisses whichever dialog holds
            // the shared tag, whatever mode is passed.
            ThinkDialogFragment fragment = (ThinkDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PREPARING_ADS_DIALOG_TAG);
            // Dismissed only while attached; a fragment already removed or detached is left as it
            // is.
            if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                fragment.dismissSafely(activity);
            }
        }

        @Override
        public final boolean isProgressGone(@NonNull FragmentActivity activity, @NonNull ProgressMode progressMode) {
            // Gone means no fragment is registered under the tag, whether or not one is visible.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(PREPARING_ADS_DIALOG_TAG);
            return fragment == null;
        }
    }

    /**
     * Optional content and behavior for a countdown dialog; only onActionButtonClick and
     * shouldSkipShowingAd must be implemented, and each defaulted getter returns null.
     */
    public interface DefaultCountDownProgressCallback {

        @Nullable
        default String getActionButtonText(@NonNull FragmentActivity fragmentActivity) {
            return null;
        }
        void onActionButtonClick(@NonNull FragmentActivity activity);
        @Nullable
        default String getMessage(@NonNull FragmentActivity activity) {
            return null;
        }

        @Nullable
        default String getTitle(@NonNull FragmentActivity fragmentActivity) {
            return null;
        }

        boolean shouldSkipShowingAd(@NonNull FragmentActivity fragmentActivity);
        @ColorInt
        default Integer getButtonTextColor(){
            return null;
        }
        default Drawable getBackgroundDrawable(@NonNull FragmentActivity fragmentActivity){
            return null;
        };
    }
}
