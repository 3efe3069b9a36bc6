/*
 * Serves app-open ads from either an AppLovin MAX loader or a Google AdMob loader, both used
 * through the AppOpenAdLoader interface. loadAd and resumeLoadAd reach doLoadAd, which checks
 * config, readiness, loading state, foreground and the global callback, then picks one loader and
 * unit id. The load callbacks update the shared timing fields, the perf trace and the retry
 * helper. showAd uses whichever loader holds a ready ad, AdMob first, tags revenue with a fresh
 * impression id, and passes show events to the caller and to AdsListenerManager; a close or failed
 * show starts a new doLoadAd. The two abstract MaxAdListener adapters let the load and show phases
 * each override only their own events.
 */
package com.velvotra.max;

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
import com.velvotra.core.AdsContentUrlReporter;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

class MaxAppOpenAdProvider implements Ads.AppOpenAdProvider {
    static final ThLog gDebug = ThLog.createCommonLogger("MaxAppOpenAdProvider");

    private final Context mAppContext;
    private final Ads mAds;

    /**
     * Both loaders are built once in the constructor and reused; each holds at most one ad at a
     * time.
     */
    private final AdmobAppOpenAdLoader mAdmobAppOpenAdLoader;
    private final MaxAppOpenAdLoader mMaxAppOpenAdLoader;

    /**
     * Keeps the application context rather than the passed one. The AdMob loader takes the
     * application context itself, while the MAX loader stores whatever context it is given.
     */
    public MaxAppOpenAdProvider(Context context) {
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();

        mAdRetryHelper = AdRetryHelper.newInstance();

        mMaxAppOpenAdLoader = new MaxAppOpenAdLoader(context);
        mAdmobAppOpenAdLoader = new AdmobAppOpenAdLoader(context);
    }

    /**
     * Resets the retry count before loading, so an explicit request starts a new retry sequence.
     * Retries call doLoadAd directly and keep their count.
     */
    @Override
    public void loadAd() {
        mAdRetryHelper.reset();
        doLoadAd();
    }

    /**
     * Shared by loadAd, pauseLoadAd and both load callbacks; it is reset on a successful load, an
     * explicit load and a pause.
     */
    @NonNull
    final AdRetryHelper mAdRetryHelper;
    /**
     * Elapsed-realtime millis when the current request was issued, or 0 when none is in flight.
     */
    long mLoadTime;
    /**
     * Time of the last successful load through either loader; isAdReady measures its 4-hour window
     * from here.
     */
    long mAdLoadedTime;

    /**
     * Trace for the load in flight, or null when none is running.
     */
    Trace mPerfTrace;

