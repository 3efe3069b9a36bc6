/*
 * Supplies app-open ads through two loaders, one on the AppLovin MAX SDK and one on Google Mobile
 * Ads, behind the AdsManager splash-ad interface. Loading picks one network from the config: MAX
 * when the manager is initialized, a MAX unit id is set and Admob fallback is not forced,
 * otherwise Admob with its fallback unit id. Showing uses whichever loaded ad is available,
 * checking Admob first. Each show gets a fresh impression id, stored on that loader so its revenue
 * listeners can report it. loadStartTime and lastShownTime persist across calls to suppress
 * duplicate loads and to gate readiness.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.DownloadListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsContentUrlReporter;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import com.velvotra.core.model.AdType;
import app.ads2.AdDirector;
import com.google.firebase.perf.FirebasePerformance;
import app.logging.Logger2;

public final class AppOpenAdProvider implements AdsManager.SplashAds {

    public static final Logger2 LOG = new Logger2("MaxAppOpenAdProvider");
    public final Context appContext;
    public final AdsManager adManager;
    @NonNull
    public final RetryPolicy retryHelper;
    public final MaxAppOpenAdLoader maxLoader;
    public final AdmobAppOpenAdLoader admobLoader;
    /**
     * Passed to AdsUtils.isWithinHours with a window of 4 in isReady, so readiness depends on it
     * as well as on a loaded ad.
     */
    public long lastShownTime;
    /**
     * elapsedRealtime in milliseconds of the last load request; 0 means none yet. resumeLoadAd and
     * doLoadAd treat a request less than 60000 ms (60 s) old as a load still in progress.
     */
    public long loadStartTime;
    /**
     * Replaced by a new Firebase Performance trace on every load request that passes all checks.
     */
    public Trace loadTrace;

    public AppOpenAdProvider(Context context) {
        appContext = context.getApplicationContext();
        adManager = AdsManager.getInstance();
        retryHelper = new RetryPolicy();
        // The MAX loader keeps the context as passed, while the Admob loader converts it to the
        // application context itself.
        maxLoader = new MaxAppOpenAdLoader(context);
        admobLoader = new AdmobAppOpenAdLoader(context);
    }

    /**
     * Admob is checked first, then MAX. With neither available the result is false and
     * lastShownTime is not consulted; with at least one, the answer comes from
     * AdsUtils.isWithinHours(4, lastShownTime).
     */
    @Override
    public boolean isReady() {
        // 优先判断 Admob
        AppOpenAdLoader adLoader = admobLoader;
        if (!admobLoader.isAdAvailable()) {
            // Admob 不可用，判断 Max
            adLoader = maxLoader;
            if (!maxLoader.isAdAvailable()) {
                adLoader = null;
            }
        }
        if (adLoader != null) {
            return AdsUtils.isWithinHours(4, lastShownTime);
        }
        return false;
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable DownloadListener.ShowListener callback) {
        LOG.info("==> showAd, activity: " + activity + ", scene: " + scene);

        // When the policy rejects this scene, the caller still gets onFinished so its flow is not
        // left waiting for a show.
        if (!AdDirector.shouldShowAd(adManager.adLoader.policy, AdType.AppOpen, scene)) {
            LOG.info("Skip showAd, should not show");
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        // One id per show call; it goes both into the PendingRevenue stored on the loader, which
        // revenue listeners read later, and into the show listener.
        String impressionId = UUID.randomUUID().toString();
        AppOpenAdLoader adLoader = admobLoader;
        // Same Admob-first order as isReady, so a show prefers the network that isReady checks
        // first.
        if (admobLoader.isAdAvailable()) {
            LOG.info("Show with Admob");
            admobLoader.showCallback = new PendingRevenue(this, scene, impressionId, null);
        } else {
            adLoader = maxLoader;
            if (maxLoader.isAdAvailable()) {
                LOG.info("Show with Max");
                maxLoader.showCallback = new PendingRevenue(this, scene, impressionId, null);
            } else {
                adLoader = null;
            }
        }
        // Neither loader holds a usable ad: nothing is shown and the caller is finished
        // immediately.
        if (adLoader == null) {
            LOG.error("AppOpen Ad is not ready, fail to show", null);
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        adLoader.show(activity, scene, impressionId, new AppOpenShowListener(this, scene, callback, impressionId, null));
    }

    @Override
    public void pauseLoadAd() {
        LOG.info("==> pauseLoadAd");
        // Only resets the retry state; a load request already sent continues.
        retryHelper.reset();
    }

    @Override
    public void resumeLoadAd() {
        LOG.info("==> resumeLoadAd");

        // Check if ad is loaded
        if (isReady()) {
            LOG.info("Is ready or loading, no need to load ad");
            return;
        }

        // Check if ad is loading
        if (loadStartTime > 0 && SystemClock.elapsedRealtime() - loadStartTime < 60000) {
            LOG.info("Is ready or loading, no need to load ad");
            return;
        }

        // Start to load
        loadAd();
    }

    /**
     * Runs its checks in order and returns silently at the first failure: config present, not
     * already ready, no load started within 60 s, a non-empty unit id for the chosen network, app
     * in foreground unless backgroundLoading, and adLoader.shouldLoad(). Example: a load started
     * at elapsedRealtime 100000 blocks calls until 160000; a call at 170000 (70000 ms later) loads
     * again. Unlike loadAd it leaves the retry state alone, so AppOpenRetryCallback can call it on
     * each retry.
     */
    public void doLoadAd() {
        LOG.info("==> doLoadAd, retriedTimes: " + retryHelper.retryCount);

        // 1. 配置是否获取到
        AdsConfig config = adManager.config;
        if (config == null) {
            return;
        }

        // 2. 检查是否都已准备好
        if (isReady()) {
            LOG.info("Skip loading, already loaded");
            return;
        }

        // 3. 检查是否正在加载
        if (loadStartTime > 0 && SystemClock.elapsedRealtime() - loadStartTime < 60000) {
            LOG.info("Skip loading, already loading");
            return;
        }

        // 4. 检查用哪个加载
        AppOpenAdLoader adLoader;
        // MAX is chosen only when the manager is initialized, a MAX unit id is set and
        // appOpenAdmobAlwaysFallback is false. Any other combination goes to Admob with
        // appOpenAdUnitIdAdmobFallback, which may itself be empty and stop the load below.
        String appOpenAdUnitId;

        // Check Max is ready
        if (adManager.initialized && !TextUtils.isEmpty(config.appOpenAdUnitId) && !config.appOpenAdmobAlwaysFallback) {
            LOG.info("Load with Max");
            adLoader = maxLoader;
            // Max ad unit id precedence is higher than Admob
            appOpenAdUnitId = adManager.config.appOpenAdUnitId;
        } else {
            LOG.info("Load with Admob");
            adLoader = admobLoader;
            appOpenAdUnitId = adManager.config.appOpenAdUnitIdAdmobFallback;
        }

        // 5. 判断条件
        // Check AdUnit
        if (TextUtils.isEmpty(appOpenAdUnitId)) {
            LOG.info("AppOpenAdUnitId is empty, do not load");
            return;
        }

        // Check foreground
        if (!config.backgroundLoading && !AdsAppStateController.isAppInForeground()) {
            LOG.info("Skip loading, not foreground");
            return;
        }

        // Check Should Load
        if (!adManager.adLoader.shouldLoad()) {
            LOG.info("Skip loading, should not load");
            return;
        }

        // =========================== 开始加载 =========================
        loadStartTime = SystemClock.elapsedRealtime();
        // loadStartTime has just been stamped, so while this request runs, the 60 s guard blocks
        // further loads from resume or retry.
        adLoader.load(appOpenAdUnitId, new AppOpenLoadListener(this));
        // ==================== Evaluation Data ====================
        FirebasePerformance.getInstance();
        // The trace is started only after load() has been called.
        loadTrace = FirebasePerformance.getInstance().newTrace("MaxAppOpenAdLoad");
        loadTrace.start();
    }

    /**
     * Public entry point: resets retry state first so a fresh load starts its retries anew, then
     * applies the same checks as doLoadAd.
     */
    @Override
    public void loadAd() {
        retryHelper.reset();
        doLoadAd();
    }

    /**
     * Common contract for both networks: load reports through AppOpenLoadListener (onAdLoaded2 or
     * onAdLoadFailed here), show reports through AppOpenShowListener.
     */
    public interface AppOpenAdLoader {
        void load(String appOpenAdUnitId, @NonNull AppOpenLoadListener callback);

        void show(@NonNull Activity activity, @NonNull String scene, @NonNull String impressionId, AppOpenShowListener callback);
    }

    /**
     * Makes the display-time MAX callbacks final no-ops, so a load listener implements only
     * onAdLoaded and onAdLoadFailed.
     */
    public static abstract class MaxAppOpenAdLoadAdapter implements MaxAdListener {
        @Override
        public final void onAdClicked(@NonNull MaxAd ad) {
        }

        @Override
        public final void onAdHidden(@NonNull MaxAd ad) {
        }

        @Override
        public final void onAdDisplayed(@NonNull MaxAd ad) {
        }

        @Override
        public final void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        }
    }
    /**
     * Mirror of the load adapter: load callbacks are final no-ops, leaving subclasses to handle
     * click, display, display failure and hide.
     */
    public static abstract class MaxAppOpenAdShowAdapter implements MaxAdListener {
        @Override
        public final void onAdLoaded(@NonNull MaxAd ad) {
        }

        @Override
        public final void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        }
    }

    /**
     * Holds at most one MaxAppOpenAd; each load that is not short-circuited replaces it with a new
     * instance.
     */
    public static final class MaxAppOpenAdLoader implements AppOpenAdLoader {
        public static final Logger2 LOG = new Logger2("MaxAppOpenAdLoader");
        public final Context context;
        public MaxAppOpenAd maxAd;
        /**
         * Set by AppOpenLoadListener2 when MAX reports a load; the 4-hour window in isAdAvailable
         * counts from it.
         */
        public long loadedTime = 0;
        /**
         * Assigned by the provider's showAd just before show; AppOpenRevenueListener reads it when
         * revenue arrives.
         */
        public PendingRevenue showCallback;

        public MaxAppOpenAdLoader(Context context) {
            this.context = context;
        }

        @Override
        public void load(String appOpenAdUnitId, @NonNull AppOpenLoadListener callback) {
            // An ad still within its window is reported as loaded again instead of requesting
            // another.
            if (isAdAvailable()) {
                LOG.info("Skip loading, already loaded");
                callback.onAdLoaded2();
                return;
            }

            // Prefers the currently held activity as the SDK context and uses the stored context
            // when none is held.
            Context context = ActivityHolder.getInstance().heldActivity;
            if (context == null) {
                LOG.info("HeldActivity is empty, use app context as context to create MaxAppOpenAd");
                context = this.context;
            }

            maxAd = new MaxAppOpenAd(appOpenAdUnitId, context);
            maxAd.setListener(new AppOpenLoadListener2(this, callback));
            maxAd.loadAd();
        }

        @Override
        public void show(@NonNull Activity activity, @NonNull String scene, @NonNull String impressionId, @NonNull AppOpenShowListener callback) {
            LOG.info("==> showAd, activity: " + activity + ", scene: " + scene);

            if (!isAdAvailable()) {
                LOG.error("AppOpen Ad is not ready, fail to show", null);
                callback.onAdFailedToShow();
                return;
            }

            MaxAppOpenAd maxAd = this.maxAd;
            if (maxAd == null) {
                LOG.error("mMaxAppOpenAd is null, should not be here", null);
                callback.onAdFailedToShow();
                return;
            }

            // Replacing the load listener with the show listener means later events from this ad
            // go only to the show callbacks.
            maxAd.setListener(new AppOpenShowListener2(this, scene, callback));
            maxAd.setLocalExtraParameter("scene", scene);
            maxAd.setLocalExtraParameter("impression_id", impressionId);
            // Revenue extras are attached only when the show listener carries a non-empty bundle.
            BaseBundle extras = callback.extras;
            if (extras != null && !extras.isEmpty()) {
                maxAd.setLocalExtraParameter("ad_revenue_extra", extras);
            }
            maxAd.setRevenueListener(new AppOpenRevenueListener(this));
            maxAd.showAd();
        }

        /**
         * Available means non-null, ready per the SDK, and loaded less than 14400000 ms (4 h) ago.
         * Example: loaded at 1000000, still available at 15000000 (14000000 ms later), expired at
         * 15500000.
         */
        public boolean isAdAvailable() {
            return maxAd != null && maxAd.isReady() && SystemClock.elapsedRealtime() - loadedTime < 4 * 60 * 60 * 1000;
        }
    }

    /**
     * Google Mobile Ads counterpart: always requests with the application context and shows
     * whatever AppOpenAd is held in admobAd.
     */
    public static final class AdmobAppOpenAdLoader implements AppOpenAdLoader {
        public static final Logger2 LOG = new Logger2("AdmobAppOpenAdLoader");
        public final Context context;
        public AppOpenAd admobAd;
        public long loadedTime = 0;
        public PendingRevenue showCallback;

        public AdmobAppOpenAdLoader(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void load(String appOpenAdUnitId, @NonNull AppOpenLoadListener callback) {
            LOG.info("==> loadAd");

            if (isAdAvailable()) {
                LOG.info("Skip loading, already loaded");
                callback.onAdLoaded2();
                return;
            }

            // The unit id is either a plain id or, when it contains '[', a JSON array of ids. A
            // parse error or an empty array ends in onAdLoadFailed. Only the first entry is
            // requested, e.g. ["u1","u2"] loads u1.
            String[] appOpenAdUnitIdList = null;
            if (appOpenAdUnitId.contains("[")) {
                try {
                    JSONArray array = new JSONArray(appOpenAdUnitId);
                    int length = array.length();
                    appOpenAdUnitIdList = new String[length];
                    for (int i = 0; i < length; i++) {
                        appOpenAdUnitIdList[i] = array.getString(i);
                    }
                } catch (JSONException e) {
                    LOG.error(null, e);
                    appOpenAdUnitIdList = null;
                }
            } else {
                appOpenAdUnitIdList = new String[]{appOpenAdUnitId};
            }

            if (appOpenAdUnitIdList == null || appOpenAdUnitIdList.length == 0) {
                LOG.info("Unexpected AppOpenAdUnitId format, do not load" + ", appOpenAdUnitId: " + appOpenAdUnitId);
                callback.onAdLoadFailed();
                return;
            }

            AdRequest.Builder builder = new AdRequest.Builder();

            // Reported content URLs are attached to the request: exactly one becomes the content
            // URL, two or more become neighboring content URLs, none leaves the request unchanged.
            ArrayList<String> reportedUrls = AdsContentUrlReporter.getInstance().copyReportedUrls();
            if (!reportedUrls.isEmpty()) {
                if (reportedUrls.size() == 1) {
                    //noinspection DataFlowIssue
                    builder.setContentUrl(reportedUrls.get(0));
                    LOG.info("Request ad and add content url: " + reportedUrls.get(0));
                } else {
                    builder.setNeighboringContentUrls(reportedUrls);
                    LOG.info("Request ad and add content url: " + Arrays.toString(reportedUrls.toArray(new String[0])));
                }
            }

            appOpenAdUnitId = appOpenAdUnitIdList[0];
            AdRequest adRequest = builder.build();
            AppOpenLoadCallback callback2 = new AppOpenLoadCallback(this, callback);
            AppOpenAd.load(context, appOpenAdUnitId, adRequest, callback2);
        }

        @Override
        public void show(@NonNull Activity activity, @NonNull String scene, @NonNull String impressionId, @Nullable AppOpenShowListener callback) {
            LOG.info("==> showAd, activity: " + activity + ", scene: " + scene);

            if (!isAdAvailable()) {
                LOG.error("AppOpen Ad is not ready, fail to show", null);
                callback.onAdFailedToShow();
                return;
            }

            AppOpenAd admobAd = this.admobAd;
            if (admobAd == null) {
                LOG.error("mAppOpenAd is null, should not be here", null);
                callback.onAdFailedToShow();
                return;
            }

            // Both callbacks are installed before show() so the full-screen and paid events of
            // this impression reach them.
            admobAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this, callback, admobAd));
            admobAd.setOnPaidEventListener(new AppOpenPaidEventListener(this, admobAd));
            admobAd.show(activity);
        }

        /**
         * No SDK readiness check here, unlike MAX: any non-null ad loaded less than 4 hours
         * (14400000 ms) ago counts as available.
         */
        public boolean isAdAvailable() {
            return admobAd != null && SystemClock.elapsedRealtime() - loadedTime < 4 * 60 * 60 * 1000;
        }
    }
}
