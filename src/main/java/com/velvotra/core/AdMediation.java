/*
 * Contract for one mediation backend. It covers global switches such as test ads, logging, mute
 * and privacy, an initialize step that reports completion through a listener, and factory methods
 * for each ad format's provider and for a native ad presenter. The rewarded interstitial provider
 * in this package implements the type returned by rewardedInterstitialAdProvider.
 */
package com.velvotra.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public interface AdMediation {

    String getName();

    void setTestAdsEnabled(boolean testAdsEnabled);

    void setLogEnabled(boolean logEnabled);

    void setMute(boolean mute);

    void grantPrivacySettings();

    void setDisableBackupAdsLoading(boolean disableBackupAdsLoading);

    void setAdmobWaterfallUnits(@Nullable Set<String> admobWaterfallUnits);

    /**
     * The AppLovin key may be null. Completion is reported through the listener, not through a
     * return value.
     */
    void initialize(@Nullable String applovinKey, @NonNull OnAdMediationInitializedListener listener);

    void openTestSuite(Activity activity);

    Ads.AppOpenAdProvider appOpenAdProvider();

    Ads.RewardedAdProvider rewardedAdProvider();

    Ads.RewardedInterstitialAdProvider rewardedInterstitialAdProvider();

    Ads.InterstitialAdProvider interstitialAdProvider();

    Ads.NativeAdProvider nativeAdProvider();

    /**
     * Returns the same provider type as nativeAdProvider, used for full-screen native ads.
     */
    Ads.NativeAdProvider fullScreenNativeAdProvider();

    Ads.BannerAdProvider bannerAdProvider();

    Ads.BaseNativeAdPresenter<?, ?, ?> createNativeAdPresenter();

    interface OnAdMediationInitializedListener {
        void onInitialized();
    }

}
