/*
 * Shows one AppLovin MAX banner inside a caller's container for a named scene and returns a
 * presenter that controls it. showBannerAd checks the config, the unit id and two global gates
 * from the app's ads callback. When any of them stops the show, it reports onAdFailedToShow and
 * returns null. Otherwise it builds the MaxAdView and presenter at once, but posts listener setup,
 * sizing, attachment and loadAd to the container, and skips that work if the presenter was
 * destroyed first. Load, display and click events go to the caller's callback and to the shared
 * listener manager, tagged with the impression id held on the provider.
 */
package com.velvotra.max;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.welvelix.common.ThLog;

import java.util.Map;
import java.util.UUID;

class MaxBannerAdProvider implements Ads.BannerAdProvider {
    static final ThLog gDebug = ThLog.createCommonLogger("MaxBannerAdProvider");
    private final Ads mAds;
    private final Context mAppContext;

    /**
     * Shared by every banner this provider shows. Each onAdLoaded replaces it, so display, click
     * and revenue reports read whatever id the most recent load set, even when that load came from
     * another banner.
     */
    String mImpressionId = UUID.randomUUID().toString();

    public MaxBannerAdProvider(Context context) {
        // The application context is kept rather than the caller's, and is used only to convert
        // the adaptive height from dp to pixels.
        mAppContext = context.getApplicationContext();

        mAds = Ads.getInstance();
    }

    @Override
    public Ads.BannerAdPresenter showBannerAd(@NonNull final Context context,
                                              @NonNull final ViewGroup container,
                                              @NonNull final String scene,
                                              @Nullable final Ads.ShowBannerAdCallback showBannerCallback) {
        // Each early exit below follows the same pattern: notify the callback if there is one,
        // then return null. Callers must handle a null presenter.
        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            if (showBannerCallback != null) {
                showBannerCallback.onAdFailedToShow();
            }
            return null;
        }

        final String bannerAdUnitId = adsConfig.bannerAdUnitId;
        if (TextUtils.isEmpty(bannerAdUnitId)) {
            gDebug.d("BannerAdUnitId is empty, do not load");
            if (showBannerCallback != null) {
                showBannerCallback.onAdFailedToShow();
            }
            return null;
        }

