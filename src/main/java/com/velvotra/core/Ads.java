package com.velvotra.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;

import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the ads library: holds the config, the host callback and the mediation chosen by
 * the factory, and routes every load and show request to the mediation's provider for that ad
 * type. Requests for native and banner ads made before the mediation is initialized are queued in
 * PendingAds and replayed once it is.
 */
public final class Ads {

    private static final ThLog gDebug = ThLog.fromClass(Ads.class);

    private static volatile Ads gInstance;

    private Application mApplication;
    private AdsConfig mAdsConfig;
    private AdsCallback mAdsCallback;
    private AdMediation mAdMediation;
    private volatile boolean mIsInitialized = false;
    private boolean mIsSetup = false;
    private boolean mIsLoadingStarted = false;
    private boolean mTestAdsEnabled = false;
    private boolean mLogEnabled = false;
    private final PendingAds mPendingAds = new PendingAds();

    private AppOpenAdProvider mAppOpenAdProvider;
    private InterstitialAdProvider mInterstitialAdProvider;
    private RewardedAdProvider mRewardedAdProvider;
    private RewardedInterstitialAdProvider mRewardedInterstitialAdProvider;
    private NativeAdProvider mNativeAdProvider;
    private NativeAdProvider mFullScreenNativeAdProvider;
    private BannerAdProvider mBannerAdProvider;

    private Ads() {
    }

    public static Ads getInstance() {
        if (gInstance == null) {
            synchronized (Ads.class) {
                if (gInstance == null) {
                    gInstance = new Ads();
                }
            }
        }
        return gInstance;
    }

    /**
     * Creates the mediation and its providers and starts initializing it. Only the first call
     * takes effect; later config changes go through refreshAdsConfig.
     */
    public void setup(@NonNull Application application, @NonNull AdsConfig adsConfig,
                      @NonNull AdMediationFactory adMediationFactory, @NonNull AdsCallback adsCallback) {
        if (mIsSetup) {
            gDebug.w("Already setup, skip");
            return;
        }
        gDebug.d("==> setup, " + adsConfig);
        mIsSetup = true;
        mApplication = application;
        mAdsConfig = adsConfig;
        mAdsCallback = adsCallback;
        mAdMediation = adMediationFactory.createAdMediation(application);
        gDebug.d("Use mediation: " + mAdMediation.getName());

        mAppOpenAdProvider = mAdMediation.appOpenAdProvider();
        mInterstitialAdProvider = mAdMediation.interstitialAdProvider();
        mRewardedAdProvider = mAdMediation.rewardedAdProvider();
        mRewardedInterstitialAdProvider = mAdMediation.rewardedInterstitialAdProvider();
        mNativeAdProvider = mAdMediation.nativeAdProvider();
        mFullScreenNativeAdProvider = mAdMediation.fullScreenNativeAdProvider();
        mBannerAdProvider = mAdMediation.bannerAdProvider();

        mAdMediation.setTestAdsEnabled(mTestAdsEnabled);
        mAdMediation.setLogEnabled(mLogEnabled);
        applyConfigToMediation(adsConfig);

        BackToFrontAppOpenAdController backToFrontController = BackToFrontAppOpenAdController.getInstance();
        backToFrontController.initialize(application);
        backToFrontController.setCallback(activity -> AdsListenerManager.getInstance()
                .trigger(listener -> listener.onBackToFrontAppOpenAdSkipped(activity)));

        // Pauses loading of full-screen ads while the app is in the background, unless the config
        // allows background loading.
        AdsAppStateController.getInstance().addListener(new AdsAppStateController.AppStateChangeListener() {
            @Override
            public void onAppGoForeground() {
                resumeLoadAds();
            }

            @Override
            public void onAppGoBackground() {
                if (mAdsConfig != null && !mAdsConfig.backgroundLoading) {
                    pauseLoadAds();
                }
            }
        });
    }

