/*
 * Turns mediation requests for banner, interstitial, native and rewarded ads into direct loads
 * through the Google Mobile Ads SDK. Each load method wraps its configuration and load callback in
 * a Gam object and reads an ad unit id from the "parameter" server parameter. It then either fails
 * the callback at once or starts an asynchronous SDK load, whose listener or callback is built
 * from that wrapper and reports the outcome later. Initialization keeps no state, so loads can
 * come in any order.
 */
package com.google.ads.mediation.thgoogleadmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.gam.GamBannerAdListener;
import app.ads.gam.GamBannerAd;
import app.ads.gam.GamInterstitialAd;
import app.ads.gam.GamInterstitialLoadCallback;
import app.ads.gam.GamNativeAdLoadedListener;
import app.ads.gam.GamNativeAdListener;
import app.ads.gam.GamRewardedAdLoadCallback;
import app.ads.gam.GamRewardedAd;
import app.ads.gam.GamUtils;
import app.ads.gam.GamNativeAdMapper;

import java.util.List;

public class GamAdNetworkCustomEvent extends Adapter {

    private static final String LOG_TAG = "$GamAdNetwork";

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        // The SDK version is a fixed dotted string, so "25.2.0" splits into three parts and yields
        // VersionInfo 25, 2, 0.
        String versionString = "25.2.0";
        String[] splits = versionString.split("\\.");
        // Only the first three parts are read, so any extra part is dropped, and a non-numeric
        // part makes Integer.parseInt throw instead of reaching the warning branch.
        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        } else {
            String message = "Unexpected sdk version format: " + versionString
                    + ". Returning 0.0.0 for sdk version.";
            Log.w(LOG_TAG, message);
            return new VersionInfo(0, 0, 0);
        }
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "25.2.0.0";
        String[] splits = versionString.split("\\.");
        if (splits.length >= 4) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            // Micro packs the third and fourth parts as third*100+fourth, so parts 3 and 7 would
            // give 307, and a fourth part of 100 or more would spill into the third.
            int micro = Integer.parseInt(splits[2]) * 100 + Integer.parseInt(splits[3]);

            // A fifth part is appended with another factor of 100; for example, parts 3, 7 and 1
            // give 307*100+1 = 30701.
            if (splits.length >= 5) {
                micro = micro * 100 + Integer.parseInt(splits[4]);
            }

            return new VersionInfo(major, minor, micro);
        } else {
            String message = "Unexpected adapter version format: " + versionString
                    + ". Returning 0.0.0 for adapter version.";
            Log.w(LOG_TAG, message);
            return new VersionInfo(0, 0, 0);
        }
    }

    @Override
    public void initialize(@NonNull Context context,
                           InitializationCompleteCallback initializationCompleteCallback,
                           @NonNull List<MediationConfiguration> list) {
        // Reports success immediately without reading the context or the configuration list, so no
        // setup has to finish before loads begin.
        Log.d(LOG_TAG, "initialize");
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "loadBannerAd");
        // The AdView is stored on the wrapper, and the same wrapper goes to GamBannerAdListener
        // below, so the listener and the wrapper share that view.
        GamBannerAd ad = new GamBannerAd(mediationBannerAdConfiguration, mediationAdLoadCallback);
        ad.adView = new AdView(mediationBannerAdConfiguration.getContext());
        String parameter = mediationBannerAdConfiguration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.parseAdUnitId(parameter);
        // A null or empty id fails the load through the callback with error code 202 and returns
        // before any SDK request is made.
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String message = "Failed to load banner ad from Gam. Missing or invalid ad unit id."
                    + " Parameter: " + parameter;
            AdError adError = GamUtils.newAdError(202, message);
            Log.e("$GamBannerAd", message);
            mediationAdLoadCallback.onFailure(adError);
            return;
        }
        Log.d("$GamBannerAd", "loading banner, adUnitId: " + adUnitId);
        // The unit id and size are set before loadAd because an AdView needs both fixed before it
        // loads. The size is always the standard banner, and no size is read from the mediation
        // configuration.
        ad.adView.setAdUnitId(adUnitId);
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = AdSize.BANNER;
        ad.adView.setAdSize(adSize);
        // The listener is attached before loadAd so that every load event reaches
        // GamBannerAdListener, which is built from the wrapper holding the mediation callback.
        ad.adView.setAdListener(new GamBannerAdListener(ad));
        // The load is asynchronous, so the method returns at once and the result arrives only
        // through the listener.
        ad.adView.loadAd(request);

    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "loadInterstitialAd");
        GamInterstitialAd ad = new GamInterstitialAd(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        AdRequest adRequest = new AdRequest.Builder().build();
        String parameter = mediationInterstitialAdConfiguration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.parseAdUnitId(parameter);
        // The rule is the same as for banners: a missing or empty id fails with code 202 before
        // any request is made.
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String message = "Failed to load interstitial ad from Gam. Missing or invalid ad unit id."
                    + " Parameter: " + parameter;
            AdError adError = GamUtils.newAdError(202, message);
            Log.e("$GamInterstitialAd", message);
            mediationAdLoadCallback.onFailure(adError);
            return;
        }
        Log.d("$GamInterstitialAd", "loading interstitial, adUnitId: " + adUnitId);
        // InterstitialAd.load delivers the loaded ad or the error asynchronously to
        // GamInterstitialLoadCallback, which is built from the wrapper holding the mediation
        // callback.
        InterstitialAd.load(mediationInterstitialAdConfiguration.getContext(), adUnitId, adRequest, new GamInterstitialLoadCallback(ad));
    }

    @Override
    public void loadNativeAd(@NonNull MediationNativeAdConfiguration mediationNativeAdConfiguration,
                             @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "loadNativeAd");
        // The mapper keeps the configuration and callback, and this method reads both back through
        // its config and loadCallback fields instead of through its own parameters.
        GamNativeAdMapper ad = new GamNativeAdMapper(mediationNativeAdConfiguration, mediationAdLoadCallback);
        MediationAdConfiguration configuration = ad.config;
        String parameter = configuration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.parseAdUnitId(parameter);
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String message = "Failed to load native ad from Gam. Missing or invalid ad unit id."
                    + " Parameter: " + parameter;
            AdError adError = GamUtils.newAdError(202, message);
            Log.e("$GamNativeAd", message);
            ad.loadCallback.onFailure(adError);
            return;
        }
        Log.d("$GamNativeAd", "loading native, adUnitId: " + adUnitId);

        Context context = configuration.getContext();
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId);
        // forNativeAd routes a loaded native ad to GamNativeAdLoadedListener, while withAdListener
        // routes failures and other ad events to GamNativeAdListener. Both share the same mapper,
        // and the NativeAdOptions are left at their defaults.
        com.google.android.gms.ads.AdLoader adLoader = builder.forNativeAd(new GamNativeAdLoadedListener(ad))
                .withAdListener(new GamNativeAdListener(ad))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Log.d(LOG_TAG, "loadRewardedAd");
        GamRewardedAd ad = new GamRewardedAd(mediationRewardedAdConfiguration, mediationAdLoadCallback);
        AdRequest adRequest = new AdRequest.Builder().build();
        String parameter = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");
        String adUnitId = GamUtils.parseAdUnitId(parameter);
        if (adUnitId == null || TextUtils.isEmpty(adUnitId)) {
            String message = "Failed to load rewarded ad from Gam. Missing or invalid ad unit id."
                    + " Parameter: " + parameter;
            AdError adError = GamUtils.newAdError(202, message);
            Log.e("$GamRewardedAd", message);
            mediationAdLoadCallback.onFailure(adError);
            return;
        }
        Log.d("$GamRewardedAd", "loading rewarded, adUnitId: " + adUnitId);
        // RewardedAd.load reports the loaded ad or the error asynchronously to
        // GamRewardedAdLoadCallback, which is built from the wrapper holding the mediation
        // callback.
        RewardedAd.load(mediationRewardedAdConfiguration.getContext(), adUnitId, adRequest, new GamRewardedAdLoadCallback(ad));
    }
}
