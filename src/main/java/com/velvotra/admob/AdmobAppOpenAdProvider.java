/*
 * Loads, holds and shows one AdMob app-open ad through the Ads.AppOpenAdProvider contract. loadAd
 * clears the retry count and calls doLoadAd, which runs a chain of guards and then requests the
 * first unit id from the configured value. The load callback either stores the ad with its load
 * time, or clears the loading mark and passes doLoadAd to the retry helper. showAd attaches
 * full-screen and paid-event callbacks to the stored ad and shows it, and dismissal or a show
 * failure starts another doLoadAd. mLoadTime, mAppOpenAd and mAdLoadedTime are the shared state
 * that isLoadingAd and isAdReady read to keep loads from overlapping.
 */
package com.velvotra.admob;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.model.AdType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

class AdmobAppOpenAdProvider implements Ads.AppOpenAdProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdmobAppOpenAdProvider");

    private final Context mAppContext;
    private final Ads mAds;

    /**
     * Last loaded ad, kept until it is shown or fails to show; null means there is nothing to
     * show.
     */
    AppOpenAd mAppOpenAd;
    @NonNull
    final AdRetryHelper mAdRetryHelper;
    /**
     * elapsedRealtime of the last successful load; isAdReady accepts the ad only within four hours
     * of it.
     */
    long mAdLoadedTime = 0;

    // 记录广告开始加载的时间，避免重复加载（isLoadingAd会返回true）
    long mLoadTime;

    /**
     * Created after each request is issued; only onAdLoaded stops it, and the next doLoadAd
     * replaces the reference.
     */
    Trace mPerfTrace;

    public AdmobAppOpenAdProvider(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        // Only this public entry resets the count; retries call doLoadAd directly, so failures
        // accumulate within one loadAd cycle.
        mAdRetryHelper.reset();
        doLoadAd();
    }

    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());

        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null){
            return;
        }

        String appOpenAdUnitId = adsConfig.appOpenAdUnitId;
        if (TextUtils.isEmpty(appOpenAdUnitId)) {
            gDebug.d("AppOpenAdUnitId is empty, do not load");
            return;
        }

        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        // When backgroundLoading is false, loads run only while the app is in the foreground.
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        boolean shouldLoadAd = mAds.getAdsCallback().shouldLoadAdGlobally(AdType.AppOpen);
        if (!shouldLoadAd) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        // The value is either one unit id or a JSON array, and only element 0 is requested; for
        // example ["u1","u2"] loads "u1".
        String[] appOpenAdUnitIdArray = parseWaterfallUnitIds(appOpenAdUnitId);
        if (appOpenAdUnitIdArray == null || appOpenAdUnitIdArray.length == 0) {
            gDebug.d("Unexpected AppOpenAdUnitId format, do not load, appOpenAdUnitId: " + appOpenAdUnitId);
            return;
        }

        // Setting this before the request makes isLoadingAd true for 60 s, so a second call in
        // that window returns early; if no callback ever arrives, the mark lapses on its own.
        mLoadTime = SystemClock.elapsedRealtime();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdmobUtils.setContentUrl(adRequestBuilder);
        AppOpenAd.load(mAppContext, appOpenAdUnitIdArray[0],
                adRequestBuilder.build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        String adSourceName = AdmobUtils.getAdSourceName(ad.getResponseInfo());
                        gDebug.d("==> onAdLoaded, adSourceName: " + adSourceName);

                        // Storing the ad, clearing the retry count and the loading mark, and
                        // stamping the time together make isAdReady true and isLoadingAd false.
                        mAppOpenAd = ad;
                        mAdRetryHelper.reset();
                        mLoadTime = 0;
                        mAdLoadedTime = SystemClock.elapsedRealtime();

                        AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.AppOpen));

                        if (mPerfTrace != null) {
                            mPerfTrace.stop();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        gDebug.e("==> onAdLoadFailed, errCode: " + loadAdError.getCode()
                                + ", msg: " + loadAdError.getMessage()
                                + ", retried: " + mAdRetryHelper.getLoadRetryTimes());

                        // Cleared before the retry, otherwise the retried doLoadAd would see
                        // isLoadingAd true and skip the load.
                        mLoadTime = 0;

                        // doLoadAd is handed over as the retry action, so each retry repeats every
                        // guard, including the foreground and global checks.
                        mAdRetryHelper.retryAd(() -> doLoadAd());
                    }
                }
        );

        mPerfTrace = FirebasePerformance.getInstance().newTrace("AdmobAppOpenAdLoad");
        mPerfTrace.start();
    }

    /**
     * Without '[' the whole string becomes a one-element array; otherwise it is parsed as JSON,
     * and malformed JSON is logged and yields null, while "[]" yields an empty array, which
     * doLoadAd also rejects.
     */
    @Nullable
    private static String[] parseWaterfallUnitIds(@NonNull String configAdUnitId) {
        if (!configAdUnitId.contains("[")) {
            return new String[]{configAdUnitId};
        }

        try {
            JSONArray jsonArray = new JSONArray(configAdUnitId);
            String[] returnString = new String[jsonArray.length()];
            for (int i = 0; i < returnString.length; i++) {
                returnString[i] = jsonArray.getString(i);
            }
            return returnString;
        } catch (JSONException e) {
            gDebug.e(e);
            return null;
        }
    }

    @Override
    public boolean isLoadingAd() {
        // A load counts as in progress only for 60000 ms; with mLoadTime 10000 and a current time
        // of 70000, the difference 60000 is not below the limit, so this returns false.
        return mLoadTime > 0 && SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        // An ad older than four hours counts as not ready even though mAppOpenAd is still set,
        // which lets resumeLoadAd request a new one.
        return mAppOpenAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    /**
     * Each early exit calls onAdFailedToShow so the caller always gets an outcome.
     */
    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable Ads.ShowAppOpenAdCallback callback) {
        gDebug.d("==> showAd, activity: " + activity + ", scene: " + scene);

        boolean shouldShowAd = mAds.getAdsCallback().shouldShowAdGlobally(AdType.AppOpen, scene);
        if (!shouldShowAd) {
            gDebug.d("Skip showAd, should not show");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        if (!isAdReady()) {
            gDebug.e("AppOpen Ad is not ready, fail to show");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // A local copy lets the callbacks below keep using this ad after mAppOpenAd is cleared or
        // replaced.
        AppOpenAd appOpenAd = mAppOpenAd;
        if (appOpenAd == null) {
            gDebug.e("mAppOpenAd is null, should not be here");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // One id per show call, shared by the showed, clicked, closed and revenue events of this
        // impression.
        String impressionId = UUID.randomUUID().toString();

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before doLoadAd so its isAdReady guard does not skip the reload.
                mAppOpenAd = null;

                if (callback != null) {
                    callback.onAdClosed();
                }

                // Preload an Ad after a previous Ad has been dismissed.
                doLoadAd();

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(AdType.AppOpen, scene, impressionId));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                gDebug.e("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode()
                        + ", msg: " + adError.getMessage());

                mAppOpenAd = null;

                if (callback != null) {
                    callback.onAdFailedToShow();
                }

                // Preload an Ad after a previous Ad has failed to show.
                doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                String adSourceName = AdmobUtils.getAdSourceName(appOpenAd.getResponseInfo());
                gDebug.d("==> onAdShowedFullScreenContent, ad source name: " + adSourceName);

                // Cleared once the ad is on screen, so isAdReady is false while it is displayed; a
                // new load starts only on dismissal.
                mAppOpenAd = null;

                if (callback != null) {
                    callback.onAdShowed();
                }

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(AdType.AppOpen, scene, impressionId));
            }

            @Override
            public void onAdImpression() {
                gDebug.d("==> onAdImpression");
            }

            @Override
            public void onAdClicked() {
                gDebug.d("==> onAdClicked");

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.AppOpen, scene, impressionId));
            }
        });

        // Revenue is reported with the same scene and impression id as the other events of this
        // show.
        appOpenAd.setOnPaidEventListener(adValue -> AdmobAdRevenueReportHelper.reportAdRevenue(
                mAppContext,
                AdType.AppOpen,
                appOpenAd.getAdUnitId(),
                appOpenAd.getResponseInfo(),
                adValue,
                scene,
                impressionId));

        appOpenAd.show(activity);
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // Goes through loadAd, so the retry count starts over.
        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // Only the retry count is reset; a request already in flight and mLoadTime are left as
        // they are.
        mAdRetryHelper.reset();
    }
}