    /**
     * Initializes the mediation SDK; ads load once it reports initialized, unless auto loading is
     * disabled in the config.
     */
    public void startLoading() {
        if (!mIsSetup) {
            gDebug.w("Not setup, cannot start loading");
            return;
        }
        if (mIsLoadingStarted) {
            gDebug.d("Loading already started");
            return;
        }
        mIsLoadingStarted = true;
        gDebug.d("==> startLoading, mediation: " + mAdMediation.getName());
        mAdsCallback.onPreInitialize();
        mAdMediation.grantPrivacySettings();
        mAdMediation.initialize(mAdsConfig.mediationAppId, () -> {
            gDebug.d("Mediation initialized: " + mAdMediation.getName());
            mIsInitialized = true;
            mAdsCallback.onPostInitialize();
            if (!mAdsConfig.disableAutoAdLoading) {
                loadAllAds();
            }
            mPendingAds.resumePendingAds();
        });
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public AdsConfig getAdsConfig() {
        return mAdsConfig;
    }

    public AdsCallback getAdsCallback() {
        return mAdsCallback;
    }

    public AdMediation getAdMediation() {
        return mAdMediation;
    }

    /**
     * Replaces the config. Nothing changes when it equals the current one; otherwise ads are
     * loaded again for the new ad units.
     */
    public void refreshAdsConfig(@NonNull AdsConfig adsConfig) {
        if (adsConfig.equals(mAdsConfig)) {
            gDebug.d("AdsConfig not changed, skip refresh");
            return;
        }
        gDebug.d("==> refreshAdsConfig, " + adsConfig);
        mAdsConfig = adsConfig;
        if (mAdMediation == null) {
            return;
        }
        applyConfigToMediation(adsConfig);
        if (mIsInitialized) {
            loadAllAds();
        }
    }

    public void setTestAdsEnabled(boolean testAdsEnabled) {
        mTestAdsEnabled = testAdsEnabled;
        if (mAdMediation != null) {
            mAdMediation.setTestAdsEnabled(testAdsEnabled);
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
        if (mAdMediation != null) {
            mAdMediation.setLogEnabled(logEnabled);
        }
    }

    public void addAdsListener(AdsListener listener) {
        AdsListenerManager.getInstance().addAdsListener(listener);
    }

    public void removeAdsListener(AdsListener listener) {
        AdsListenerManager.getInstance().removeAdsListener(listener);
    }

    /** The activity full-screen ads load with (admob needs one); the caller clears it. */
    public void setHeldActivity(@Nullable Activity activity) {
        HeldActivity.getInstance().setHeldActivity(activity);
    }

    /** The next return to the foreground within 30 seconds shows no app-open ad. */
    public void markBackToFrontAppOpenAdSkipOnce() {
        BackToFrontAppOpenAdController.getInstance().markSkipAdOneTime();
    }

    /** Reports that an ad of this type was due in this scene but not shown, and why. */
    public void notShowAds(@NonNull AdType adType, @NonNull String scene, @Nullable String reason) {
        gDebug.d("==> notShowAds, adType: " + adType.getName() + ", scene: " + scene + ", reason: " + reason);
        AdsListenerManager.getInstance().trigger(listener -> listener.onAdNotShow(adType, scene, reason));
    }

    /** Reports that the user reached a scene where an ad of this type may show. */
    public void enterScene(@NonNull AdType adType, @NonNull String scene) {
        AdsListenerManager.getInstance().trigger(listener -> listener.onAdEnterScene(adType, scene));
    }

    public boolean shouldShowAd(@NonNull AdType adType, @NonNull String scene) {
        return mIsInitialized && mAdsCallback != null && mAdsCallback.shouldShowAdGlobally(adType, scene);
    }

    public boolean isInterstitialAdReady() {
        return mIsInitialized && mInterstitialAdProvider != null && mInterstitialAdProvider.isAdReady();
    }

    public boolean isRewardedAdReady() {
        return mIsInitialized && mRewardedAdProvider != null && mRewardedAdProvider.isAdReady();
    }

    public boolean isRewardedInterstitialAdReady() {
        return mIsInitialized && mRewardedInterstitialAdProvider != null && mRewardedInterstitialAdProvider.isAdReady();
    }

    public boolean isNativeAdReady() {
        return mIsInitialized && mNativeAdProvider != null && mNativeAdProvider.isAdReady();
    }

    public boolean isAppOpenAdReady() {
        return mIsInitialized && mAppOpenAdProvider != null && mAppOpenAdProvider.isAdReady();
    }

    public void showInterstitialAd(@NonNull Activity activity, @NonNull String scene,
                                   @Nullable ShowInterstitialAdCallback callback) {
        if (!mIsInitialized || mInterstitialAdProvider == null) {
            gDebug.w("Not initialized, fail to show interstitial ad");
            if (callback != null) {
                callback.onAdFailedToShow("not_init");
            }
            return;
        }
        mInterstitialAdProvider.showAd(activity, scene, callback);
    }

    public void showRewardedAd(@NonNull Activity activity, @NonNull String scene,
                               @NonNull ShowRewardedAdCallback callback) {
        if (!mIsInitialized || mRewardedAdProvider == null) {
            gDebug.w("Not initialized, fail to show rewarded ad");
            callback.onAdFailedToShow();
            return;
        }
        mRewardedAdProvider.showAd(activity, scene, callback);
    }

    public void showRewardedInterstitialAd(@NonNull Activity activity, @NonNull String scene,
                                           @NonNull ShowRewardedInterstitialAdCallback callback) {
        if (!mIsInitialized || mRewardedInterstitialAdProvider == null) {
            gDebug.w("Not initialized, fail to show rewarded interstitial ad");
            callback.onAdFailedToShow();
            return;
        }
        mRewardedInterstitialAdProvider.showAd(activity, scene, callback);
    }

    public void showAppOpenAd(@NonNull Activity activity, @NonNull String scene,
                              @Nullable ShowAppOpenAdCallback callback) {
        if (!mIsInitialized || mAppOpenAdProvider == null) {
            gDebug.w("Not initialized, fail to show app open ad");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }
        mAppOpenAdProvider.showAd(activity, scene, callback);
    }

    /**
     * Before initialization the request is queued and replayed later; the returned presenter
     * forwards to the real one from then on.
     */
    @NonNull
    public BannerAdPresenter showBannerAd(@NonNull Context context, @NonNull ViewGroup adContainer,
                                          @NonNull String scene, @Nullable ShowBannerAdCallback callback) {
        if (!mIsInitialized || mBannerAdProvider == null) {
            gDebug.d("Not initialized, pend banner ad, scene: " + scene);
            return mPendingAds.newPendingBannerAdPresenter(context, adContainer, scene, callback);
        }
        return mBannerAdProvider.showBannerAd(context, adContainer, scene, callback);
    }

    /**
     * Returns a presenter at once; loadCallback is called when it holds an ad. A cached ad is
     * handed over immediately (the callback told afterwards), otherwise the presenter waits for the
     * next ad the provider loads.
     */
    @NonNull
    public NativeAdPresenter loadNativeAd(@NonNull LoadNativeAdCallback loadCallback) {
        if (!mIsInitialized || mNativeAdProvider == null) {
            gDebug.d("Not initialized, pend native ad");
            return mPendingAds.newPendingNativeAdPresenter(loadCallback);
        }
        return requestNativeAd(mNativeAdProvider, false, loadCallback);
    }

    @NonNull
    public NativeAdPresenter loadFullScreenNativeAd(@NonNull LoadNativeAdCallback loadCallback) {
        if (!mIsInitialized || mFullScreenNativeAdProvider == null) {
            gDebug.d("Not initialized, pend full screen native ad");
            return mPendingAds.newPendingFullScreenNativeAdPresenter(loadCallback);
        }
        return requestNativeAd(mFullScreenNativeAdProvider, true, loadCallback);
    }

    private NativeAdPresenter requestNativeAd(NativeAdProvider provider, boolean isFullScreen,
                                              LoadNativeAdCallback loadCallback) {
        BaseNativeAdPresenter<?, ?, ?> presenter = mAdMediation.createNativeAdPresenter();
        presenter.mIsFullScreenNative = isFullScreen;
        presenter.mLoadNativeAdCallback = loadCallback;
        if (provider.isAdReady()) {
            provider.consumeAd(presenter);
        } else {
            NativeAdPresenterManager.getInstance().push(presenter, isFullScreen);
            provider.resumeLoadAd();
        }
        return presenter;
    }

    /** Loads every ad type again, e.g. after the license no longer removes ads. */
    public void reloadAds() {
        gDebug.d("==> reloadAds");
        if (!mIsInitialized) {
            return;
        }
        loadAllAds();
    }

    private void applyConfigToMediation(AdsConfig adsConfig) {
        mAdMediation.setMute(adsConfig.mute);
        mAdMediation.setDisableBackupAdsLoading(adsConfig.disableBackupAdLoading);
        mAdMediation.setAdmobWaterfallUnits(adsConfig.admobWaterfallUnits);
    }

    private void loadAllAds() {
        if (mInterstitialAdProvider != null) mInterstitialAdProvider.loadAd();
        if (mRewardedAdProvider != null) mRewardedAdProvider.loadAd();
        if (mRewardedInterstitialAdProvider != null) mRewardedInterstitialAdProvider.loadAd();
        if (mAppOpenAdProvider != null) mAppOpenAdProvider.loadAd();
        if (mNativeAdProvider != null) mNativeAdProvider.loadAd();
        if (mFullScreenNativeAdProvider != null) mFullScreenNativeAdProvider.loadAd();
    }

    private void resumeLoadAds() {
        if (!mIsInitialized || mAdsConfig.disableAutoAdLoading) {
            return;
        }
        if (mInterstitialAdProvider != null) mInterstitialAdProvider.resumeLoadAd();
        if (mRewardedAdProvider != null) mRewardedAdProvider.resumeLoadAd();
        if (mRewardedInterstitialAdProvider != null) mRewardedInterstitialAdProvider.resumeLoadAd();
        if (mAppOpenAdProvider != null) mAppOpenAdProvider.resumeLoadAd();
        if (mNativeAdProvider != null) mNativeAdProvider.resumeLoadAd();
        if (mFullScreenNativeAdProvider != null) mFullScreenNativeAdProvider.resumeLoadAd();
    }

    private void pauseLoadAds() {
        if (!mIsInitialized) {
            return;
        }
        if (mInterstitialAdProvider != null) mInterstitialAdProvider.pauseLoadAd();
        if (mRewardedAdProvider != null) mRewardedAdProvider.pauseLoadAd();
        if (mRewardedInterstitialAdProvider != null) mRewardedInterstitialAdProvider.pauseLoadAd();
        if (mAppOpenAdProvider != null) mAppOpenAdProvider.pauseLoadAd();
        if (mNativeAdProvider != null) mNativeAdProvider.pauseLoadAd();
        if (mFullScreenNativeAdProvider != null) mFullScreenNativeAdProvider.pauseLoadAd();
    }

    // ---- Providers, one per ad type, made by the mediation ----

    /** Common to the providers of full-screen ads: one ad cached at a time, reloaded after use. */
    public interface FullScreenAdProvider {
        void loadAd();

        boolean isLoadingAd();

        boolean isAdReady();

        void resumeLoadAd();

        void pauseLoadAd();
    }

    public interface InterstitialAdProvider extends FullScreenAdProvider {
        void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable ShowInterstitialAdCallback callback);
    }

    public interface RewardedAdProvider extends FullScreenAdProvider {
        void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull ShowRewardedAdCallback callback);
    }

