/*
 * Adapts the AppLovin MAX SDK to the AdMediation interface. The constructor builds one provider
 * per ad format, and the accessor methods return those same instances. initialize starts the SDK,
 * polls until it is ready and then notifies the listener on the main thread through
 * onSdkInitialized. Mute and backup-ad-loading flags may be set before or after that point; they
 * are stored in fields and applied to the SDK settings at once if initialization has completed,
 * otherwise from onSdkInitialized. Revenue calls are delegated to the shared MaxAdRevenueReporter.
 */
package com.velvotra.max;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdMediation;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.model.AdType;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MaxAdMediation implements AdMediation {

    public static final String EXTRA_PARAM_KEY_SCENE = "scene";
    public static final String EXTRA_PARAM_KEY_IMPRESSION_ID = "impression_id";

    private static final ThLog gDebug = ThLog.fromClass(MaxAdMediation.class);

    @NonNull
    @Override
    public String getName() {
        return "max";
    }

    private final MaxInterstitialAdProvider mInterstitialAdProvider;
    private final MaxRewardedAdProvider mRewardedAdProvider;
    private final MaxRewardedInterstitialAdProvider mRewardedInterstitialAdProvider;
    private final MaxNativeAdProvider mNativeAdProvider;
    private final MaxNativeAdProvider mFullScreenNativeAdProvider;
    private final MaxBannerAdProvider mBannerAdProvider;
    private final MaxAppOpenAdProvider mAppOpenAdProvider;

    /**
     * Application context taken from the constructor's context. It is used for every AppLovin SDK
     * lookup except openTestSuite.
     */
    final Context mAppContext;

    /**
     * Main-looper handler. onSdkInitialized is only ever posted through it, so the listener runs
     * on the main thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when initialize starts. It is used only to log latency in onSdkInitialized.
     */
    private long mInitializeSdkTimestamp = 0;

    /**
     * Becomes true in onSdkInitialized, including after the 5-second timeout when the SDK may
     * still not report itself initialized. setMute and setDisableBackupAdsLoading check it to
     * decide whether to apply a setting now or defer it.
     */
    private boolean mIsInitialized = false;
    /**
     * Last requested values, kept so onSdkInitialized can replay them if they were set before
     * initialization finished.
     */
    private boolean mIsMute = false;
    private boolean mDisableBackupAdsLoading = false;

    public MaxAdMediation(Context context) {
        mAppContext = context.getApplicationContext();

        mInterstitialAdProvider = new MaxInterstitialAdProvider();
        mRewardedAdProvider = new MaxRewardedAdProvider();
        mRewardedInterstitialAdProvider = new MaxRewardedInterstitialAdProvider(mAppContext);
        // The two native providers differ only in the constructor flag: false for the regular
        // provider, true for the full-screen one.
        mNativeAdProvider = new MaxNativeAdProvider(false);
        mFullScreenNativeAdProvider = new MaxNativeAdProvider(true);
        mBannerAdProvider = new MaxBannerAdProvider(context);
        mAppOpenAdProvider = new MaxAppOpenAdProvider(context);
    }

    /**
     * Builds the SDK configuration for the given key with the max mediation provider, starts a
     * Firebase Performance trace and starts SDK initialization. The SDK's completion callback only
     * stops the trace; the listener is driven by the timer below.
     */
    @Override
    public void initialize(@Nullable String sdkKey, @NonNull OnAdMediationInitializedListener listener) {
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, mAppContext)
                .setMediationProvider("max")
                .build();

        gDebug.d("Max do initialize");
        final Trace mediationInitTrace = FirebasePerformance.getInstance().newTrace("MaxMediationInit");
        mediationInitTrace.start();
        mInitializeSdkTimestamp = SystemClock.elapsedRealtime();
        AppLovinSdk.getInstance(mAppContext).initialize(initConfig, appLovinSdkConfiguration -> {
            mediationInitTrace.stop();
        });

        // Polls every 200 ms for up to 5000 ms. Example: if the SDK reports initialized at the
        // tick near 1200 ms, the timer is cancelled and onSdkInitialized is posted then. If it
        // never does, onFinish posts it at 5000 ms anyway.
        new CountDownTimer(5000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (AppLovinSdk.getInstance(mAppContext).isInitialized()) {
                    // Cancelling inside onTick stops further ticks and prevents onFinish, so this
                    // path does not notify the listener a second time.
                    cancel();
                    mHandler.post(() -> onSdkInitialized(listener));
                }
            }

            @Override
            public void onFinish() {
                mHandler.post(() -> onSdkInitialized(listener));
            }
        }.start();
    }

    /**
     * Logs the real SDK state, which can still be false after a timeout. It then marks this
     * mediation initialized, replays the stored settings and notifies the listener.
     */
    final void onSdkInitialized(OnAdMediationInitializedListener listener) {
        gDebug.d("==> onSdkInitialized, latency: " + (SystemClock.elapsedRealtime() - mInitializeSdkTimestamp) + "ms"
                + ", AppLovinSdk.initialized: " + AppLovinSdk.getInstance(mAppContext).isInitialized());

        mIsInitialized = true;

        // HINT ME: 可能在 setMute(true) 时 AppLovinSdk 还没有初始化，setMuted 方法就不会被调用，两个方法时序可能相反，
        // 也可能与 setDisableBackupAdsLoading(true) 时序相反，因此这里需要补充调用 setMuted
        if (mIsMute) {
            AppLovinSdk.getInstance(mAppContext).getSettings().setMuted(mIsMute);
        }
        // Only a true value is replayed. Before initialization this class never writes the
        // parameter, so there is nothing to clear.
        if (mDisableBackupAdsLoading) {
            applyDisableBackupAdsLoading();
        }
        // Called after the settings replay, so the listener sees the requested mute and
        // backup-loading state already applied.
        listener.onInitialized();
    }

    /**
     * Sets user consent to granted and do-not-sell to false in AppLovin privacy settings.
     */
    @Override
    public void grantPrivacySettings() {
        AppLovinPrivacySettings.setHasUserConsent(true, mAppContext);
        AppLovinPrivacySettings.setDoNotSell(false, mAppContext);
    }

    @Override
    public void openTestSuite(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        AppLovinSdk.getInstance(mAppContext).getSettings().setVerboseLogging(enabled);
    }

    /**
     * Test devices are configured through the Google Mobile Ads request configuration, not through
     * AppLovin settings. Disabling sets a configuration that lists no test devices.
     */
    @Override
    public void setTestAdsEnabled(boolean enabled) {
        if (enabled) {
            List<String> testDeviceIds = Collections.singletonList(AdsUtils.getAdmobTestDeviceId(mAppContext));
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            );
        } else {
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().build()
            );
        }
    }

    /**
     * Always stores the flag, but pushes it to the SDK only once initialized; otherwise
     * onSdkInitialized applies it, and does so only when muting is requested.
     */
    @Override
    public void setMute(boolean mute) {
        mIsMute = mute;
        if (mIsInitialized) {
            AppLovinSdk.getInstance(mAppContext).getSettings().setMuted(mIsMute);
        }
    }

    /**
     * Same deferral pattern as setMute: the value is stored now and applied either now or from
     * onSdkInitialized.
     */
    @Override
    public void setDisableBackupAdsLoading(boolean disable) {
        mDisableBackupAdsLoading = disable;
        if (mIsInitialized) {
            applyDisableBackupAdsLoading();
        }
    }

    /**
     * Writes or clears the disable_b2b_ad_unit_ids extra parameter in the SDK settings. When
     * disabling, it joins the interstitial and rewarded unit ids from the current AdsConfig with
     * commas. With no config or no non-empty ids, nothing is written.
     */
    private void applyDisableBackupAdsLoading() {
        if (!mDisableBackupAdsLoading) {
            // 当关闭 Disable Backup 功能时：从 AppLovinSdkSettings extraParams 中清除 setExtraParameter("disable_b2b_ad_unit_ids", null)
            final AppLovinSdkSettings settings = AppLovinSdk.getInstance(mAppContext).getSettings();
            // Clears the parameter only if it is present; otherwise settings are left untouched.
            if (settings.getExtraParameters().containsKey("disable_b2b_ad_unit_ids")) {
                settings.setExtraParameter("disable_b2b_ad_unit_ids", null);
                return;
            }

        } else {
            final AdsConfig adsConfig = Ads.getInstance().getAdsConfig();
            if (adsConfig == null) {
                return;
            }

            final List<String> stringList = new ArrayList<>();
            if (!TextUtils.isEmpty(adsConfig.interstitialAdUnitId)) {
                stringList.add(adsConfig.interstitialAdUnitId);
            }
            if (!TextUtils.isEmpty(adsConfig.rewardedAdUnitId)) {
                stringList.add(adsConfig.rewardedAdUnitId);
            }

            if (!stringList.isEmpty()) {

                // Example: interstitial id A1 and rewarded id R2 give "A1,R2"; an interstitial id
                // alone gives "A1".
                String unitStr = String.join(",", stringList);

                gDebug.d("Disable backup ads loading, unitStr: " + unitStr);
                // To turn off ads loading for specific ad unit IDs, set the parameter as a comma-separated list using your previously configured ad units.
                AppLovinSdk.getInstance(mAppContext).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", unitStr);
            }
        }
    }

    @Override
    public Ads.InterstitialAdProvider interstitialAdProvider() {
        return mInterstitialAdProvider;
    }

    @Override
    public Ads.RewardedAdProvider rewardedAdProvider() {
        return mRewardedAdProvider;
    }

    @Override
    public Ads.RewardedInterstitialAdProvider rewardedInterstitialAdProvider() {
        return mRewardedInterstitialAdProvider;
    }

    @Override
    public Ads.NativeAdProvider nativeAdProvider() {
        return mNativeAdProvider;
    }

    @Override
    public Ads.NativeAdProvider fullScreenNativeAdProvider() {
        return mFullScreenNativeAdProvider;
    }

    @Override
    public Ads.BannerAdProvider bannerAdProvider() {
        return mBannerAdProvider;
    }

    @Override
    public Ads.AppOpenAdProvider appOpenAdProvider() {
        return mAppOpenAdProvider;
    }

    @NonNull
    @Override
    public Ads.BaseNativeAdPresenter<?, ?, ?> createNativeAdPresenter() {
        return new MaxNativeAdPresenter();
    }

    /**
     * Stores the AdMob waterfall unit ids in the shared reporter. It uses them to decide whether
     * MAX's own revenue callback or the AdMob pingback reports an impression.
     */
    @Override
    public void setAdmobWaterfallUnits(@Nullable Set<String> adUnits) {
        MaxAdRevenueReporter.getInstance().setAdmobWaterfallUnits(adUnits);
    }

    /**
     * Entry point for AdMob paid events seen by the AdMob adapter. It forwards to the reporter
     * with mediation fixed to max, so the waterfall-unit check applies.
     */
    public void reportAdmobAdRevenueFromAdmobAdapter(AdType adType, String adUnitId, String placement, AdValue adValue,
                                                     String revenuePrecision, String scene, String impressionId, ResponseInfo responseInfo) {
        MaxAdRevenueReporter.getInstance().reportAdmobAdRevenue(mAppContext, "max", adType, adUnitId, placement, adValue, revenuePrecision, scene, impressionId, responseInfo);
    }
}