    /**
     * Each guard returns without calling anything back, so a skipped load leaves no trace and no
     * change to mLoadTime.
     */
    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());

        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        // Checked before loading so a held ad is never replaced by a new request.
        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        AppOpenAdLoader adLoader;
        String appOpenAdUnitId;
        // MAX is used only when Ads is initialized, the MAX unit id is non-empty and the
        // always-fallback flag is off. For example, with the flag on, AdMob is used even when a
        // MAX unit id is configured.
        boolean admobAlwaysFallback = adsConfig.appOpenAdmobAlwaysFallback;
        if (mAds.isInitialized() && !TextUtils.isEmpty(adsConfig.appOpenAdUnitId)
                && !admobAlwaysFallback) {
            gDebug.d("Load with Max");
            adLoader = mMaxAppOpenAdLoader;
            appOpenAdUnitId = mAds.getAdsConfig().appOpenAdUnitId;
        } else {
            gDebug.d("Load with Admob");
            adLoader = mAdmobAppOpenAdLoader;
            appOpenAdUnitId = mAds.getAdsConfig().appOpenAdUnitId_AdmobFallback;
        }

        // An empty id for the chosen network stops here; the other network is not tried instead.
        if (TextUtils.isEmpty(appOpenAdUnitId)) {
            gDebug.d("AppOpenAdUnitId is empty, do not load");
            return;
        }

        // With backgroundLoading off, loads start only while the app is in the foreground.
        if (!adsConfig.backgroundLoading) {
            if (!AdsAppStateController.isForeground()) {
                gDebug.d("Skip loading, not foreground");
                return;
            }
        }

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(AdType.AppOpen)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        // A nonzero mLoadTime marks a load in flight for isLoadingAd. Both callbacks reset it to
        // 0, so a finished load never blocks the next one.
        // The trace is created before the load request is issued, so a callback that runs at once
        // still finds it. onAdLoaded stops it and onAdLoadFailed drops it before any retry.
        mPerfTrace = FirebasePerformance.getInstance().newTrace("MaxAppOpenAdLoad");
        mPerfTrace.start();
        mLoadTime = SystemClock.elapsedRealtime();
        adLoader.loadAd(appOpenAdUnitId, new LoadAdCallback() {
            @Override
            public void onAdLoaded() {
                gDebug.d("==> onAdLoaded");

                // Success clears the retry count, so a later failure starts its retries from zero.
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0;

                // Listeners are told about the load before the trace is stopped.
                AdsListenerManager.getInstance().trigger(listener ->
                        listener.onAdLoaded(AdType.AppOpen));
                if (mPerfTrace != null) {
                    mPerfTrace.stop();
                    mPerfTrace = null;
                }
            }

            @Override
            public void onAdLoadFailed() {
                gDebug.e("==> onAdLoadFailed, retried: " + mAdRetryHelper.getLoadRetryTimes());

                // Clearing mLoadTime first lets the retried doLoadAd pass the isLoadingAd guard.
                // The trace is dropped without stop, so failed loads are not recorded as finished
                // traces.
                mLoadTime = 0;
                mPerfTrace = null;
                // Retries go through doLoadAd rather than loadAd, so the retry count keeps
                // growing; AdRetryHelper decides whether and when the runnable runs.
                mAdRetryHelper.retryAd(() -> {
                    doLoadAd();
                });
            }
        });
    }

    /**
     * Example: mLoadTime 100000 with now at 130000 gives 30000, which is under 60000, so the ad
     * counts as loading. At 170000 it no longer does, so a callback that never arrives blocks
     * loads for only a minute.
     */
    @Override
    public boolean isLoadingAd() {
        // A load is treated as in progress for at most one minute
        return mLoadTime > 0 &&
                SystemClock.elapsedRealtime() - mLoadTime < 60000L;
    }

    /**
     * Needs both a ready loader and a provider-level load time within 4 hours. Note that AdsUtils
     * takes the hours first, unlike this class's own helper. Each loader also checks its own
     * 4-hour window.
     */
    @Override
    public boolean isAdReady() {
        AppOpenAdLoader appOpenAdLoader = getReadyLoader();
        return appOpenAdLoader != null &&
                AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    /**
     * Same order as showAd: AdMob is preferred when both loaders hold an ad.
     */
    @Nullable
    private AppOpenAdLoader getReadyLoader() {
        if (mAdmobAppOpenAdLoader.isAdReady()) {
            return mAdmobAppOpenAdLoader;
        } else if (mMaxAppOpenAdLoader.isAdReady()) {
            return mMaxAppOpenAdLoader;
        }
        return null;
    }

    /**
     * When the global gate refuses, the caller gets onAdFailedToShow and no reload is started.
     */
    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable Ads.ShowAppOpenAdCallback callback) {
        gDebug.d("==> showAd, activity: " + activity + ", scene: " + scene);
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.AppOpen, scene)) {
            gDebug.d("Skip showAd, should not show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        // One id per show call, shared by the revenue report and every listener event of this
        // impression.
        final String impressionId = UUID.randomUUID().toString();
        AppOpenAdLoader adLoader = null;
        if (mAdmobAppOpenAdLoader.isAdReady()) {
            gDebug.d("Show with Admob");
            adLoader = mAdmobAppOpenAdLoader;
            // The revenue listener is replaced on each show, so a payment is reported with this
            // call's scene and impression id.
            mAdmobAppOpenAdLoader.setRevenueListener((ad, adValue) -> MaxAdRevenueReporter.getInstance()
                    .reportAdmobAdRevenue(mAppContext, "admob", AdType.AppOpen, "app_open_unit",
                            ad.getAdUnitId(), adValue,
                            MaxAdRevenueReporter.getRevenuePrecisionName(adValue.getPrecisionType()),
                            scene, impressionId,
                            ad.getResponseInfo()));
        } else if (mMaxAppOpenAdLoader.isAdReady()) {
            gDebug.d("Show with Max");
            adLoader = mMaxAppOpenAdLoader;
            mMaxAppOpenAdLoader.setRevenueListener(ad ->
                    MaxAdRevenueReporter.getInstance().reportAdRevenue(mAppContext, AdType.AppOpen,
                            ad, scene, impressionId));
        }

        // Null only when neither loader had a ready ad at the checks above.
        if (adLoader != null) {
            adLoader.showAd(activity, scene, impressionId, new Ads.ShowAppOpenAdCallback() {
                @Override
                public void onAdFailedToShow() {
                    gDebug.e("==> onAdFailedToShow, scene: " + scene);
                    if (callback != null) {
                        callback.onAdFailedToShow();
                    }

                    // A failed show requests a new ad through doLoadAd, keeping the current retry
                    // count.
                    doLoadAd();
                }

                @Override
                public void onAdShowed() {
                    gDebug.d("==> onAdShowed, scene: " + scene);
                    if (callback != null) {
                        callback.onAdShowed();
                    }

                    AdsListenerManager.getInstance().trigger(listener ->
                            listener.onAdShowed(AdType.AppOpen, scene, impressionId));
                }

                @Override
                public void onAdClicked() {
                    gDebug.d("==> onAdClicked, scene: " + scene);
                    if (callback != null) {
                        callback.onAdClicked();
                    }

                    AdsListenerManager.getInstance().trigger(listener ->
                            listener.onAdClicked(AdType.AppOpen, scene, impressionId));
                }

                @Override
                public void onAdClosed() {
                    gDebug.d("==> onAdClosed, scene: " + scene);
                    if (callback != null) {
                        callback.onAdClosed();
                    }

                    // A reload is requested before the global listeners hear of the close.
                    doLoadAd();

                    AdsListenerManager.getInstance().trigger(listener ->
                            listener.onAdClosed(AdType.AppOpen, scene, impressionId));
                }
            });
        } else {
            // In this branch no reload is attempted.
            gDebug.e("AppOpen Ad is not ready, fail to show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
        }
    }

    /**
     * Goes through loadAd, so a resumed load starts with a reset retry count.
     */
    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");

        if (isAdReady() || isLoadingAd()) {
            gDebug.d("Is ready or loading, no need to load ad");
            return;
        }

        loadAd();
    }

    /**
     * Only the retry helper is reset; a load in flight and any held ad are left as they are.
     */
    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        mAdRetryHelper.reset();
    }

    /**
     * nHours is a long, so the product is computed in long arithmetic. Example: with nHours 4 the
     * limit is 14,400,000 ms; a timestamp of 1,000,000 with now at 10,000,000 gives 9,000,000, so
     * the result is true.
     */
    public static boolean wasTimeLessThanNHoursAgo(long timestamp, long nHours) {
        return SystemClock.elapsedRealtime() - timestamp < nHours * 3600 * 1000L;
    }

    /**
     * Holds a single MaxAppOpenAd and swaps its listener from a load-phase adapter to a show-phase
     * adapter.
     */
    public static class MaxAppOpenAdLoader implements AppOpenAdLoader {
        private static final ThLog gDebug = ThLog.createCommonLogger("MaxAppOpenAdLoader");
        private final Context mAppContext;
        /**
         * Set on each MAX load success; read only by this loader's isAdReady.
         */
        private long mAdLoadedTime = 0;

        private MaxAppOpenAd mMaxAppOpenAd;

        public MaxAppOpenAdLoader(Context context) {
            mAppContext = context;
        }

        @Override
        public void loadAd(String appOpenAdUnitId, @NonNull LoadAdCallback callback) {
            // A ready ad is reported as loaded at once, without a new request.
            if (isAdReady()) {
                gDebug.d("Skip loading, already loaded");
                callback.onAdLoaded();
                return;
            }

            // Prefers the held activity as the ad's context and falls back to the stored context
            // when there is none.
            Context context = HeldActivity.getInstance().get();
            if(context == null) {
                gDebug.d("HeldActivity is empty, use app context as context to create MaxAppOpenAd");
                context = mAppContext;
            }

            // Each load creates a new instance, replacing any earlier unused one.
            mMaxAppOpenAd = new MaxAppOpenAd(appOpenAdUnitId, context);
            mMaxAppOpenAd.setListener(new LoadMaxAppOpenCallback() {
                @Override
                public void onAdLoaded(@NonNull MaxAd maxAd) {
                    gDebug.d("==> onAdLoaded");
                    mAdLoadedTime = SystemClock.elapsedRealtime();
                    callback.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                    gDebug.e("==> onAdLoadFailed, errorCode: " + maxError.getCode() + ", message: " + maxError.getMessage());
                    callback.onAdLoadFailed();
                }
            });
            mMaxAppOpenAd.loadAd();
        }

        /**
         * Needs an instance, the SDK's ready flag and a load within 4 hours.
         */
        public boolean isAdReady() {
            return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady() &&
                    wasTimeLessThanNHoursAgo(mAdLoadedTime, 4);
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull String impressionId,
                           @NonNull Ads.ShowAppOpenAdCallback callback) {
            gDebug.d("==> showAd, activity: " + activity + ", scene: " + scene);
            if (!isAdReady()) {
                gDebug.e("AppOpen Ad is not ready, fail to show");
                callback.onAdFailedToShow();
                return;
            }

            if (mMaxAppOpenAd == null) {
                gDebug.e("mMaxAppOpenAd is null, should not be here");
                callback.onAdFailedToShow();
                return;
            }

            // Replaces the load listener on the same instance, so only display events are handled
            // from here on.
            mMaxAppOpenAd.setListener(new ShowMaxAppOpenCallback() {
                @Override
                public void onAdDisplayed(@NonNull MaxAd maxAd) {
                    gDebug.d("==> onAdDisplayed, scene: " + scene);
                    callback.onAdShowed();
                }

                @Override
                public void onAdHidden(@NonNull MaxAd maxAd) {
                    gDebug.d("==> onAdHidden, scene: " + scene);
                    // Dropping the instance makes isAdReady false, so the next load builds a new
                    // ad.
                    mMaxAppOpenAd = null;
                    callback.onAdClosed();
                }

                @Override
                public void onAdClicked(@NonNull MaxAd maxAd) {
                    gDebug.d("==> onAdClicked, scene: " + scene);
                    callback.onAdClicked();
                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                    gDebug.e("==> onAdDisplayFailed, errCode: " + maxError.getCode() + ", msg: " +
                            maxError.getMessage() + ", scene: " + scene);
                    mMaxAppOpenAd = null;
                    callback.onAdFailedToShow();
                }
            });
            // Passes the scene and impression id to the SDK as local extras on this ad.
            mMaxAppOpenAd.setLocalExtraParameter("scene", scene);
            mMaxAppOpenAd.setLocalExtraParameter("impression_id", impressionId);
            // mRevenueListener is read when the payment arrives, so the listener set by the
            // provider just before showAd is the one used.
            mMaxAppOpenAd.setRevenueListener(maxAd -> {
                if (mRevenueListener != null) {
                    mRevenueListener.onAdRevenuePaid(maxAd);
                }
            });
            mMaxAppOpenAd.showAd();
        }

        private RevenueListener mRevenueListener;

        public void setRevenueListener(RevenueListener revenueListener) {
            mRevenueListener = revenueListener;
        }

        public interface RevenueListener {
            void onAdRevenuePaid(MaxAd maxAd);
        }
    }

    /**
     * Loads through AppOpenAd.load and keeps the loaded ad until it is shown, fails to show or is
     * dismissed.
     */
    public static class AdmobAppOpenAdLoader implements AppOpenAdLoader {
        private static final ThLog gDebug = ThLog.createCommonLogger("AdmobAppOpenAdLoader");
        private final Context mAppContext;

        private AppOpenAd mAppOpenAd;
        private long mAdLoadedTime = 0;

        public AdmobAppOpenAdLoader(Context context) {
            mAppContext = context.getApplicationContext();
        }

        @Override
        public void loadAd(String appOpenAdUnitId, @NonNull LoadAdCallback callback) {
            gDebug.d("==> loadAd");

            if (isAdReady()) {
                gDebug.d("Skip loading, already loaded");
                callback.onAdLoaded();
                return;
            }

            // Yields null for a malformed JSON array and an empty array for "[]"; both end the
            // load as a failure.
            String[] appOpenAdUnitIds = parseWaterfallUnitIds(appOpenAdUnitId);
            if (appOpenAdUnitIds == null || appOpenAdUnitIds.length == 0) {
                gDebug.d("Unexpected AppOpenAdUnitId format, do not load, appOpenAdUnitId: " + appOpenAdUnitId);
                callback.onAdLoadFailed();
                return;
            }

            // One content URL is sent with setContentUrl and several are sent as neighboring
            // content URLs; with none, the request carries neither.
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            List<String> contentUrls = AdsContentUrlReporter.getInstance().getContentUrls();
            if (!contentUrls.isEmpty()) {
                if (contentUrls.size() == 1) {
                    requestBuilder.setContentUrl(contentUrls.get(0));
                    gDebug.d("Request ad and add content url: " + contentUrls.get(0));
                } else {
                    requestBuilder.setNeighboringContentUrls(contentUrls);
                    gDebug.d("Request ad and add content url: " + Arrays.toString(contentUrls.toArray(new String[0])));
                }
            }

            // Requests only the first parsed unit id.
            AppOpenAd.load(mAppContext, appOpenAdUnitIds[0], requestBuilder.build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                    gDebug.d("==> onAdLoaded");
                    // The ad and its load time are stored before the callback, so isAdReady is
                    // already true when the provider hears of the load.
                    mAppOpenAd = appOpenAd;
                    mAdLoadedTime = SystemClock.elapsedRealtime();
                    callback.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    gDebug.e("==> onAdLoadFailed, errCode: " + loadAdError.getCode() + ", msg: " +
                            loadAdError.getMessage());
                    callback.onAdLoadFailed();
                }
            });
        }

        // Accepts either a single unit id or a JSON array of unit ids
        @Nullable
        private static String[] parseWaterfallUnitIds(@NonNull String originUnitId) {
            // Example: "abc" gives ["abc"], and ["a","b"] gives two ids. Any string containing "["
            // that is not a valid JSON array logs the error and gives null.
            if (!originUnitId.contains("[")) {
                return new String[]{originUnitId};
            }

            try {
                JSONArray adUnitIdJSONArray = new JSONArray(originUnitId);
                int size = adUnitIdJSONArray.length();
                String[] parsed = new String[size];
                for (int i = 0; i < size; i++) {
                    parsed[i] = adUnitIdJSONArray.getString(i);
                }
                return parsed;
            } catch (JSONException e) {
                gDebug.e(e);
                return null;
            }
        }

        public boolean isAdReady() {
            return mAppOpenAd != null && wasTimeLessThanNHoursAgo(mAdLoadedTime, 4);
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull String impressionId,
                           @Nullable Ads.ShowAppOpenAdCallback callback) {
            gDebug.d("==> showAd, activity: " + activity + ", scene: " + scene);
            if (!isAdReady()) {
                gDebug.e("AppOpen Ad is not ready, fail to show");
                if (callback != null) {
                    callback.onAdFailedToShow();
                }
                return;
            }

            // The local copy keeps the callbacks and paid listener bound to this ad after
            // mAppOpenAd is cleared.
            final AppOpenAd appOpenAd = mAppOpenAd;
            if (appOpenAd == null) {
                gDebug.e("mAppOpenAd is null, should not be here");
                if (callback != null) {
                    callback.onAdFailedToShow();
                }
                return;
            }

            // Dismissal, show failure and a successful show each clear mAppOpenAd, so an ad can be
            // shown only once.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mAppOpenAd = null;
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    gDebug.e("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode() +
                            ", msg: " + adError.getMessage());
                    mAppOpenAd = null;
                    if (callback != null) {
                        callback.onAdFailedToShow();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    gDebug.d("==> onAdShowedFullScreenContent, adUnitId: " + appOpenAd.getAdUnitId());
                    // Cleared when the ad appears, so the ad counts as used while it is still on
                    // screen.
                    mAppOpenAd = null;
                    if (callback != null) {
                        callback.onAdShowed();
                    }
                }

                // Impressions are only logged; the caller gets no event for them.
                @Override
                public void onAdImpression() {
                    gDebug.d("==> onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    gDebug.d("==> onAdClicked");
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }
            });
            // Reads mRevenueListener at payment time and passes the shown ad along with the paid
            // value.
            appOpenAd.setOnPaidEventListener(adValue -> {
                if (mRevenueListener != null) {
                    mRevenueListener.onAdRevenuePaid(appOpenAd, adValue);
                }
            });
            appOpenAd.show(activity);
        }

        private RevenueListener mRevenueListener;

        public void setRevenueListener(RevenueListener revenueListener) {
            mRevenueListener = revenueListener;
        }

        public interface RevenueListener {
            void onAdRevenuePaid(AppOpenAd appOpenAd, AdValue adValue);
        }
    }

    /**
     * Common contract for the two loaders, which the provider picks between for loads and shows.
     */
    public interface AppOpenAdLoader {
        void loadAd(String appOpenAdUnitId, @NonNull LoadAdCallback callback);

        void showAd(@NonNull Activity activity, @NonNull String scene,
                    @NonNull String impressionId, Ads.ShowAppOpenAdCallback callback);
    }

    /**
     * Receives the outcome of a loader's request; the provider uses it to update timing, the trace
     * and retries.
     */
    public interface LoadAdCallback {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    /**
     * The private constructor allows subclasses only inside this provider. onAdLoaded and
     * onAdLoadFailed stay abstract, while the display events do nothing.
     */
    public static abstract class LoadMaxAppOpenCallback implements MaxAdListener {

        private LoadMaxAppOpenCallback() {
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {

        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {

        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {

        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {

        }
    }

    /**
     * Leaves the four display events abstract for the show phase, and ignores the load events that
     * arrive after the listener swap.
     */
    public static abstract class ShowMaxAppOpenCallback implements MaxAdListener {

        private ShowMaxAppOpenCallback() {
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {

        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {

        }
    }
}
