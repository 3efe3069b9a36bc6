/*
 * Loads, caches and shows one AdMob interstitial ad at a time. doLoadAd requests an ad through the
 * held Activity when config, unit id, foreground state (unless backgroundLoading), network and a
 * 60-second in-flight window allow it. InterstitialLoadCallback then stores the result in ad, or
 * clears state and schedules a retry through retryHelper. If the show gate and isReady pass,
 * showAd attaches callbacks tagged with a fresh request id and shows the ad; closing or failing to
 * show drops the ad and starts the next load. loadAd and pauseLoadAd reset the retry count, while
 * retries call doLoadAd directly, so the count carries over.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;
import java.util.UUID;

import app.ads2.AdDirector;
import app.ads2.AdsNetworkMonitor;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import perf.PerfMonitor;
import app.logging.Logger2;

public final class AdmobInterstitialAdProvider implements AdsManager.InterstitialAds {
    public static final Logger2 LOG = new Logger2("AdmobInterstitialAdProvider");

    /**
     * The loaded ad, or null before the first load, after a failed load, and once a shown ad is
     * dismissed or fails to show.
     */
    public InterstitialAd ad;
    public final AdsManager adManager;
    // app context
    public final Context appContext;
    @NonNull
    public final RetryPolicy retryHelper;
    /**
     * elapsedRealtime at which the current ad loaded; isReady uses it to judge the ad's age.
     */
    public long loadedTime;
    /**
     * elapsedRealtime at which a load was requested, or 0 when none is in flight; both load
     * callbacks set it back to 0.
     */
    public long loadStartTime;
    /**
     * Performance trace started for each load request and stopped by InterstitialLoadCallback on
     * either outcome.
     */
    public Trace loadTrace;

    public AdmobInterstitialAdProvider(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        this.adManager = AdsManager.getInstance();
        this.retryHelper = new RetryPolicy();
    }

    @Override
    public boolean isReady() {
        // Ready only with a cached ad whose load time still passes AdsUtils.isWithinHours(4,
        // loadedTime); an older ad counts as not ready, so doLoadAd will load a replacement.
        return ad != null && AdsUtils.isWithinHours(4, loadedTime);
    }


    /** 暂停加载 admob Ad 实例
     */
    @Override
    public void pauseLoadAd() {
        LOG.debug("==> pauseLoadAd");
        // Only the retry state is reset; a load already requested is not cancelled, and its
        // callback still stores the ad.
        this.retryHelper.reset();
    }


    /** 展示加载好的广告
     * @param activity 用于展示广告的 Activity
     * @param scene 广告场景
     * @param listener 展示回调
     */
    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene,
                       @Nullable final AdsManager.FullScreenAdListener listener) {
        AdsNetworkMonitor adsNetworkMonitor = this.adManager.adLoader;
        AdType adType = AdType.Interstitial;
        // The show gate is checked before readiness, so a blocked scene fails even when an ad is
        // cached.
        boolean shouldShowAd = AdDirector.shouldShowAd(adsNetworkMonitor.context, adType, scene);
        if (!shouldShowAd) {
            LOG.debug("Skip showAd, should not show");
            // The listener is nullable, so it is checked before each use.
            if (listener != null) listener.onShowFailed();
            return;
        } else if (!this.isReady()) {
            LOG.error("Interstitial Ad is not ready, fail to to show", null);
            if (listener != null) listener.onShowFailed();
            return;
        }
        // Captured so the callbacks and the paid listener keep the shown ad after this.ad is set
        // to null.
        final InterstitialAd loadedAd = this.ad;


        // One id per show; every callback and the paid listener report it, tying the show, click,
        // close and revenue events together.
        String requestId = UUID.randomUUID().toString();
        // onShowStart fires before the callbacks are attached and before show is called.
        if (listener != null) listener.onShowStart();


        loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            /** 广告页面被关闭
             */
            @Override
            public void onAdDismissedFullScreenContent() {
                AdmobInterstitialAdProvider.LOG.debug("==> onAdDismissedFullScreenContent");
                if (listener != null) listener.onAdClosed();
                // Cleared before doLoadAd, which would otherwise see isReady as true and skip the
                // reload.
                AdmobInterstitialAdProvider.this.ad = null;
                ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
                if (!listeners.isEmpty()) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        AdsEventListener next = (AdsEventListener) listeners.get(i);
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        next.onAdClosed(adType, adInfo);
                    }
                }
                // reload ad
                AdmobInterstitialAdProvider.this.doLoadAd();
            }

            @Override
            public void onAdClicked() {
                LOG.debug("==> onAdClicked");
                ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
                if (!listeners.isEmpty()) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        AdsEventListener next = (AdsEventListener) listeners.get(i);
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        next.onAdClicked(adType, adInfo);
                    }
                }
            }

            /** 广告展示失败
             * @param adError 错误对象
             */
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                AdmobInterstitialAdProvider.LOG.debug("==> onAdFailedToShowFullScreenContent, errorCode: "
                        + adError.getCode() + ", msg: " + adError.getMessage());
                // The response info is logged to record which source failed.
                CastPlayer.logResponseInfo(loadedAd.getResponseInfo());
                if (listener != null) listener.onShowFailed();
                // Dropped so the failed ad is not offered again and the reload below is not
                // skipped as already loaded.
                AdmobInterstitialAdProvider.this.ad = null;
                // reload ad
                AdmobInterstitialAdProvider.this.doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                MultiCallbackAdapter.concatAndLog("==> onAdShowedFullScreenContent, ad source name: ",
                        SeekCallback.getAdSourceName(loadedAd.getResponseInfo()), AdmobInterstitialAdProvider.LOG);
                if (listener != null) listener.onAdShowed();
                ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
                if (!listeners.isEmpty()) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        AdsEventListener next = (AdsEventListener) listeners.get(i);
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        next.onAdShowed(adType, adInfo);
                    }
                }
            }
        });


        // Paid events carry the same scene and requestId as the other callbacks; extras are null
        // for interstitials.
        loadedAd.setOnPaidEventListener(new InterstitialPaidEventListener(this, loadedAd, scene, requestId, null));

        loadedAd.show(activity);
    }

    @Override
    public void resumeLoadAd() {
        LOG.debug("==> resumeLoadAd");
        // Example: a load started at elapsedRealtime 100000 blocks this until 160000. At 130000
        // the gap is 30000, below 60000, so it returns; at 170000 the gap is 70000, and a new load
        // starts even if the first never answered.
        if (this.isReady() || ((this.loadStartTime > 0) && (SystemClock.elapsedRealtime()
                - loadStartTime) < 60000)) {
            LOG.debug("Is ready or loading, no need to load ad");
            return;
        }
        // loadAd rather than doLoadAd, so the retry count starts over.
        this.loadAd();
    }


    /** 内部负责广告load相关逻辑
     */
    public void doLoadAd() {
        StringBuilder logBuilder = new StringBuilder("==> doLoadAd, retriedTimes: ");
        // The retry count is logged before any check, so skipped attempts also appear in the log.
        LongLogHelper.appendAndLog(logBuilder, this.retryHelper.retryCount, LOG);
        final AdsConfig config = this.adManager.config;
        // Without config, the method returns silently and schedules no retry.
        if (config == null) {
            return;
        }
        String adUnitId = config.interstitialAdUnitId;

        if (TextUtils.isEmpty(adUnitId)) {
            LOG.debug("InterstitialAdUnitId is empty, do not load");
            return;
        } else if (this.isReady()) {
            LOG.debug("Skip loading, already loaded");
            return;
        } else if (this.loadStartTime > 0 && SystemClock.elapsedRealtime()
                    - loadStartTime < 60000) {
            LOG.debug("Skip loading, already loading");
            return;
        } else if (!config.backgroundLoading && !AdsAppStateController.isAppInForeground()) {
            // 请求加载插页广告时，发现程序在后台，无法加载
            LOG.debug("Skip loading, not foreground");
            return;
        } else if ( !this.adManager.adLoader.isNetworkAvailable()) {
            LOG.debug("Skip loading, should not load");
            return;
        } else {
            // UI 层的 Activity，非应用的 Context
            ThemedBaseActivity themedBaseActivity = ActivityHolder.getInstance().activity;
            // The load needs an Activity rather than the app context; with none held, nothing is
            // loaded and no retry is scheduled.
            if (themedBaseActivity == null) {
                LOG.debug("HeldActivity is empty, do not load");
                return;
            }
            // Set before the request, so a second call within 60 seconds is skipped even if the
            // callback has not arrived yet.
            this.loadStartTime = SystemClock.elapsedRealtime();
            AdRequest.Builder builder = new AdRequest.Builder();
            // Shared request extras are applied to the builder before the request is built.
            SeekCallback.applyRequestExtras(builder);

            // 加载广告
            InterstitialAd.load(themedBaseActivity, adUnitId, builder.build(), new InterstitialLoadCallback(this));
            // The trace starts after load is requested and stops in onAdLoaded or onAdFailedToLoad.
            PerfMonitor.getInstance().getClass();
            (this.loadTrace = PerfMonitor.createTrace("AdmobInterstitialAdLoad")).start();
        }
    }

    /**
     * Public entry point: it resets the retry count, then runs the same checks as a retry in
     * doLoadAd.
     */
    @Override
    public void loadAd() {
        this.retryHelper.reset();
        this.doLoadAd();
    }
}
