/*
 * Loads and shows AppLovin MAX interstitials as a retrying bench provider. doLoadAd builds a fresh
 * MaxInterstitialAd on the held activity and reports results to the base class, rejecting fills
 * with zero revenue. doShow swaps in show listeners and a revenue listener, then displays the ad.
 * mInterstitialAd is the latest load, while mShownAd tracks the ad on screen, so a reload during
 * display does not destroy the visible ad. SDK access comes from the LorneZoAds singleton.
 */
package com.velvotra.director.bench.max;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.velvotra.director.AdConfigHost;
import com.velvotra.director.bench.AdSdk;
import com.velvotra.director.bench.BaseRetryBenchAdProvider;
import com.velvotra.director.bench.BenchAdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.Locale;

public class MaxInterstitialBenchAdProvider extends BaseRetryBenchAdProvider<String> {

    private static final ThLog gDebug = ThLog.createCommonLogger(MaxInterstitialBenchAdProvider.class.getSimpleName());

    /**
     * The most recently created ad, replaced on each doLoadAd.
     */
    private MaxInterstitialAd mInterstitialAd;
    // The ad handed to doShow; it is destroyed once hidden or failed, not by the next load, which
    // may start while it is still on screen.
    private MaxInterstitialAd mShownAd;
    /**
     * The last accepted load and the source of getLoadedAdRevenue. Zero-revenue fills never reach
     * it.
     */
    private MaxAd mMaxAd;

    public MaxInterstitialBenchAdProvider(@NonNull String adUnitId, @NonNull String description) {
        super(adUnitId, description);
    }

    @Override
    public void doLoadAd(@NonNull String adUnitId, @NonNull final LoadCallback loadCallback) {
        // MAX needs an activity to build the ad. Without a held activity, the load fails at once
        // with code 0.
        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.e("doLoadAd, HeldActivity activity is null");
            loadCallback.onError(0, "HeldActivity is null");
            return;
        }

        // The previous ad is destroyed before it is replaced, unless it is the one being shown.
        // That ad is destroyed only when it hides or fails to display.
        if (mInterstitialAd != null && mInterstitialAd != mShownAd) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                // A fill with revenue of exactly 0 is reported as a load error and is not stored
                // in mMaxAd, though the object stays in mInterstitialAd.
                if(maxAd.getRevenue() == 0){
                    gDebug.e("onAdLoaded but adRevenue is 0, network: " + maxAd.getNetworkName() +
                            ", skip the loaded ads");
                    loadCallback.onError(0, "adRevenue is 0, skip the loaded ads");
                    return;
                }
                mMaxAd = maxAd;
                loadCallback.onAdLoaded();

                gDebug.d(String.format(Locale.US, "onAdLoaded, adRevenue: %.6f, network: %s",
                        maxAd.getRevenue(), maxAd.getNetworkName()));
                // With ad-info toasts enabled, for example, network "AppLovin" at 0.0123 shows
                // "[BenchAdLoaded] max/AppLovin, $0.012300".
                if (AdConfigHost.isToastAdInfoEnabled(activity)) {
                    Toast.makeText(activity,
                            String.format(Locale.US, "[BenchAdLoaded] %s/%s, $%.6f", "max",
                                    maxAd.getNetworkName(), maxAd.getRevenue()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                gDebug.e("onAdLoadFailed, error: " + maxError);
                loadCallback.onError(maxError.getCode(), maxError.getMessage());
            }
        });

        mInterstitialAd.loadAd();
    }

    @Override
    public void doShow(@NonNull Context context, @NonNull String scene, @NonNull final ShowCallback showCallback) {
        // Captured locally so the listeners destroy exactly this ad, even if a later load
        // reassigns mInterstitialAd.
        final MaxInterstitialAd interstitialAd = mInterstitialAd;
        mShownAd = interstitialAd;
        // Replaces the load listener, so this instance's load events no longer reach the earlier
        // load callback.
        mInterstitialAd.setListener(new MaxAdListener() {

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                gDebug.d("onAdDisplayed, adRevenue: " + ad.getRevenue());
                showCallback.onAdShowed();
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                showCallback.onAdDismissed();
                // Dismissal is reported before the ad is destroyed.
                interstitialAd.destroy();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull com.applovin.mediation.MaxError error) {
                showCallback.onAdShowFailed(error.getCode(), error.getMessage());
                interstitialAd.destroy();
            }
        });

        // Each paid impression becomes an AdRevenue tagged with this show's scene and the base
        // class's impression id.
        mInterstitialAd.setRevenueListener(ad -> {
            AdRevenue adRevenue = LorneZoAdRevenueReporter.getInstance().getAdRevenue(context, AdType.Interstitial,
                    ad, scene, getImpressionId());

            gDebug.d("onRevenue, adRevenue: " + adRevenue.revenue);
            showCallback.onAdRevenue(adRevenue);
        });
        // The context must be an Activity, because it is cast here without a check.
        mInterstitialAd.showAd(((Activity) context));
    }

    /**
     * Clears only the event listener on the current mInterstitialAd and leaves its revenue
     * listener in place.
     */
    @Override
    public void removeShowListener() {
        mInterstitialAd.setListener(null);
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return LorneZoAds.getInstance();
    }

    @Override
    public boolean isAdReady() {
        // Requires an ad object, MAX readiness and the base class's own check, so it returns false
        // before any load.
        return mInterstitialAd != null && mInterstitialAd.isReady() && super.isAdReady();
    }

    @Override
    public double getLoadedAdRevenue() {
        // Stays 0 until an ad with nonzero revenue has loaded.
        return mMaxAd != null ? mMaxAd.getRevenue() : 0;
    }

    @Override
    public BenchAdType getBenchAdType() {
        return BenchAdType.Interstitial;
    }

    /**
     * A no-op adapter, so each anonymous listener overrides only the events it needs. The private
     * constructor limits instances to this class.
     */
    public static class MaxAdListener implements com.applovin.mediation.MaxAdListener {

        private MaxAdListener() {
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull com.applovin.mediation.MaxError maxError) {
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull com.applovin.mediation.MaxError maxError) {
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
        }
    }
}
