/*
 * Places an AdMob adaptive banner in a caller's container for a named scene. showBannerAd picks
 * the unit id (scene map first, then the default), checks the global load and show callbacks, and
 * returns a presenter at once. The view setup and the request run later in a Runnable posted to
 * the container, which reads the container's width for the banner size. Listener callbacks relay
 * load, impression, click and failure to the caller's callback and to AdsListenerManager, and
 * revenue goes to the report helper. mImpressionId is one field for every banner this provider
 * creates and is renewed on each load.
 */
package com.velvotra.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.model.AdType;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welvelix.common.ThLog;

import java.util.Map;
import java.util.UUID;

class AdmobBannerAdProvider implements Ads.BannerAdProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdmobBannerAdProvider");

    private final Context mAppContext;
    private final Ads mAds;

    /**
     * Used until the first load, then replaced by onAdLoaded; because it is per provider, two live
     * banners share and overwrite it.
     */
    String mImpressionId = UUID.randomUUID().toString();

    public AdmobBannerAdProvider(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();
    }

    /*
     * @return null if failed to show banner ad
     */
    @Override
    public Ads.BannerAdPresenter showBannerAd(@NonNull final Context context, @NonNull final ViewGroup adContainer, @NonNull final String scene,
                                          @Nullable final Ads.ShowBannerAdCallback callback) {
        // Every failure path below calls onAdFailedToShow and returns null without creating a
        // view.
        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return null;
        }

        // An entry that is missing or empty for the scene falls back to the default; for example,
        // a map of {"home": ""} with scene "home" uses bannerAdUnitId.
        String bannerAdUnitId = null;
        Map<String, String> bannerAdSceneToAdUnit = adsConfig.bannerAdSceneToAdUnit;
        if (bannerAdSceneToAdUnit != null && bannerAdSceneToAdUnit.containsKey(scene)) {
            bannerAdUnitId = adsConfig.bannerAdSceneToAdUnit.get(scene);
        }
        if (TextUtils.isEmpty(bannerAdUnitId)) {
            bannerAdUnitId = adsConfig.bannerAdUnitId;
        }

        if (TextUtils.isEmpty(bannerAdUnitId)) {
            gDebug.d("BannerAdUnitId is empty, do not load");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return null;
        }

        boolean shouldLoadAd = mAds.getAdsCallback().shouldLoadAdGlobally(AdType.Banner);
        if (!shouldLoadAd) {
            gDebug.d("Skip showAd, should not load");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return null;
        }

        boolean shouldShowAd = mAds.getAdsCallback().shouldShowAdGlobally(AdType.Banner, scene);
        if (!shouldShowAd) {
            gDebug.d("Skip showAd, should not show");
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return null;
        }

        final String adUnitId = bannerAdUnitId;

        // The view is created now so the presenter can be returned; the id, size, listener and
        // request are set in the posted Runnable.
        AdView adView = new AdView(context);
        final AdmobBannerAdPresenter presenter = new AdmobBannerAdPresenter(scene, adView);

        // Posting defers the work to the container's UI queue instead of this call, so the width
        // is read when the Runnable runs.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // If destroy ran before this Runnable, the view is neither added nor loaded.
                if (presenter.destroyed) {
                    return;
                }
                // The id and size are set before loadAd at the end of this Runnable.
                adView.setAdUnitId(adUnitId);
                adContainer.addView(adView);

                AdSize adSize = getAdSize(context, adContainer);
                gDebug.d("adContainer.width: " + adContainer.getWidth() + ", adSize: " + adSize);
                adView.setAdSize(adSize);

                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        gDebug.d("==> onAdLoaded, scene: " + scene);

                        // A fresh id per load gives each refreshed banner its own id for
                        // impression, click and revenue events.
                        mImpressionId = UUID.randomUUID().toString();

                        AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.Banner));
                    }

                    @Override
                    public void onAdImpression() {
                        String adSourceName = AdmobUtils.getAdSourceName(adView.getResponseInfo());
                        gDebug.d("==> onAdImpression, ad source name: " + adSourceName);

                        // The caller hears onAdShowed on impression, not on load.
                        if (callback != null) {
                            callback.onAdShowed();
                        }

                        AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(AdType.Banner, scene, mImpressionId));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        gDebug.e("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode()
                                + ", msg: " + loadAdError.getMessage()
                                + ", scene: " + scene);

                        if (callback != null) {
                            callback.onAdFailedToShow();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        gDebug.d("==> onAdClicked");

                        AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.Banner, scene, mImpressionId));
                    }
                });

                adView.setOnPaidEventListener(adValue -> AdmobAdRevenueReportHelper.reportAdRevenue(
                        mAppContext,
                        AdType.Banner,
                        adView.getAdUnitId(),
                        adView.getResponseInfo(),
                        adValue,
                        scene,
                        mImpressionId));

                // Collapsible is requested only when a callback exists and asks for it.
                boolean isCollapsible = callback != null && callback.isCollapsible();
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdmobUtils.setContentUrl(adRequestBuilder);

                if (isCollapsible) {
                    Bundle extras = new Bundle();
                    // This extras bundle goes to the AdMob adapter and asks for a banner that
                    // collapses toward the bottom.
                    extras.putString("collapsible", "bottom");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                adView.loadAd(adRequestBuilder.build());
            }
        });

        // Returned before the banner loads; the caller must call destroy on it to release the
        // view, even if no ad arrives.
        return presenter;
    }

    /**
     * Converts the container's pixel width to dp; for example, 1080 px at density 2.75 gives 392
     * dp after truncation, and a zero width gives 0.
     */
    private static AdSize getAdSize(@NonNull Context context, @NonNull ViewGroup adContainer) {
        DisplayMetrics display = adContainer.getResources().getDisplayMetrics();
        float density = display.density;
        int adWidth = (int) (adContainer.getWidth() / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static class AdmobBannerAdPresenter implements Ads.BannerAdPresenter {
        private final String mScene;
        private final AdView mAdView;

        /**
         * Read by the posted Runnable to skip setup after destroy; it is a plain field, not
         * volatile.
         */
        boolean destroyed = false;

        public AdmobBannerAdPresenter(String scene, AdView adView) {
            mScene = scene;
            mAdView = adView;
        }

        @Override
        public void pause() {
            gDebug.d("==> pause, scene: " + mScene);
            mAdView.pause();
        }

        @Override
        public void resume() {
            gDebug.d("==> resume, scene: " + mScene);
            mAdView.resume();
        }

        @Override
        public void destroy() {
            gDebug.d("==> destroy, scene: " + mScene);
            // The view is destroyed first, and then the flag is set.
            mAdView.destroy();
            destroyed = true;
        }
    }
}
