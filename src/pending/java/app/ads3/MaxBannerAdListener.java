/*
 * Handles MAX banner view events for one banner. A successful load assigns a fresh impression id.
 * Display and click are broadcast to every AdsEventListener in AdsListenerRegistry with an AdInfo
 * of scene and impression id. Load or display failure is passed to the optional ShowAdListener,
 * and hidden, expanded and collapsed events are only logged.
 */
package app.ads3;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.UUID;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager.ShowAdListener;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;

public final class MaxBannerAdListener implements MaxAdViewAdListener {
    public final MaxBannerAdProvider provider;
    public final String scene;
    public final MaxAdView adView;
    public final ShowAdListener callback;

    public MaxBannerAdListener(MaxBannerAdProvider provider, String scene, MaxAdView adView, ShowAdListener callback) {
        this.provider = provider;
        this.scene = scene;
        this.adView = adView;
        this.callback = callback;
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdDisplayed, scene: " + scene);

        // callback may be null because createPresenter accepts a nullable listener.
        if (callback != null) {
            callback.onAdShowed();
        }
        // Each listener receives its own AdInfo built from the scene and the provider's
        // impressionId at the moment of display.
        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            for (AdsEventListener listener : listeners) {
                String scene = this.scene;
                MaxBannerAdProvider provider = this.provider;
                AdInfo adInfo = new AdInfo(scene, provider.impressionId);
                listener.onAdStarted(AdType.Banner, adInfo);
            }
        }
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdHidden, scene: " + scene);
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdClicked, scene: " + scene);
        // Clicks are broadcast the same way as displays, each with a new AdInfo carrying the
        // current impressionId.
        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            for (AdsEventListener listener : listeners) {
                String scene = this.scene;
                MaxBannerAdProvider provider = this.provider;
                AdInfo adInfo = new AdInfo(scene, provider.impressionId);
                listener.onAdClicked(AdType.Banner, adInfo);
            }
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        MaxBannerAdProvider.LOG.info("==> onAdLoadFailed, errCode: " + error.getCode() + ", errMsg: " + error.getMessage() + ", scene: " + scene);
        // Load failure only notifies the caller; the view stays in the container and nothing here
        // retries.
        ShowAdListener showAdListener = callback;
        if (showAdListener != null) {
            showAdListener.onAdFailed();
        }
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        MaxBannerAdProvider.LOG.info("==> onAdDisplayFailed, errCode: " + error.getCode() + ", errMsg: " + error.getMessage() + ", scene: " + scene);
        // Display failure maps to the same onAdFailed as a load failure, so the caller cannot tell
        // the two apart.
        ShowAdListener showAdListener = callback;
        if (showAdListener != null) {
            showAdListener.onAdFailed();
        }
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdExpanded");
    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdCollapsed");
    }

    /**
     * Runs on every load, including auto-refresh loads, so each creative gets its own id. The id
     * goes to the provider, which all banners it creates share, so the latest load of any of them
     * wins; it is also set as the view's impression_id local extra.
     */
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        MaxBannerAdProvider.LOG.info("==> onAdLoaded, scene: " + scene + ", revenue: " + ad.getRevenue());
        String uuid = UUID.randomUUID().toString();
        provider.impressionId = uuid;
        adView.setLocalExtraParameter("impression_id", uuid);

        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            for (AdsEventListener listener : listeners) {
                listener.onAdLoaded();
            }
        }
    }
}
