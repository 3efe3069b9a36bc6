/*
 * Loads and shows a single cached app-open ad, held in appOpenAd and treated as ready only while
 * isWithinHours(4, lastLoadedTime) holds. loadAd resets retryPolicy and calls doLoadAd. doLoadAd
 * checks config, readiness, in-flight state, foreground and the shared loader before starting an
 * asynchronous load. The load callback either stores the ad or schedules RetryLoadCallback, which
 * calls doLoadAd again without a reset. showAd attaches AppOpenFullScreenCallback and
 * AppOpenPaidListener, and that callback clears appOpenAd and reloads once the ad fails to show or
 * is dismissed. loadStartTime is shared by these paths: 0 means no load is running, and a stamp
 * older than 60000 ms counts as abandoned.
 */
package ads;

import logging.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.director.activity.AppOpenAdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import com.velvotra.core.model.AdType;

public final class AdmobAppOpenAdProvider implements ads2.AdsManager.SplashAds {

    public static final app.logging.Logger2 LOG = new app.logging.Logger2("AdmobAppOpenAdProvider");
    public final Context context;
    public final ads2.AdsManager adConfig;
    @NonNull
    public final ads2.RetryPolicy retryPolicy;
    /**
     * Elapsed-realtime stamp of the load in flight; set just before AppOpenAd.load and cleared to
     * 0 in both load callbacks.
     */
    public long loadStartTime;
    /**
     * Elapsed-realtime of the last successful load; isAdReady measures the ad's age from it.
     */
    public long lastLoadedTime = 0L;
    /**
     * Cached ad; set by the load callback and cleared by AppOpenFullScreenCallback when it shows,
     * fails or is dismissed, so one loaded ad is shown at most once.
     */
    public AppOpenAd appOpenAd;
    /**
     * Trace for the latest load attempt, replaced on each attempt and stopped by whichever load
     * callback fires.
     */
    public Trace loadTrace;

    public AdmobAppOpenAdProvider(@NonNull Context context) {
        // Keeps the application context instead of the caller's, so passing an Activity does not
        // tie this provider to it.
        this.context = context.getApplicationContext();
        adConfig = ads2.AdsManager.getInstance();
        retryPolicy = new ads2.RetryPolicy();
    }

