/*
 * Loads an AdMob rewarded interstitial ad for AdsManager. Every load is gated in order on config,
 * a non-empty unit ID, readiness, a 60-second in-flight window, foreground state, the load policy
 * and a held activity. loadAd resets the retry policy before doLoadAd. resumeLoadAd loads only
 * when no ready ad or recent load exists. pauseLoadAd only resets the retry policy. Each request
 * carries content URLs copied from AdsContentUrlReporter, and the result goes to a
 * RewardedInterstitialLoadCallback built with this provider.
 */
package app.ads3;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsContentUrlReporter;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Admob 激励插屏广告加载器。
 */
public final class RewardedInterstitialProvider implements AdsManager.RewardedAds {

    public static final Logger2 log = new Logger2("MaxRewardedInterstitialAdProvider");

    public final Context context;
    public final AdsManager adsManager;

    @NonNull
    public final RetryPolicy retryPolicy;
    public long loadingStartTimeMillis;
    public long loadedTimeMillis;
    public RewardedInterstitialAd rewardedInterstitialAd;

    public RewardedInterstitialProvider(Context context) {
        // Keeps the application context, so the provider does not hold on to an activity.
        this.context = context.getApplicationContext();
        adsManager = AdsManager.getInstance();
        retryPolicy = new RetryPolicy();
    }

    @Override
    public boolean isReady() {
        // Ready means an ad is present and AdsUtils.isWithinHours(4, loadedTimeMillis) holds. A
        // present ad failing that test is treated as not ready and may be reloaded.
        return rewardedInterstitialAd != null && AdsUtils.isWithinHours(4, loadedTimeMillis);
    }

    @Override
    public void pauseLoadAd() {
        log.debug("==> pauseLoadAd");
        // Pausing only resets the retry policy. A load already in flight is not cancelled here.
        retryPolicy.reset();
    }

    @Override
    public void resumeLoadAd() {
        log.debug("==> resumeLoadAd");

        if (isReady()) {
            log.debug("Is ready or loading, no need to load ad");
            return;
        }

        // A load started under 60 seconds ago counts as in flight. For example, a start at 100000
        // ms checked at 130000 ms gives 30000, which is below 60000, so the call returns.
        if (loadingStartTimeMillis > 0
                && SystemClock.elapsedRealtime() - loadingStartTimeMillis < 60 * 1000L) {
            log.debug("Is ready or loading, no need to load ad");
            return;
        }

        loadAd();
    }

    @Override
    public void loadAd() {
        // Resetting first makes an explicit load start its retry count from zero, while doLoadAd
        // alone keeps the current count.
        retryPolicy.reset();
        doLoadAd();
    }

    public final void doLoadAd() {
        log.debug("==> doLoadAd, retriedTimes: " + retryPolicy.retryCount);

        AdsConfig config = adsManager.config;
        // With no config yet, the call returns without logging.
        if (config == null) {
            return;
        }

        String rewardedInterstitialAdUnitId = config.rewardedInterstitialAdUnitId;
        if (TextUtils.isEmpty(rewardedInterstitialAdUnitId)) {
            log.debug("RewardedInterstitialAdUnitId is empty, do not load");
            return;
        }

        if (isReady()) {
            log.debug("Skip loading, already loaded");
            return;
        }

        if (loadingStartTimeMillis > 0
                && SystemClock.elapsedRealtime() - loadingStartTimeMillis < 60 * 1000L) {
            log.debug("Skip loading, already loading");
            return;
        }

        // 判断应用的前后台状态
        if (!config.backgroundLoading && !AdsAppStateController.isAppInForeground()) {
            log.debug("Skip loading, not foreground");
            return;
        }

        // 预先判断是否能加载广告
        if (!adsManager.loadPolicy.shouldLoadAd()) {
            log.debug("Skip loading, should not load");
            return;
        }

        // The held activity is passed to RewardedInterstitialAd.load, so a load is skipped while
        // no activity is held.
        ThemedBaseActivity activity = ActivityHolder.getInstance().heldActivity;
        if (activity == null) {
            log.debug("HeldActivity is empty, do not load");
            return;
        }

        // The start time is stamped only after every check passes, so skipped attempts never open
        // the 60-second window.
        this.loadingStartTimeMillis = SystemClock.elapsedRealtime();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // One URL is sent as the content URL, and two or more as neighboring content URLs. An
        // empty list adds no content hint.
        ArrayList<String> reported = AdsContentUrlReporter.getInstance().copyReportedUrls();
        if (!reported.isEmpty()) {
            if (reported.size() == 1) {
                requestBuilder.setContentUrl(reported.get(0));
                log.debug("Request ad and add content url: " + reported.get(0));
            } else {
                requestBuilder.setNeighboringContentUrls(reported);
                log.debug("Request ad and add content url: " + Arrays.toString(reported.toArray(new String[0])));
            }
        }

        RewardedInterstitialAd.load(activity, rewardedInterstitialAdUnitId,
                requestBuilder.build(), new RewardedInterstitialLoadCallback(this));
    }

}