        // The load gate is checked before the scene-specific show gate. Both answers come from the
        // app's ads callback.
        if (!mAds.getAdsCallback().shouldLoadAdGlobally(AdType.Banner)) {
            gDebug.d("Skip showAd, should not load");
            if (showBannerCallback != null) {
                showBannerCallback.onAdFailedToShow();
            }
            return null;
        }

        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.Banner, scene)) {
            gDebug.d("Skip showAd, should not show");
            if (showBannerCallback != null) {
                showBannerCallback.onAdFailedToShow();
            }
            return null;
        }

        // The view and presenter are created synchronously, so the caller holds a presenter it can
        // destroy before the posted setup runs.
        final MaxAdView adView = new MaxAdView(bannerAdUnitId, context);
        final MaxBannerAdPresenter bannerAdPresenter = new MaxBannerAdPresenter(scene, adView);
        // The block runs later on the container's message queue. If destroy() ran in between,
        // destroyed is true and nothing is attached or loaded, so a destroyed view is never
        // loaded.
        container.post(() -> {
            if (bannerAdPresenter.destroyed) {
                return;
            }
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdExpanded");
                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdCollapsed");
                }

                @Override
                public void onAdLoaded(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdLoaded, scene: " + scene + ", revenue: " + ad.getRevenue());
                    // A fresh id is made for every load, including refreshes of the same view. It
                    // is stored as a local extra so the SDK-side ad carries it, and later
                    // callbacks read it from the field.
                    mImpressionId = UUID.randomUUID().toString();
                    adView.setLocalExtraParameter("impression_id", mImpressionId);

                    AdsListenerManager.getInstance().trigger(listener -> {
                        listener.onAdLoaded(AdType.Banner);
                    });
                }

                @Override
                public void onAdDisplayed(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdDisplayed, scene: " + scene);
                    if (showBannerCallback != null) {
                        showBannerCallback.onAdShowed();
                    }
                    AdsListenerManager.getInstance().trigger((listener) -> {
                        listener.onAdShowed(AdType.Banner, scene, mImpressionId);
                    });
                }

                @Override
                public void onAdHidden(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdHidden, scene: " + scene);
                }

                @Override
                public void onAdClicked(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdClicked, scene: " + scene);
                    AdsListenerManager.getInstance().trigger((listener) -> {
                        listener.onAdClicked(AdType.Banner, scene, mImpressionId);
                    });
                }

                @Override
                public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                    gDebug.d("==> onAdLoadFailed, errCode: " + error.getCode() +
                        ", errMsg: " + error.getMessage() + ", scene: " + scene);

                    if (showBannerCallback != null) {
                        showBannerCallback.onAdFailedToShow();
                    }
                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                    gDebug.d("==> onAdDisplayFailed, errCode: " + error.getCode() +
                        ", errMsg: " + error.getMessage() + ", scene: " + scene);

                    if (showBannerCallback != null) {
                        showBannerCallback.onAdFailedToShow();
                    }
                }
            });

            // A WRAP_CONTENT container gets an adaptive banner whose height comes from the SDK for
            // this context. For example, 50 dp on a screen with density 3.0 gives 150 px. Any
            // other height, fixed or MATCH_PARENT, makes the banner fill the container, and
            // adaptive mode is switched off.
            if (container.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                final int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(context).getHeight();
                final int heightPx = AppLovinSdkUtils.dpToPx(mAppContext, heightDp);
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                adView.setLayoutParams(layoutParams);
                adView.setExtraParameter("adaptive_banner", "true");
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adView.setLayoutParams(layoutParams);
                adView.setExtraParameter("adaptive_banner", "false");
            }

            // The revenue report reads mImpressionId when revenue arrives, not when this listener
            // is set.
            adView.setRevenueListener(ad -> MaxAdRevenueReporter.getInstance().reportAdRevenue(context, AdType.Banner, ad, scene, mImpressionId));
            adView.setLocalExtraParameter("scene", scene);

            // The view is attached before the caller's extras and loadAd. Caller extras are
            // applied after "scene", so a caller key "scene" overrides it. A caller
            // "impression_id" is replaced by onAdLoaded.
            container.addView(adView);

            final Map<String, Object> localExtraParameters = showBannerCallback != null ? showBannerCallback.getLocalExtraParameters() : null;
            if (localExtraParameters != null) {
                for (Map.Entry<String, Object> paramEntry : localExtraParameters.entrySet()) {
                    adView.setLocalExtraParameter(paramEntry.getKey(), paramEntry.getValue());
                }
            }

            // Loading starts only after the listener, layout and extras are in place, so no load
            // event arrives before they are set.
            adView.loadAd();
        });

        return bannerAdPresenter;
    }

    /**
     * Hands the caller control of one banner view. pause and resume stop and start its auto
     * refresh, and destroy releases the view and flags the provider's pending post to do nothing.
     */
    public static class MaxBannerAdPresenter implements Ads.BannerAdPresenter {
        private final String mScene;
        private final MaxAdView mAdView;

        boolean destroyed = false;

        public MaxBannerAdPresenter(String scene, MaxAdView adView) {
            mScene = scene;
            mAdView = adView;
        }

        @Override
        public void pause() {
            gDebug.d("==> pause, scene: " + mScene);
            // This extra is set before stopAutoRefresh so it is already on the view when the stop
            // is handled.
            mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            mAdView.stopAutoRefresh();
        }

        @Override
        public void resume() {
            gDebug.d("==> resume, scene: " + mScene);
            mAdView.startAutoRefresh();
        }

        @Override
        public void destroy() {
            gDebug.d("==> destroy, scene: " + mScene);
            mAdView.destroy();

            // The flag is set after the view is destroyed. It is read only by the posted setup
            // block in showBannerAd.
            destroyed = true;
        }
    }


}