    @Override
    public boolean isAdReady() {
        // Both conditions must hold; an ad past the age check counts as not ready, so doLoadAd
        // will load a replacement.
        return appOpenAd != null && com.velvotra.core.AdsUtils.isWithinHours(4, lastLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable AppOpenAdActivity.ShowCallback listener) {
        LOG.debug("==> showAd, activity: " + activity + ", scene: " + scene);
        // The listener may be null, so every failure path checks it before reporting.
        if (!adcontrol.AdShowRules.shouldShowAd(adConfig.adLoader.context, AdType.AppOpen, scene)) {
            LOG.debug("Skip showAd, should not show");
            if (listener != null) {
                listener.onAdFailedToShow();
            }
            return;
        }

        if (!isAdReady()) {
            LOG.error("AppOpen Ad is not ready, fail to show", null);
            if (listener != null) {
                listener.onAdFailedToShow();
            }
            return;
        }

        // Reads the field once into a local, so the callbacks and show below all use the same
        // instance.
        AppOpenAd appOpenAd = this.appOpenAd;
        if (appOpenAd == null) {
            LOG.error("mAppOpenAd is null, should not be here", null);
            if (listener != null) {
                listener.onAdFailedToShow();
            }
            return;
        }

        // A fresh id per show, shared by the full-screen and paid callbacks so all reports from
        // this show can be matched.
        String requestId = UUID.randomUUID().toString();
        appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this, listener, scene,
                requestId, null, appOpenAd));
        appOpenAd.setOnPaidEventListener(new AppOpenPaidListener(this, appOpenAd, scene,
                requestId, null));
        appOpenAd.show(activity);
    }

    @Override
    public void pauseLoadAd() {
        LOG.debug("==> pauseLoadAd");
        // Pausing only resets retryPolicy; appOpenAd and loadStartTime are left as they are.
        retryPolicy.reset();
    }

    @Override
    public void resumeLoadAd() {
        LOG.debug("==> resumeLoadAd");
        // A load started less than a minute ago is treated as still in progress
        if (!isAdReady() && (loadStartTime <= 0L
                || SystemClock.elapsedRealtime() - loadStartTime >= 60000L)) {
            // Goes through loadAd, so retry state is reset before this load.
            loadAd();
            return;
        }

        LOG.debug("Is ready or loading, no need to load ad");
    }

    /**
     * Runs one load attempt if every guard passes; the retry path calls this directly, so
     * retryCount keeps its value, while loadAd resets it first.
     */
    public void doLoadAd() {
        LogUtils.appendAndLog(new StringBuilder("==> doLoadAd, retriedTimes: "), retryPolicy.retryCount, LOG);
        com.velvotra.core.AdsConfig config = adConfig.config;
        // Without config there is nothing to load, and no retry is scheduled.
        if (config == null) {
            return;
        }

        String appOpenAdUnitId = config.appOpenAdUnitId;
        if (TextUtils.isEmpty(appOpenAdUnitId)) {
            LOG.debug("AppOpenAdUnitId is empty, do not load");
            return;
        }

        if (isAdReady()) {
            LOG.debug("Skip loading, already loaded");
            return;
        }

        // Same 60-second window as resumeLoadAd: with loadStartTime 10000 and now 50000 the gap is
        // 40000, so it skips; at 70000 a new load starts.
        if (loadStartTime > 0L && SystemClock.elapsedRealtime() - loadStartTime < 60000L) {
            LOG.debug("Skip loading, already loading");
            return;
        }

        // Unless config allows background loading, a load starts only while the app is in the
        // foreground.
        if (!config.backgroundLoading && !com.velvotra.core.AdsAppStateController.isAppInForeground()) {
            LOG.debug("Skip loading, not foreground");
            return;
        }

        if (!adConfig.adLoader.shouldLoadAd()) {
            LOG.debug("Skip loading, should not load");
            return;
        }

        // The ad unit id is either a single id or a JSON array of ids; only the first one is loaded
        String[] adUnitIds = null;
        if (!appOpenAdUnitId.contains("[")) {
            adUnitIds = new String[]{appOpenAdUnitId};
        } else {
            try {
                JSONArray array = new JSONArray(appOpenAdUnitId);
                int length = array.length();
                adUnitIds = new String[length];
                for (int i = 0; i < length; i++) {
                    adUnitIds[i] = array.getString(i);
                }
            } catch (JSONException e) {
                // A malformed array leaves adUnitIds null, and "[]" gives an empty array; the
                // check below rejects both.
                LOG.error(null, e);
            }
        }

        if (adUnitIds == null || adUnitIds.length == 0) {
            LOG.debug("Unexpected AppOpenAdUnitId format, do not load, appOpenAdUnitId: " + appOpenAdUnitId);
            return;
        }

        // Stamped before the asynchronous load, so further calls within the next minute are
        // skipped instead of starting overlapping loads.
        loadStartTime = SystemClock.elapsedRealtime();
        AdRequest.Builder builder = new AdRequest.Builder();
        SeekCallback.configureRequest(builder);
        AdRequest request = builder.build();
        AppOpenAd.load(context, adUnitIds[0], request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                LOG.error("==> onAdLoadFailed, errCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage() + ", retried: " + (long) retryPolicy.retryCount,
                        null);
                // Clearing the stamp lets the scheduled retry pass the in-flight guard in
                // doLoadAd.
                loadStartTime = 0L;
                if (loadTrace != null) {
                    loadTrace.stop();
                }
                // retryPolicy decides when, and whether, RetryLoadCallback runs doLoadAd again.
                retryPolicy.schedule(new RetryLoadCallback(AdmobAppOpenAdProvider.this));
            }

            @Override
            public final void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                MultiCallbackAdapter.logConcat("==> onAdLoaded, adSourceName: ", SeekCallback.getAdSourceName(appOpenAd.getResponseInfo()), LOG);
                AdmobAppOpenAdProvider.this.appOpenAd = appOpenAd;
                // A success ends the retry sequence, clears the in-flight stamp and starts the
                // readiness window from now.
                retryPolicy.reset();
                loadStartTime = 0;
                lastLoadedTime = SystemClock.elapsedRealtime();

                // Each registered listener is told of the load, in list order.
                ArrayList listeners = ads2.AdsListenerRegistry.INSTANCE.listeners;
                if (!listeners.isEmpty()) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((ads2.AdsEventListener) listeners.get(i)).onAdLoaded();
                    }
                }

                if (loadTrace != null) {
                    loadTrace.stop();
                }
            }
        });

        perf.PerformanceTracer.getInstance();
        loadTrace = perf.PerformanceTracer.newTrace("AdmobAppOpenAdLoad");
        loadTrace.start();
    }

    @Override
    public void loadAd() {
        // A caller-started load begins a fresh retry sequence.
        retryPolicy.reset();
        doLoadAd();
    }

}