    public interface RewardedInterstitialAdProvider extends FullScreenAdProvider {
        void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull ShowRewardedInterstitialAdCallback callback);
    }

    public interface AppOpenAdProvider extends FullScreenAdProvider {
        void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable ShowAppOpenAdCallback callback);
    }

    public interface NativeAdProvider extends FullScreenAdProvider {
        /** Hands the cached ad, if any, to the presenter and starts loading the next one. */
        void consumeAd(@NonNull NativeAdPresenter nativeAdPresenter);
    }

    public interface BannerAdProvider {
        BannerAdPresenter showBannerAd(@NonNull Context context, @NonNull ViewGroup adContainer,
                                       @NonNull String scene, @Nullable ShowBannerAdCallback callback);
    }

    // ---- Presenters handed to the app ----

    public interface BannerAdPresenter {
        void pause();

        void resume();

        void destroy();
    }

    public interface NativeAdPresenter {
        boolean isAdReady();

        void showAd(@NonNull ViewGroup adContainer, @NonNull NativeAdViewIds nativeAdViewIds,
                    @NonNull String scene, ShowNativeAdCallback callback);

        void destroy();

        boolean isDestroyed();

        default void pause() {
        }

        default void resume() {
        }
    }

    /**
     * A native ad presenter of one mediation: NativeAdT is the loaded ad, NativeAdLoaderT what
     * renders it and NativeAdListenerT the listener that came with it. The provider fills it through
     * onAdLoaded, which tells the caller of loadNativeAd.
     */
    public abstract static class BaseNativeAdPresenter<NativeAdT, NativeAdLoaderT, NativeAdListenerT>
            implements NativeAdPresenter {
        protected NativeAdT mNativeAd;
        protected NativeAdLoaderT mNativeAdLoader;
        protected NativeAdListenerT mNativeAdListener;
        protected boolean mIsFullScreenNative;
        /** Shared by the showed, clicked and revenue events of the ad this presenter holds. */
        protected String mImpressionId;
        LoadNativeAdCallback mLoadNativeAdCallback;
        private boolean mIsDestroyed = false;

        public void onAdLoaded(NativeAdT nativeAd, NativeAdLoaderT nativeAdLoader,
                               NativeAdListenerT nativeAdListener, boolean isFullScreenNative) {
            if (mIsDestroyed) {
                return;
            }
            mNativeAd = nativeAd;
            mNativeAdLoader = nativeAdLoader;
            mNativeAdListener = nativeAdListener;
            mIsFullScreenNative = isFullScreenNative;
            mImpressionId = UUID.randomUUID().toString();
            // Told on the main loop's next pass: a cached ad is handed over inside loadNativeAd, whose callers look
            // for the presenter it returns.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mLoadNativeAdCallback != null) {
                    mLoadNativeAdCallback.onNativeAdLoaded();
                }
            });
        }

        @Override
        public final void showAd(@NonNull ViewGroup adContainer, @NonNull NativeAdViewIds nativeAdViewIds,
                                 @NonNull String scene, ShowNativeAdCallback callback) {
            if (mIsDestroyed) {
                gDebug.w("Presenter destroyed, fail to show");
                if (callback != null) {
                    callback.onAdFailedToShow();
                }
                return;
            }
            doShowAd(adContainer, nativeAdViewIds, scene, callback);
        }

        @Override
        public final void destroy() {
            if (mIsDestroyed) {
                return;
            }
            mIsDestroyed = true;
            mLoadNativeAdCallback = null;
            onDestroy();
        }

        @Override
        public boolean isDestroyed() {
            return mIsDestroyed;
        }

        public abstract void doShowAd(@NonNull ViewGroup adContainer, @NonNull NativeAdViewIds nativeAdViewIds,
                                      @NonNull String scene, ShowNativeAdCallback callback);

        /** Releases the ad; the presenter must also leave NativeAdPresenterManager. */
        public abstract void onDestroy();
    }

    // ---- Callbacks ----

    public interface LoadNativeAdCallback {
        void onNativeAdLoaded();
    }

    public interface ShowNativeAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow() {
        }
    }

    public interface ShowBannerAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow() {
        }

        /** A collapsible banner is anchored to the bottom and opens larger at first. */
        default boolean isCollapsible() {
            return false;
        }

        /** Extra parameters handed to the mediation with the banner request, or null. */
        @Nullable
        default Map<String, Object> getLocalExtraParameters() {
            return null;
        }
    }

    public interface ShowInterstitialAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow(@Nullable String error) {
        }

        default void onAdClosed() {
        }
    }

    public interface ShowAppOpenAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow() {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }
    }

    public interface ShowRewardedAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow() {
        }

        default void onUserEarnedReward() {
        }

        default void onAdClosed() {
        }

        /** Called after onAdClosed(), telling whether the reward was earned. */
        default void onAdClosed(boolean rewardEarned) {
        }
    }

    public interface ShowRewardedInterstitialAdCallback {
        default void onAdShowed() {
        }

        default void onAdFailedToShow() {
        }

        default void onUserEarnedReward() {
        }

        default void onAdClosed() {
        }
    }
}
